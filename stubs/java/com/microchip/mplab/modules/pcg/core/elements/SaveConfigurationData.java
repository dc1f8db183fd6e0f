// Stand-in of the host code-configurator framework: what a mode saves.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SaveConfigurationData {

    private final List<Initializer> initializers;
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final List<Pin> usedPins = new ArrayList<>();

    public SaveConfigurationData(List<Initializer> initializers) {
        this.initializers = initializers;
    }

    /** A setting kept outside the initializers, such as the interrupt. */
    public void addSetting(String name, String option) {
        settings.put(name, option);
    }

    /** @param locked not used by the stand-in */
    public void addUsedPin(Pin pin, boolean locked) {
        usedPins.add(pin);
    }
}
