// Stand-in of the host code-configurator framework: a saved mode configuration read back from its file.
package com.microchip.mplab.modules.pcg.core.elements;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReloadModuleData {

    private final List<ReloadedInitializer> initializers = new ArrayList<>();
    private final Map<String, String> otherSettings = new LinkedHashMap<>();
    private final List<ReloadedPin> pins = new ArrayList<>();

    /** Reads a file that SaveConfigurationData wrote. */
    public static ReloadModuleData read(Path file) throws IOException {
        ReloadModuleData data = new ReloadModuleData();
        ReloadedInitializer initializer = null;
        for (String line : Files.readAllLines(file)) {
            String[] words = line.split("\t", -1);
            switch (words[0]) {
                case "initializer":
                    initializer = new ReloadedInitializer(words[1]);
                    data.initializers.add(initializer);
                    break;
                case "comment":
                    initializer.comment = words[1];
                    break;
                case "option":
                    initializer.options.put(words[1], words[2]);
                    break;
                case "setting":
                    data.otherSettings.put(words[1], words[2]);
                    break;
                case "pin":
                    data.pins.add(new ReloadedPin(words[1], words[2]));
                    break;
                default:
                    break;
            }
        }
        return data;
    }

    public Iterator<ReloadedInitializer> getInitializersIterator() {
        return initializers.iterator();
    }

    /** Returns null when the setting was not saved. */
    public String getOtherSettingOption(String name) {
        return otherSettings.get(name);
    }

    public Iterator<ReloadedPin> getReloadedPinsIterator() {
        return pins.iterator();
    }

    public static class ReloadedInitializer {

        private final String name;
        private String comment = "";
        private final Map<String, String> options = new LinkedHashMap<>();

        ReloadedInitializer(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getComment() {
            return comment;
        }

        public Iterator<String> getSettings() {
            return options.keySet().iterator();
        }

        public String getOption(String setting) {
            return options.get(setting);
        }
    }

    public static class ReloadedPin {

        private final String function;
        private final String customName;

        ReloadedPin(String function, String customName) {
            this.function = function;
            this.customName = customName;
        }

        public String getFunction() {
            return function;
        }

        public String getCustomName() {
            return customName;
        }
    }
}
