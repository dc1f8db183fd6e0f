// Stand-in of the host code-configurator framework: one named set of register values.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.List;

public class Initializer {

    private String name;
    private String comment = "";
    private final List<Register> registers = new ArrayList<>();

    public Initializer(String name) {
        this.name = name;
    }

    public void add(Register register) {
        registers.add(register);
    }

    public List<Register> getRegisters() {
        return registers;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setOption(String setting, String option) {
        set(setting, false, option);
    }

    public void setOptionByAlias(String alias, String option) {
        set(alias, true, option);
    }

    public String getOption(String setting) {
        return get(setting, false);
    }

    /** Returns null when no setting has the alias. */
    public String getOptionByAlias(String alias) {
        return get(alias, true);
    }

    private void set(String key, boolean byAlias, String optionName) {
        for (Register register : registers) {
            Setting setting = register.find(key, byAlias);
            if (setting != null && setting.getOption(optionName) != null) {
                register.chosen.put(setting, setting.getOption(optionName));
            }
        }
    }

    private String get(String key, boolean byAlias) {
        for (Register register : registers) {
            Setting setting = register.find(key, byAlias);
            if (setting != null) {
                return register.chosen.get(setting).getName();
            }
        }
        return null;
    }
}
