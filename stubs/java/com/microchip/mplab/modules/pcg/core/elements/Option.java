// Stand-in of the host code-configurator framework: one option of a setting.
package com.microchip.mplab.modules.pcg.core.elements;

public class Option {

    private final String name;
    private final int value;

    /**
     * @param value the option's bits, already at the setting's place in its register
     */
    public Option(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
