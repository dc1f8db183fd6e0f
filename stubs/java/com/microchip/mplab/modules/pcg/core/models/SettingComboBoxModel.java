// Stand-in of the host code-configurator framework: a combo box model of a setting's option names.
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Option;
import com.microchip.mplab.modules.pcg.core.elements.Setting;

import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;

public class SettingComboBoxModel extends DefaultComboBoxModel<String> {

    public SettingComboBoxModel(Setting setting) {
        Iterator<Option> options = setting.getOptionsIterator();
        while (options.hasNext()) {
            addElement(options.next().getName());
        }
    }
}
