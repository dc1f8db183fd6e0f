// Stand-in of the host code-configurator framework: a module's data, read from the device data file.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ModuleData {

    private final Map<String, String> properties = new HashMap<>();
    private final List<Register> registers = new ArrayList<>();

    public void addProperty(String group, String name, String value) {
        properties.put(group + "/" + name, value);
    }

    public void addRegister(Register register) {
        registers.add(register);
    }

    /** Returns the property as a name and value pair, or null when the module lacks it. */
    public Map.Entry<String, String> getProperty(String group, String name) {
        String value = properties.get(group + "/" + name);
        return value == null ? null : new AbstractMap.SimpleEntry<>(name, value);
    }

    public Setting getSetting(String name) {
        for (Register register : registers) {
            Setting setting = register.find(name, false);
            if (setting != null) {
                return setting;
            }
        }
        return null;
    }

    public boolean containsSettingByAlias(String alias) {
        for (Register register : registers) {
            if (register.find(alias, true) != null) {
                return true;
            }
        }
        return false;
    }

    public Iterator<Register> getRegistersIterator() {
        return registers.iterator();
    }
}
