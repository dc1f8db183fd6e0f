// Stand-in of the host code-configurator framework: a register of the module and its settings.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Register {

    private final String name;
    private final List<Setting> settings;
    /** The chosen option of each setting; empty in the module data's own registers. */
    final Map<Setting, Option> chosen = new LinkedHashMap<>();

    public Register(String name, List<Setting> settings) {
        this.name = name;
        this.settings = settings;
    }

    /** A fresh copy that holds one initializer's choices, each setting at its first option. */
    public Register getRegisterInterface() {
        Register copy = new Register(name, settings);
        for (Setting setting : settings) {
            copy.chosen.put(setting, setting.getOptionsIterator().next());
        }
        return copy;
    }

    public String getName() {
        return name;
    }

    /** The OR of the chosen option values. */
    public int getValue() {
        int value = 0;
        for (Option option : chosen.values()) {
            value |= option.getValue();
        }
        return value;
    }

    Setting find(String key, boolean byAlias) {
        for (Setting setting : settings) {
            if (key.equals(byAlias ? setting.getAlias() : setting.getName())) {
                return setting;
            }
        }
        return null;
    }
}
