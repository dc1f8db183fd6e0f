/*
 * Drives the ADC mode through AdcExample and its Swing screen, and checks both the screen's state
 * and the lines the shared manager prints. Each test sends System.out into a buffer that printed()
 * drains, then builds a fresh example, whose device load resets the manager's pins, alerts,
 * listeners and generate list. Helpers walk the viewer's component tree to find buttons, combo
 * boxes, labels, the channel table and the bar's text fields by type, text or position. The
 * expected names and values come from the device data file on the classpath.
 */
package welsaVio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.modules.models.ADCDefaultModel;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.AdcExample;

/** The jobs of the ADC mode, through the mode and its screen as the example host joins them. */
class AdcV4PCG01DefaultModeTest {

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * This is taken when the test instance is made, before open redirects System.out, so close
     * puts back the real stream.
     */
    private final PrintStream original = System.out;
    private AdcExample example;

    @BeforeEach
    void open() throws Exception {
        System.setOut(new PrintStream(printed, true));
        example = new AdcExample(null);
    }

    @AfterEach
    void close() {
        System.setOut(original);
    }

    /** What the host printed since the last call. */
    private String printed() {
        // Draining matters when an event repeats. In channelPinsAreListedAndTheAlertFollowsThem
        // the first call also drains the constructor's "alert raised (ADC 0)", so the later check
        // for that text can only pass on the alert the unpin causes.
        String text = printed.toString();
        printed.reset();
        return text;
    }

    /**
     * Searches depth-first, parent before its children, in each container's component order, and
     * the index helpers rely on this order. The initializer bar, which relayout adds ahead of the
     * inner panel, gives text field 0 (name), text field 1 (comment) and combo box 0
     * (initializers).
     */
    private <T extends Component> List<T> all(Class<T> type, Container in, List<T> found) {
        for (Component component : in.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                all(type, (Container) component, found);
            }
        }
        return found;
    }

    private <T extends Component> List<T> all(Class<T> type) {
        return all(type, example.getMode().getViewer(), new ArrayList<>());
    }

    private AbstractButton button(String text) {
        // findFirst().get() throws NoSuchElementException when nothing matches, which fails the
        // test instead of returning null.
        return all(AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    /** The combo box that offers the item. */
    private JComboBox<?> combo(String item) {
        // Matches the first combo box that offers the item among its entries, not only as its
        // current selection.
        return all(JComboBox.class).stream().filter(c -> {
            for (int i = 0; i < c.getItemCount(); i++) {
                if (item.equals(c.getItemAt(i))) {
                    return true;
                }
            }
            return false;
        }).findFirst().get();
    }

    private JLabel label(String start) {
        return all(JLabel.class).stream().filter(l -> l.getText().startsWith(start)).findFirst().get();
    }

    private JTable table() {
        return all(JTable.class).get(0);
    }

    private void typeInBar(int field, String text) {
        JTextField textField = all(JTextField.class).get(field);
        textField.setText(text);
        // postActionEvent fires the field's action listeners as Enter would. In the bar, that
        // sends the name or comment event for the selected initializer.
        textField.postActionEvent();
    }

    private void rename(int row, String name) {
        JTable table = table();
        table.setRowSelectionInterval(row, row);
        // Column 1 is the name, and it is editable only on pin-channel rows. stopCellEditing hands
        // the text on, and whether it is kept is up to the mode, since the data model stores no
        // edits.
        table.editCellAt(row, 1);
        ((JTextField) table.getEditorComponent()).setText(name);
        table.getCellEditor().stopCellEditing();
    }

    private Initializer selected() {
        return ((ADCDefaultModel) example.getMode().getDataModel()).getSelectedInitializer();
    }

    @Test
    void opensWithTheDefaultInitializerTheInternalChannelsAndTheNoPinsAlert() {
        assertTrue(printed().contains("alert raised (ADC 0)"));
        assertEquals("InitializerDefault", all(JTextField.class).get(0).getText());
        JTable table = table();
        // No pin channels exist yet, so all three rows are internal channels, which are listed
        // after any pin rows.
        assertEquals(3, table.getRowCount());
        assertEquals("Temp_channel", table.getValueAt(0, 1));
        assertEquals("31", table.getValueAt(2, 2));
    }

    @Test
    void channelPinsAreListedAndTheAlertFollowsThem() throws Exception {
        example.command("pin AN3");
        // The pin channel takes row 0, ahead of the internal ones.
        assertEquals("channel_AN3", table().getValueAt(0, 1));
        assertEquals("3", table().getValueAt(0, 2));
        assertTrue(printed().contains("alert cleared (ADC 0)"));
        example.command("pin Vref-");
        // The mode refuses Vref- as a channel, and the host hands that pin back.
        assertTrue(printed().contains("refused: Vref-"));
        example.command("unpin AN3");
        assertEquals(3, table().getRowCount());
        assertTrue(printed().contains("alert raised (ADC 0)"));
    }

    @Test
    void selectingAChannelShowsTheExternalReferenceWarningForAVrefPlusPin() throws Exception {
        example.command("pin AN0");
        example.command("pin AN1");
        JLabel warning = label("Warning this channel");
        // Going by the device data, AN1's pin also carries Vref+ and AN0's does not, so the
        // warning follows the selected row.
        table().setRowSelectionInterval(1, 1);
        assertTrue(warning.isVisible());
        table().setRowSelectionInterval(0, 0);
        assertFalse(warning.isVisible());
    }

    @Test
    void renamingAChannelKeepsOnlyCheckedUnusedNames() throws Exception {
        example.command("pin AN0");
        example.command("pin AN1");
        // Spaces are dropped, a name the mode rejects leaves the old name in place, and a name
        // another pin already has is refused, which canUsePinCustomName checks.
        rename(0, " my chan ");
        assertEquals("mychan", table().getValueAt(0, 1));
        rename(0, "1chan");
        assertEquals("mychan", table().getValueAt(0, 1));
        rename(1, "mychan");
        assertEquals("channel_AN1", table().getValueAt(1, 1));
    }

    @Test
    void initializersAreAddedSelectedRenamedCommentedAndRemovedFromTheBar() {
        JComboBox<?> initializers = all(JComboBox.class).get(0);
        // Add appends the new initializer and selects it, so the bar's fields now edit item 1.
        button("Add").doClick();
        assertEquals(2, initializers.getItemCount());
        typeInBar(0, "Fast");
        typeInBar(1, "sampled fast");
        assertEquals("Fast", initializers.getItemAt(1));
        assertEquals("sampled fast", selected().getComment());
        initializers.setSelectedIndex(0);
        assertEquals("InitializerDefault", selected().getName());
        button("Remove").doClick();
        assertEquals("Fast", initializers.getItemAt(0));
        // The bar sends removeInit only while more than one initializer exists, so the last one
        // stays.
        button("Remove").doClick();
        assertEquals(1, initializers.getItemCount());
    }

    @Test
    void enableClockAndAlignmentChangeTheSelectedInitializer() throws Exception {
        button("Enable ADC").doClick();
        button("Right").doClick();
        assertEquals("disabled", selected().getOption("ADON"));
        assertEquals("right", selected().getOption("ADFM"));
        // With the clock select left at its default, Tad is already below the minimum.
        assertTrue(label("Sampling Freq.").getText().endsWith("(Tad < min Tad of 1.0E-6 s)"));
        combo("FOSC/8").setSelectedItem("FOSC/8");
        assertEquals("FOSC/8", selected().getOption("ADCS"));
        assertEquals("Sampling Freq. : 43.47826 kHz", label("Sampling Freq.").getText());
        example.command("clock 16000000");
        // FOSC/8 makes Tad 8 clock periods. Raising the clock fourfold to 16 MHz quadruples the
        // rate from 43.47826 to 173.91304 kHz and cuts Tad to 0.5 µs, which is under the 1 µs
        // minimum, so the warning returns.
        assertEquals("Sampling Freq. : 173.91304 kHz (Tad < min Tad of 1.0E-6 s)", label("Sampling Freq.").getText());
    }

    @Test
    void externalVrefTakesThePinOrRaisesItsAlertAndFvrIsHeldWhileUsed() throws Exception {
        JComboBox<?> vref = combo("external");
        vref.setSelectedItem("external");
        assertTrue(printed().contains("pin taken: RA1 as Vref+"));
        vref.setSelectedItem("VDD");
        assertTrue(printed().contains("pin released: RA1"));
        example.command("pin AN1");
        vref.setSelectedItem("external");
        // While AN1 holds the Vref+ pin the external reference cannot take it, so alert 1 is
        // raised instead; choosing FVR clears it.
        assertTrue(printed().contains("alert raised (ADC 1)"));
        vref.setSelectedItem("FVR");
        assertTrue(printed().contains("alert cleared (ADC 1)"));
        button("Add").doClick();
        vref.setSelectedItem("FVR");
        button("Remove").doClick();
        String text = printed();
        // Both initializers chose FVR, so after one is removed FVR must still be held, either
        // never released or requested again.
        assertTrue(text.lastIndexOf("module requested: FVR") > text.lastIndexOf("module released: FVR"));
        vref.setSelectedItem("VDD");
        assertTrue(printed().contains("module released: FVR"));
    }

    @Test
    void autoConversionTriggersRaiseAndClearTheirAlerts() {
        JComboBox<?> trigger = combo("CCP1");
        trigger.setSelectedItem("CCP1");
        // Each trigger has its own alert id, and the manager prints a raise or a clear only when
        // that alert's state changes.
        assertTrue(printed().contains("alert raised (ADC 2)"));
        trigger.setSelectedItem("TMR0_overflow");
        String text = printed();
        assertTrue(text.contains("alert cleared (ADC 2)") && text.contains("alert raised (ADC 3)"));
        trigger.setSelectedItem("no_auto_trigger");
        assertTrue(printed().contains("alert cleared (ADC 3)"));
    }

    @Test
    void theInterruptGoesIntoTheListAndQuitTakesItOut() throws Exception {
        button("Enable ADC Interrupt").doClick();
        assertTrue(printed().contains("interrupt added: ADI (Conversion Finished)"));
        assertFalse(example.command("quit"));
        assertTrue(printed().contains("interrupt removed: ADI"));
        example.command("clock 8000000");
        // A clock change after quit must not fail, and by then the mode has no screen.
        assertEquals(null, example.getMode().getViewer());
    }

    @Test
    void aSavedConfigurationReopensAndSkipsAPinFunctionTheDeviceLacks(@TempDir Path dir) throws Exception {
        example.command("pin AN0");
        example.command("pin AN3");
        rename(1, "battery");
        button("Add").doClick();
        typeInBar(1, "external ref");
        combo("external").setSelectedItem("external");
        combo("CCP1").setSelectedItem("CCP1");
        button("Enable ADC Interrupt").doClick();
        Path file = dir.resolve("adc.txt");
        example.command("save " + file);
        example.command("quit");
        // The save file is tab-separated. AN0 is swapped for AN9, a function no pin of the device
        // carries, so the reload drops that channel and only AN3 remains.
        Files.writeString(file, Files.readString(file).replace("pin\tAN0\t", "pin\tAN9\t"));
        // Drains the first instance's output so the checks below see only the reload's output.
        printed();

        example = new AdcExample(file);
        String text = printed();
        assertTrue(text.contains("pin taken: RA1 as Vref+") && text.contains("alert raised (ADC 2)"));
        // The table holds one pin channel and the three internal ones.
        assertEquals(4, table().getRowCount());
        assertEquals("battery", table().getValueAt(0, 1));
        assertTrue(button("Enable ADC Interrupt").isSelected());
        all(JComboBox.class).get(0).setSelectedIndex(1);
        assertEquals("InitializerNew", selected().getName());
        assertEquals("external ref", selected().getComment());
        assertEquals("external", selected().getOption("ADPREF"));
        assertEquals("CCP1", selected().getOption("TRIGSEL"));
    }

    @Test
    void generatesTheDriverAndQueuesItselfAgainOnlyAfterAChange(@TempDir Path dir) throws Exception {
        example.command("pin AN0");
        example.command("pin AN3");
        combo("FOSC/8").setSelectedItem("FOSC/8");
        button("Right").doClick();
        button("Enable ADC Interrupt").doClick();
        example.command("generate " + dir);
        String driver = Files.readString(dir.resolve("adc.c"));
        assertTrue(driver.contains("ADCON1 = 144;") && driver.contains("PIE1bits.ADIE = 1;"));
        assertTrue(Files.readString(dir.resolve("adc.h")).contains("channel_AN3 = 3,"));
        rename(1, "battery");
        // The rename queues the mode again, so the header is rendered once more with the new name.
        example.command("generate " + dir);
        assertTrue(Files.readString(dir.resolve("adc.h")).contains("battery = 3,"));
        printed();
        // Nothing has changed since the last run, so the generate list is empty and the manager
        // prints its notice.
        example.command("generate " + dir);
        assertTrue(printed().contains("nothing to generate"));
    }
}
