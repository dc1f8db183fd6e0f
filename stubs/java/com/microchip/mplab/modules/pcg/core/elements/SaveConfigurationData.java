// Stand-in of the host code-configurator framework: what a mode saves, written to a plain text file.
package com.microchip.mplab.modules.pcg.core.elements;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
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

    /**
     * Writes one tab-separated line a fact: "initializer NAME", its "comment TEXT" and
     * "option SETTING OPTION" lines, then "setting NAME OPTION" and "pin FUNCTION CUSTOM_NAME".
     */
    public void write(Path file) throws IOException {
        List<String> lines = new ArrayList<>();
        for (Initializer initializer : initializers) {
            lines.add("initializer\t" + initializer.getName());
            lines.add("comment\t" + initializer.getComment());
            for (Register register : initializer.getRegisters()) {
                for (Map.Entry<Setting, Option> chosen : register.chosen.entrySet()) {
                    lines.add("option\t" + chosen.getKey().getName() + "\t" + chosen.getValue().getName());
                }
            }
        }
        for (Map.Entry<String, String> setting : settings.entrySet()) {
            lines.add("setting\t" + setting.getKey() + "\t" + setting.getValue());
        }
        for (Pin pin : usedPins) {
            lines.add("pin\t" + pin.getNameInUsingModule() + "\t" + pin.getCustomName());
        }
        Files.write(file, lines);
    }
}
