// Stand-in of the host code-configurator framework: one device pin and the functions it carries.
package com.microchip.mplab.modules.pcg.core.elements;

import com.microchip.mplab.modules.pcg.core.Module;

import java.util.List;

public class Pin {

    public static final int INPUT = 1;

    private final String name;
    private final List<String> functions;
    private final boolean hasWPU;
    private Module usingModule;
    private String nameInUsingModule;
    private String customName;
    private boolean digital = true;
    private int direction = INPUT;
    private boolean startingValue;
    private boolean wpuEnable;
    private int registerSelectValue;

    public Pin(String name, boolean hasWPU, List<String> functions) {
        this.name = name;
        this.hasWPU = hasWPU;
        this.functions = functions;
    }

    public String getName() {
        return name;
    }

    public boolean hasFunction(String function) {
        return functions.contains(function);
    }

    public Module getUsingModule() {
        return usingModule;
    }

    /** Gives the pin to a module for one of its functions, or frees it with a null module. */
    public void setUsingModule(Module module, String function) {
        usingModule = module;
        nameInUsingModule = function;
        if (module == null) {
            customName = null;
        }
    }

    /** The function the using module has the pin for, such as "AN3" or "Vref+". */
    public String getNameInUsingModule() {
        return nameInUsingModule;
    }

    /** True for a pin that also carries Vref+. */
    public boolean isExternalReference() {
        return hasFunction("Vref+");
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setDigital(boolean digital) {
        this.digital = digital;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setStartingValue(boolean startingValue) {
        this.startingValue = startingValue;
    }

    public boolean getHasWPU() {
        return hasWPU;
    }

    public void setWpuEnable(boolean wpuEnable) {
        this.wpuEnable = wpuEnable;
    }

    public int getRegisterSelectValue() {
        return registerSelectValue;
    }

    public void setRegisterSelectValue(int registerSelectValue) {
        this.registerSelectValue = registerSelectValue;
    }
}
