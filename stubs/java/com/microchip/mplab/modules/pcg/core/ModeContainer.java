// Stand-in of the host code-configurator framework: the frame around a mode's screen, with the initializer bar.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ModeContainer extends JPanel {

    /** The last event fired. */
    protected ViewerEvent event;
    private final List<ViewerEventListener> listeners = new ArrayList<>();
    private final JPanel it = new JPanel();
    private final JPanel bar = new JPanel();
    private final JComboBox<String> initializerBox = new JComboBox<>();
    private final JTextField nameField = new JTextField(12);
    private final JTextField commentField = new JTextField(16);
    private List<Initializer> initializers = new ArrayList<>();
    /** True while the bar shows a selection, so that it fires nothing. */
    private boolean showing;

    public ModeContainer() {
        JButton add = new JButton("Add");
        JButton remove = new JButton("Remove");
        bar.add(new JLabel("Initializer"));
        bar.add(initializerBox);
        bar.add(new JLabel("Name"));
        bar.add(nameField);
        bar.add(new JLabel("Comment"));
        bar.add(commentField);
        bar.add(add);
        bar.add(remove);
        initializerBox.addActionListener(e -> {
            if (!showing && initializerBox.getSelectedIndex() > -1) {
                fireViewerEvent("action", "initializerChanged", initializerBox.getSelectedIndex());
            }
        });
        nameField.addActionListener(e -> fireViewerEvent("action", "initializerNameChanged", nameField.getText()));
        commentField.addActionListener(e -> fireViewerEvent("action", "initializerComment", commentField.getText()));
        add.addActionListener(e -> fireViewerEvent("action", "addInitializer", null));
        remove.addActionListener(e -> {
            if (initializers.size() > 1) {
                fireViewerEvent("action", "removeInit", null);
            }
        });
    }

    /** The inner panel that the mode's screen lays out. */
    public JPanel getIt() {
        return it;
    }

    /** Puts the initializer bar above the inner panel. */
    public void relayout() {
        removeAll();
        setLayout(new BorderLayout());
        add(bar, BorderLayout.NORTH);
        add(it, BorderLayout.CENTER);
        revalidate();
    }

    public void setInitializers(List<Initializer> initializers) {
        this.initializers = initializers;
    }

    /** Shows the initializers with the given one selected; fires nothing. */
    public void setSelectedInitializer(int index) {
        showing = true;
        initializerBox.removeAllItems();
        for (Initializer initializer : initializers) {
            initializerBox.addItem(initializer.getName());
        }
        initializerBox.setSelectedIndex(index);
        nameField.setText(initializers.get(index).getName());
        commentField.setText(initializers.get(index).getComment());
        showing = false;
    }

    public void addViewerListener(ViewerEventListener listener) {
        listeners.add(listener);
    }

    public void removeViewerListener(ViewerEventListener listener) {
        listeners.remove(listener);
    }

    public void fireViewerEvent(String type, String property, Object value) {
        ViewerEvent fired = new ViewerEvent(this, type, property, value);
        event = fired;
        for (ViewerEventListener listener : new ArrayList<>(listeners)) {
            listener.viewerChanged(fired);
        }
    }

    /** Detaches every listener. */
    public void cleanUp() {
        listeners.clear();
    }
}
