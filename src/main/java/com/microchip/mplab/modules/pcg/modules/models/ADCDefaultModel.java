package com.microchip.mplab.modules.pcg.modules.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Data model of the ADC mode: the internal (fixed) channels and the pin channels with the selected
 * one, and the initializers with the selected one. The channel table lists the pin channels first,
 * then the fixed ones.
 */
public class ADCDefaultModel extends ModuleConfigurationModel {

    private static final String[] COLUMNS = {"Pin", "Name", "Channel"};

    private final String name;
    private final float minimumTad;
    private final Map<String, Integer> fixedChannels = new LinkedHashMap<>();
    private final ArrayList<Pin> channels = new ArrayList<>();
    private Pin selectedPin;
    private final List<Initializer> initializers = new ArrayList<>();
    private int selectedInitializer;
    private AbstractTableModel tableModel;

    public ADCDefaultModel(String name, float minimumTad) {
        this.name = name;
        this.minimumTad = minimumTad;
    }

    public String getName() {
        return name;
    }

    public float getMinimumTad() {
        return minimumTad;
    }

    public void addFixedChannel(String channelName, int value) {
        fixedChannels.put(channelName, value);
        refreshTable();
    }

    /** The internal channels, each name with its channel select value. */
    public Map<String, Integer> getFixedChannels() {
        return fixedChannels;
    }

    /** Adds a pin channel and selects it. */
    public void addNewChannel(Pin pin) {
        channels.add(pin);
        selectedPin = pin;
        refreshTable();
    }

    public void removeChannel(Pin pin) {
        channels.remove(pin);
        if (selectedPin == pin) {
            selectedPin = null;
        }
        refreshTable();
    }

    /** The pin channels. */
    public ArrayList<Pin> getAllChannels() {
        return channels;
    }

    public int getNumberOfChannels() {
        return channels.size();
    }

    /** Selects the channel of a table row; a fixed channel has no pin. */
    public void setSelectedChannel(int row) {
        selectedPin = row < channels.size() ? channels.get(row) : null;
    }

    public Pin getSelectedPin() {
        return selectedPin;
    }

    public void setSelectedPinName(String customName) {
        selectedPin.setCustomName(customName);
        refreshTable();
    }

    /** True when the selected channel's pin also carries Vref+. */
    public boolean isExternalReference() {
        return selectedPin != null && selectedPin.isExternalReference();
    }

    /**
     * The channel table: the custom name is editable for pin channels only, and an edit is not
     * stored here; the screen reports it and the mode decides.
     */
    public TableModel getNewTableModel() {
        tableModel = new AbstractTableModel() {

            @Override
            public int getRowCount() {
                return channels.size() + fixedChannels.size();
            }

            @Override
            public int getColumnCount() {
                return COLUMNS.length;
            }

            @Override
            public String getColumnName(int column) {
                return COLUMNS[column];
            }

            @Override
            public Class<?> getColumnClass(int column) {
                return String.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return column == 1 && row < channels.size();
            }

            @Override
            public Object getValueAt(int row, int column) {
                if (row < channels.size()) {
                    Pin pin = channels.get(row);
                    return new String[] {pin.getName(), pin.getCustomName(),
                            Integer.toString(pin.getRegisterSelectValue())}[column];
                }
                Map.Entry<String, Integer> fixed = new ArrayList<>(fixedChannels.entrySet()).get(row - channels.size());
                return new String[] {"internal", fixed.getKey(), fixed.getValue().toString()}[column];
            }
        };
        return tableModel;
    }

    private void refreshTable() {
        if (tableModel != null) {
            tableModel.fireTableDataChanged();
        }
    }

    /** Builds an initializer from the module's registers with default options, adds it and selects it. */
    public Initializer addNewInitializer(ModuleData moduleData, String initializerName) {
        Initializer initializer = new Initializer(initializerName);
        Iterator<Register> registers = moduleData.getRegistersIterator();
        while (registers.hasNext()) {
            initializer.add(registers.next().getRegisterInterface());
        }
        addInitializer(initializer);
        setSelectedInitializer(initializers.size() - 1);
        return initializer;
    }

    public void addInitializer(Initializer initializer) {
        initializers.add(initializer);
    }

    /** The live list that the screen shows. */
    public List<Initializer> getInitializers() {
        return initializers;
    }

    public Initializer getSelectedInitializer() {
        return initializers.get(selectedInitializer);
    }

    public int getSelectedInitializerIndex() {
        return selectedInitializer;
    }

    public void setSelectedInitializer(int index) {
        selectedInitializer = index;
    }

    public void setSelectedInitializerName(String initializerName) {
        getSelectedInitializer().setName(initializerName);
    }

    public void setSelectedInitializerComment(String comment) {
        getSelectedInitializer().setComment(comment);
    }

    /** Removes the selected initializer and selects the one at its place, or the last one. */
    public void removeSelectedInitializer() {
        initializers.remove(selectedInitializer);
        selectedInitializer = Math.min(selectedInitializer, initializers.size() - 1);
    }

    public void updateSelectedInitializerByAlias(String alias, String option) {
        getSelectedInitializer().setOptionByAlias(alias, option);
    }

    public boolean anyInitializerUses(String setting, String value) {
        for (Initializer initializer : initializers) {
            if (value.equals(initializer.getOption(setting))) {
                return true;
            }
        }
        return false;
    }

    public boolean anyInitializerUsesByAlias(String alias, String value) {
        for (Initializer initializer : initializers) {
            if (value.equals(initializer.getOptionByAlias(alias))) {
                return true;
            }
        }
        return false;
    }

    public boolean anyInitializerExceptSelectedUses(String setting, String value) {
        for (int i = 0; i < initializers.size(); i++) {
            if (i != selectedInitializer && value.equals(initializers.get(i).getOption(setting))) {
                return true;
            }
        }
        return false;
    }
}
