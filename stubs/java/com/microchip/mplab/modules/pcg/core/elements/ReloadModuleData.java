// Stand-in of the host code-configurator framework: a saved mode configuration read back.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReloadModuleData {

    private final List<ReloadedInitializer> initializers = new ArrayList<>();
    private final Map<String, String> otherSettings = new LinkedHashMap<>();
    private final List<ReloadedPin> pins = new ArrayList<>();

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
