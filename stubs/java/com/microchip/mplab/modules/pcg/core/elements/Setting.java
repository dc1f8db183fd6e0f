// Stand-in of the host code-configurator framework: a named and aliased bit field of a register.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Setting {

    private final String name;
    private final String alias;
    private final List<Option> options = new ArrayList<>();

    public Setting(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public void addOption(Option option) {
        options.add(option);
    }

    /** The first option is the default. */
    public Iterator<Option> getOptionsIterator() {
        return options.iterator();
    }

    /** Returns null when the setting has no option of that name. */
    public Option getOption(String optionName) {
        for (Option option : options) {
            if (option.getName().equals(optionName)) {
                return option;
            }
        }
        return null;
    }
}
