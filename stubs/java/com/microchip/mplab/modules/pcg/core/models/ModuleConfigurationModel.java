// Stand-in of the host code-configurator framework: base of a mode's data model, with its interrupt list.
package com.microchip.mplab.modules.pcg.core.models;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ModuleConfigurationModel {

    private final Set<String> interrupts = new LinkedHashSet<>();

    public void addInterrupt(String name) {
        interrupts.add(name);
    }

    public void removeInterrupt(String name) {
        interrupts.remove(name);
    }

    public List<String> getInterrupts() {
        return new ArrayList<>(interrupts);
    }

    public boolean usesInterrupt(String name) {
        return interrupts.contains(name);
    }

    public boolean getUseInterrupt() {
        return !interrupts.isEmpty();
    }

    public void cleanUp() {
        interrupts.clear();
    }
}
