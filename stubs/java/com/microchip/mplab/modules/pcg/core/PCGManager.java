// Stand-in of the host code-configurator framework: the one manager of the device's pins, clock, alerts,
// requested modules, interrupt sources and generate list; it prints what changes, and hands code
// generation on to FreeMarker.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Option;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PCGManager {

    private static final PCGManager MANAGER = new PCGManager();

    private final List<Pin> pins = new ArrayList<>();
    private final List<ModuleMode> listeners = new ArrayList<>();
    private final Map<String, String> alerts = new LinkedHashMap<>();
    private final Map<String, Set<ModuleMode>> requestedModules = new LinkedHashMap<>();
    private final Map<String, String> interrupts = new LinkedHashMap<>();
    private final Set<ModuleMode> generateList = new LinkedHashSet<>();
    private float clockFrequency;

    public static PCGManager getManager() {
        return MANAGER;
    }

    /**
     * Reads a device data file and starts anew with its pins and clock. Lines: "module NAME",
     * "clock HZ", "property GROUP NAME VALUE", "register NAME", then its settings as
     * "setting NAME ALIAS OPTION=VALUE ..." (the first option is the default), and
     * "pin NAME HAS_WPU FUNCTION ...". Other lines are comments.
     */
    public Module loadDevice(InputStream in) throws IOException {
        pins.clear();
        listeners.clear();
        alerts.clear();
        requestedModules.clear();
        interrupts.clear();
        generateList.clear();
        ModuleData data = new ModuleData();
        String moduleName = null;
        List<Setting> settings = null;
        for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
            String[] words = line.trim().split("\\s+");
            switch (words[0]) {
                case "module":
                    moduleName = words[1];
                    break;
                case "clock":
                    clockFrequency = Float.parseFloat(words[1]);
                    break;
                case "property":
                    data.addProperty(words[1], words[2], words[3]);
                    break;
                case "register":
                    settings = new ArrayList<>();
                    data.addRegister(new Register(words[1], settings));
                    break;
                case "setting":
                    Setting setting = new Setting(words[1], words[2]);
                    for (int i = 3; i < words.length; i++) {
                        String[] option = words[i].split("=");
                        setting.addOption(new Option(option[0], Integer.decode(option[1])));
                    }
                    settings.add(setting);
                    break;
                case "pin":
                    pins.add(new Pin(words[1], Boolean.parseBoolean(words[2]),
                            Arrays.asList(words).subList(3, words.length)));
                    break;
                default:
                    break;
            }
        }
        return new Module(moduleName, data);
    }

    public List<Pin> getPins() {
        return pins;
    }

    /** Reserves a free pin that carries the function for the module; null when none is free. */
    public Pin requestPin(String function, Module module) {
        for (Pin pin : pins) {
            if (pin.getUsingModule() == null && pin.hasFunction(function)) {
                pin.setUsingModule(module, function);
                System.out.println("pin taken: " + pin.getName() + " as " + function + " by " + module.getName());
                return pin;
            }
        }
        return null;
    }

    public void releasePin(Pin pin) {
        System.out.println("pin released: " + pin.getName() + " (" + pin.getNameInUsingModule() + ")");
        pin.setUsingModule(null, null);
    }

    /** A custom name is usable when no other pin has it. */
    public boolean canUsePinCustomName(Pin pin, String customName) {
        for (Pin other : pins) {
            if (other != pin && customName.equals(other.getCustomName())) {
                return false;
            }
        }
        return true;
    }

    /** The system clock in Hz. */
    public float getClockFrequency() {
        return clockFrequency;
    }

    public void setClockFrequency(float clockFrequency) {
        this.clockFrequency = clockFrequency;
        PCGEvent event = new PCGEvent(this, "clockChanged");
        for (ModuleMode listener : new ArrayList<>(listeners)) {
            listener.pcgSettingChanged(event);
        }
    }

    public void addPCGListener(ModuleMode listener) {
        listeners.add(listener);
    }

    public void removePCGListener(ModuleMode listener) {
        listeners.remove(listener);
    }

    void reportAlert(ModuleMode mode, int id, String message) {
        if (alerts.put(mode.getModuleName() + " " + id, message) == null) {
            System.out.println("alert raised (" + mode.getModuleName() + " " + id + "): " + message);
        }
    }

    void removeAlert(ModuleMode mode, int id) {
        if (alerts.remove(mode.getModuleName() + " " + id) != null) {
            System.out.println("alert cleared (" + mode.getModuleName() + " " + id + ")");
        }
    }

    void requestModule(String moduleName, ModuleMode mode) {
        if (requestedModules.computeIfAbsent(moduleName, name -> new HashSet<>()).add(mode)) {
            System.out.println("module requested: " + moduleName + " by " + mode.getModuleName());
        }
    }

    void releaseModule(String moduleName, ModuleMode mode) {
        if (isUsingModule(moduleName, mode)) {
            requestedModules.get(moduleName).remove(mode);
            System.out.println("module released: " + moduleName + " by " + mode.getModuleName());
        }
    }

    boolean isUsingModule(String moduleName, ModuleMode mode) {
        return requestedModules.getOrDefault(moduleName, Set.of()).contains(mode);
    }

    void addInterrupt(String name, String displayName) {
        interrupts.put(name, displayName);
        System.out.println("interrupt added: " + name + " (" + displayName + ")");
    }

    void removeInterrupt(String name) {
        if (interrupts.remove(name) != null) {
            System.out.println("interrupt removed: " + name);
        }
    }

    void addToGenerateList(ModuleMode mode) {
        generateList.add(mode);
    }

    void removeFromGenerateList(ModuleMode mode) {
        generateList.remove(mode);
    }

    /**
     * Renders the two templates of each mode in the generate list with its data model into
     * DIR/NAME.c and DIR/NAME.h (NAME the module's in lower case), then tells the mode whether it
     * worked.
     */
    public void generateCode(Path dir) throws IOException {
        if (generateList.isEmpty()) {
            System.out.println("nothing to generate: no mode is queued");
            return;
        }
        Files.createDirectories(dir);
        Configuration configuration = new Configuration(Configuration.VERSION_2_3_34);
        configuration.setClassForTemplateLoading(PCGManager.class, "/");
        for (ModuleMode mode : new ArrayList<>(generateList)) {
            String name = mode.getModuleName().toLowerCase(Locale.ROOT);
            try {
                render(configuration, mode.getCTemplate(), mode.getDataModel(), dir.resolve(name + ".c"));
                render(configuration, mode.getHTemplate(), mode.getDataModel(), dir.resolve(name + ".h"));
                System.out.println("generated " + dir.resolve(name + ".c") + " and " + dir.resolve(name + ".h"));
                mode.codeGenerationSuccessful();
            } catch (IOException | TemplateException e) {
                System.out.println("generation of " + mode.getModuleName() + " failed: " + e.getMessage());
                mode.codeGenerationFailed();
            }
        }
    }

    private void render(Configuration configuration, String template, Object model, Path file)
            throws IOException, TemplateException {
        try (Writer out = Files.newBufferedWriter(file)) {
            configuration.getTemplate(template).process(model, out);
        }
    }
}
