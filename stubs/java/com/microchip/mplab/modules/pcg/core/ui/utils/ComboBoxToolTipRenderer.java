// Stand-in of the host code-configurator framework: a list renderer that shows each item's text as its tool tip.
package com.microchip.mplab.modules.pcg.core.ui.utils;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;

public class ComboBoxToolTipRenderer extends DefaultListCellRenderer {

    /** @param model the combo box's model; the stand-in reads each item from the list instead */
    public ComboBoxToolTipRenderer(ComboBoxModel<?> model) {
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        JComponent component = (JComponent) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        component.setToolTipText(value == null ? null : value.toString());
        return component;
    }
}
