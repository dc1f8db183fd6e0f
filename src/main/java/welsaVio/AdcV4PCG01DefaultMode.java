/*
 * Configures an analog-to-digital converter for code generation. It keeps a list of initializers,
 * each a complete set of register options, along with the analog channel pins and an optional
 * Vref+ pin, and raises alerts when a choice needs another module configured. The constructor
 * fills the model with the fixed internal channels, and enableMode then creates the viewer and a
 * default initializer. Only after that can pin callbacks and viewer events run, because both touch
 * viewerInstance. Viewer events pass through viewerChanged, which updates the model, reserves or
 * frees shared resources and alerts, and queues regeneration through the codeGenerated flag. That
 * flag is set on successful generation and cleared by the next change, and getSaveConfiguration
 * and reloadConfiguration persist and restore the state.
 */
package welsaVio;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.ModuleMode;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Option;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;
import com.microchip.mplab.modules.pcg.core.models.SettingComboBoxModel;
import com.microchip.mplab.modules.pcg.modules.models.ADCDefaultModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Receives viewer events as a listener on the viewer it creates, and receives manager events once
 * additionalActions has registered it.
 */
public class AdcV4PCG01DefaultMode extends ModuleMode implements ViewerEventListener, ModuleEventListener {

    /**
     * Aliases of the register settings, looked up both in the module data and in each initializer.
     */
    public static final String ALIGN = "ADFM";
    public static final String CLOCK = "ADCS";
    public static final String ADEN = "ADON";
    public static final String POS_VREF = "ADPREF";
    public static final String AUTO_CONV_TRIGG_SELECT = "TRIGSEL";
    public static final String CHANNEL_BITS = "CHS";
    /**
     * Alert ids pair with the message constants below them; reportAlert and removeAlert use the
     * id, so each condition has at most one alert shown at a time.
     */
    public static final int ALERT_NO_PINS_ID = 0;
    public static final String ALERT_NO_PINS_MESSAGE = "You did not select any external ADC channels";
    public static final int ALERT_NO_VREF_P_ID = 1;
    public static final String ALERT_NO_VREF_P_MESSAGE = "ADC needs the Vref+ pin";
    /**
     * Raised while some initializer triggers conversions from a CCP source, which must itself be
     * set up for the trigger to fire.
     */
    public static final int ALERT_ID_STE_EVENT_CCP = 2;
    public static final String ALERT_MESSAGE_STE_EVENT_CCP = "Please enable the CCP module you selected in the Auto Trigger " +
            "dropdown as Output Compare and configure it to Special Event Trigger mode.";
    /**
     * Raised for any other trigger source that needs its own module configured; the none,
     * disabled, CTMU and PSMC options never raise it.
     */
    public static final int ALERT_ID_STE_EVENT_NON_CCP = 3;
    public static final String ALERT_MESSAGE_STE_EVENT_NON_CCP = "Please enable and configure the module you selected" +
            " for the Auto Trigger setting.";

    public static final String ADC_INTERRUPT = "ADI";
    public static final String ADC_INTERRUPT_DISPLAY = "Conversion Finished";

    /**
     * Trigger option values that mean no automatic trigger, so no alert is raised for them.
     */
    public static final String AUTO_CONV_TRIGG_SELECT_NONE = "no_auto_trigger";
    public static final String AUTO_CONV_TRIGG_SELECT_DISABLED = "disabled";

    /**
     * Created in enableMode and set back to null in cleanUp; methods that call the viewer need it
     * to exist.
     */
    private AdcV4PCG01DefaultModeViewer viewerInstance;
    private ADCDefaultModel model;
    /**
     * True after a successful generation; the next change clears it and adds the mode to the
     * generate list once, instead of once per change, until generation succeeds again.
     */
    private boolean codeGenerated;
    /**
     * Stops the viewer's own callbacks from re-entering viewerChanged while a channel selection is
     * being pushed back to the viewer.
     */
    private boolean ignoreViewerEvents = false;
    /**
     * One Vref+ pin is shared by every initializer whose reference is external; it is null when no
     * such pin is held.
     */
    private Pin posVref;
    /**
     * Whether the device has the auto-trigger setting; every trigger lookup and trigger alert
     * depends on it.
     */
    private boolean hasTRIGSEL;

    public AdcV4PCG01DefaultMode(Module moduleBase) {
        super(moduleBase, "Read analog channels");
        codeGenerated = false;
        // Reads the minimum conversion clock period from the module's "general" property;
        // parseFloat throws if that value is not a number.
        float minimumTad = Float.parseFloat(super.getModuleData().getProperty("general", "minimumTad").getValue());
        model = new ADCDefaultModel("ADC", minimumTad);

        // Each CHS option whose name lacks "AN" is an internal source, not a pin, so it is added
        // as a fixed channel named "<option>_channel".
        Setting setting = super.getModuleData().getSetting(CHANNEL_BITS);
        Iterator<Option> optionsIterator = setting.getOptionsIterator();
        while (optionsIterator.hasNext()) {
            Option next = optionsIterator.next();
            if (!next.getName().contains("AN")) {
                // The value is shifted right by two, the same shift addNewPin applies to pin
                // channels, so that both kinds of channel store the same form; for example, an
                // option value of 12 is stored as 3.
                model.addFixedChannel(next.getName() + "_channel", next.getValue() >> 2);
            }
        }

        hasTRIGSEL = moduleBase.getModuleData().containsSettingByAlias(AUTO_CONV_TRIGG_SELECT);
    }

    @Override
    public String pinAllocated(Pin pin) {
        String retVal = null;
        String name = pin.getNameInUsingModule();
        // A substring match, so a multi-function name such as "RA0/AN0" counts as an analog
        // channel.
        if (name.contains("AN")) {
            addNewPin(pin);
            viewerInstance.setIsExternalReference(model.isExternalReference());
            // A new channel changes the generated code, so the mode is refocused and queued for
            // regeneration.
            requestFocusAndGenerate(true);
            removeAlert(ALERT_NO_PINS_ID);
        } else if (pin.isExternalReference() && name.contains("+")) {
            setAnalogPin(pin, pin.getNameInUsingModule());
            posVref = pin;
        } else {
            retVal = "";
        }
        return retVal;
    }

    @Override
    public void pinDeallocated(Pin pin) {
        // Compared by identity: releasing the reference pin only clears the field, while any other
        // pin is removed from the channels, and the alert returns once the last channel is gone.
        if (pin == posVref) {
            posVref = null;
        } else {
            removePin(pin);
            if (model.getNumberOfChannels() == 0) {
                reportAlert(ALERT_NO_PINS_ID, ALERT_NO_PINS_MESSAGE);
            }
        }
        requestFocusAndGenerate(true);
    }

    @Override
    public ModeContainer getViewer() {
        return viewerInstance;
    }

    @Override
    public void moduleChanged(ModuleEvent me) {
    }

    @Override
    public void viewerChanged(ViewerEvent ve) {
        // Events arriving while the flag is set are dropped entirely, including the refresh and
        // regeneration steps at the end.
        if (!ignoreViewerEvents) {
            String property = ve.getProperty();
            String type = ve.getType();
            // Events come in two kinds: "action" events change the list or selection of
            // initializers and channels, and "setting" events change one option of the selected
            // initializer.
            if (type.equals("action")) {
                if (property.equals("channelChanged")) {
                    // The flag stays set only while the selection is applied and the reference
                    // state is pushed back to the viewer.
                    ignoreViewerEvents = true;
                    int selectedChannel = (Integer) ve.getValue();
                    model.setSelectedChannel(selectedChannel);
                    viewerInstance.setIsExternalReference(model.isExternalReference());
                    ignoreViewerEvents = false;
                } else if (property.equals("addInitializer")) {
                    // The new initializer starts from the module's default options; if its default
                    // trigger needs another module configured, the matching CCP or non-CCP alert
                    // is raised.
                    Initializer init = model.addNewInitializer(getModuleData(), "InitializerNew");
                    if (hasTRIGSEL) {
                        String trig = init.getOptionByAlias(AUTO_CONV_TRIGG_SELECT);

                        if (!trig.equals(AUTO_CONV_TRIGG_SELECT_NONE)
                                && !trig.equals(AUTO_CONV_TRIGG_SELECT_DISABLED)
                                && !trig.contains("CTMU")
                                && !trig.contains("PSMC")) {
                            if (trig.contains("CCP")) {
                                reportAlert(ALERT_ID_STE_EVENT_CCP, ALERT_MESSAGE_STE_EVENT_CCP);
                            } else {
                                reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                            }
                        }
                    }
                    displayCurrentInitializerSettings();
                } else if (property.equals("removeInit")) {
                    // Shared resources are checked before the initializer is removed, because
                    // anyInitializerExceptSelectedUses skips the selected entry; the Vref+ pin or
                    // the FVR module is released only when no other initializer still uses it.
                    Initializer selectedInitializer = model.getSelectedInitializer();
                    String oldValue = selectedInitializer.getOption(POS_VREF);
                    if (oldValue.equals("external")) {
                        if (!model.anyInitializerExceptSelectedUses(POS_VREF, oldValue)) {
                            if (posVref != null) {
                                PCGManager.getManager().releasePin(posVref);
                                posVref = null;
                            }
                            removeAlert(ALERT_NO_VREF_P_ID);
                        }
                    } else if (oldValue.equals("FVR")) {
                        if (!model.anyInitializerExceptSelectedUses(POS_VREF, oldValue)) {
                            super.releaseModule(oldValue, this);
                        }
                    }
                    // Removing the initializer can leave no remaining user of a trigger source, so
                    // both trigger alerts are recomputed below from what is left.
                    model.removeSelectedInitializer();

                    if (hasTRIGSEL) {
                        Iterator<Initializer> initlist = model.getInitializers().iterator();
                        boolean usesSTE_CCP = false;
                        boolean usesSTE_module = false;

                        // The scan classifies options the same way as the add path, checking CCP
                        // first, and stops early once both kinds have been found.
                        while (initlist.hasNext()) {
                            String option = initlist.next().getOptionByAlias(AUTO_CONV_TRIGG_SELECT);
                            if (option.contains("CCP")) {
                                usesSTE_CCP = true;
                            } else if (!option.equals(AUTO_CONV_TRIGG_SELECT_NONE)
                                    && !option.equals(AUTO_CONV_TRIGG_SELECT_DISABLED)
                                    && !option.contains("CTMU")
                                    && !option.contains("PSMC")) {
                                usesSTE_module = true;
                            }

                            if (usesSTE_CCP && usesSTE_module) {
                                break;
                            }
                        }

                        // An alert is removed only when no remaining initializer needs it; an
                        // alert that is still needed stays as it was.
                        if (!usesSTE_CCP) {
                            removeAlert(ALERT_ID_STE_EVENT_CCP);
                        }
                        if (!usesSTE_module) {
                            removeAlert(ALERT_ID_STE_EVENT_NON_CCP);
                        }
                    }

                    displayCurrentInitializerSettings();
                } else if (property.equals("initializerChanged")) {
                    int selected = (Integer) ve.getValue();
                    model.setSelectedInitializer(selected);
                    displayCurrentInitializerSettings();
                } else if (property.equals("initializerNameChanged")) {
                    model.setSelectedInitializerName(ve.getValue().toString());
                    displayCurrentInitializerSettings();
                } else if (property.equals("channelNameChanged")) {
                    String newName = (String) ve.getValue();
                    // The new name is applied only if the manager accepts it for the selected pin;
                    // a rejected name is ignored without an alert.
                    if (PCGManager.getManager().canUsePinCustomName(model.getSelectedPin(), newName)) {
                        model.setSelectedPinName(newName);
                    }
                } else if (property.equals("initializerComment")) {
                    model.setSelectedInitializerComment(ve.getValue().toString());
                    displayCurrentInitializerSettings();
                }
            } else if (type.equals("setting")) {
                // The raw value is captured as a string before branching; it is written into the
                // selected initializer at the end of the branch.
                String option = ve.getValue().toString();
                // The interrupt checkbox carries a Boolean and is not a register option, so this
                // branch returns early and skips the model update and the shared refresh below.
                if (property.equals("interrupt")) {
                    boolean val = (Boolean) ve.getValue();
                    if (val) {
                        addToIntSrcList(ADC_INTERRUPT, ADC_INTERRUPT_DISPLAY, null);
                    } else {
                        removeFromIntSrcList(ADC_INTERRUPT);
                    }
                    if (codeGenerated) {
                        codeGenerated = false;
                        addToGenerateList();
                        needsFocus();
                    }
                    return;
                } else if (property.equals(POS_VREF)) {
                    String value = ve.getValue().toString();
                    // The old reference is released the same way as in the removeInit branch, and
                    // only when no other initializer still uses it.
                    String oldValue = model.getSelectedInitializer().getOptionByAlias(POS_VREF);
                    if (oldValue.equals("external")) {
                        if (!model.anyInitializerExceptSelectedUses(POS_VREF, oldValue)) {
                            if (posVref != null) {
                                PCGManager.getManager().releasePin(posVref);
                                posVref = null;
                            }
                            removeAlert(ALERT_NO_VREF_P_ID);
                        }
                    } else if (oldValue.equals("FVR")) {
                        if (!model.anyInitializerExceptSelectedUses(POS_VREF, oldValue)) {
                            super.releaseModule(oldValue, this);
                        }
                    }
                    // FVR is requested only if it is not already held, and a Vref+ pin only if
                    // none is held; if no pin is available, the Vref+ alert is raised instead.
                    if (value.equals("FVR")) {
                        if (!super.isUsingModule(value)) {
                            requestModule("FVR", null, this);
                        }
                    } else if (value.equals("external")) {
                        if (posVref == null) {
                            posVref = PCGManager.getManager().requestPin("Vref+", moduleBase);
                            if (posVref != null) {
                                setAnalogPin(posVref, "Vref");
                            } else {
                                reportAlert(ALERT_NO_VREF_P_ID, ALERT_NO_VREF_P_MESSAGE);
                            }
                        }
                    }
                } else if (property.equals(AUTO_CONV_TRIGG_SELECT)) {
                    String value = ve.getValue().toString();
                    String oldValue = model.getSelectedInitializer().getOption(AUTO_CONV_TRIGG_SELECT);
                    // The old trigger's alert is cleared only when no other initializer still uses
                    // that trigger; CLC, SYNC and TMR are tested before CCP, so a name matching
                    // several of these takes the first branch.
                    if (oldValue.contains("CLC")) {
                        if (!model.anyInitializerExceptSelectedUses(AUTO_CONV_TRIGG_SELECT, oldValue)) {
                            removeAlert(ALERT_ID_STE_EVENT_NON_CCP);
                        }
                    } else if (oldValue.contains("SYNC")) {
                        if (!model.anyInitializerExceptSelectedUses(AUTO_CONV_TRIGG_SELECT, oldValue)) {
                            removeAlert(ALERT_ID_STE_EVENT_NON_CCP);
                        }
                    } else if (oldValue.contains("TMR")) {
                        if (!model.anyInitializerExceptSelectedUses(AUTO_CONV_TRIGG_SELECT, oldValue)) {
                            removeAlert(ALERT_ID_STE_EVENT_NON_CCP);
                        }
                    } else if (oldValue.contains("CCP")) {
                        if (!model.anyInitializerExceptSelectedUses(AUTO_CONV_TRIGG_SELECT, oldValue)) {
                            removeAlert(ALERT_ID_STE_EVENT_CCP);
                        }
                    } else if (oldValue.startsWith("C") && oldValue.endsWith("OUT")) {
                        if (!model.anyInitializerExceptSelectedUses(AUTO_CONV_TRIGG_SELECT, oldValue)) {
                            removeAlert(ALERT_ID_STE_EVENT_NON_CCP);
                        }
                    } else if (!oldValue.equals(AUTO_CONV_TRIGG_SELECT_NONE) && !oldValue.equals(AUTO_CONV_TRIGG_SELECT_DISABLED)){
                        if(!model.anyInitializerExceptSelectedUses(AUTO_CONV_TRIGG_SELECT, oldValue))  {
                            removeAlert(ALERT_ID_STE_EVENT_NON_CCP);
                        }
                    }

                    // The new trigger raises an alert only if no other initializer already uses
                    // it, since one would then already be showing.
                    if (value.contains("CLC")) {
                        if (!model.anyInitializerExceptSelectedUses(AUTO_CONV_TRIGG_SELECT, value)) {
                            reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                        }
                    } else if (value.contains("SYNC")) {
                        if (!model.anyInitializerExceptSelectedUses(AUTO_CONV_TRIGG_SELECT, value)) {
                            reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                        }
                    } else if (value.contains("TMR")) {
                        if (!model.anyInitializerExceptSelectedUses(AUTO_CONV_TRIGG_SELECT, value)) {
                            reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                        }
                    } else if (value.contains("CCP")) {
                        if (!model.anyInitializerExceptSelectedUses(AUTO_CONV_TRIGG_SELECT, value)) {
                            reportAlert(ALERT_ID_STE_EVENT_CCP, ALERT_MESSAGE_STE_EVENT_CCP);
                        }
                    } else if (value.startsWith("C") && value.endsWith("OUT")) {
                        // Builds the comparator module name from the trigger name; for example,
                        // "C1OUT" loses every "C" to give "1OUT", loses "OUT" to give "1", and
                        // becomes "CMP1", which is the name checked against the other
                        // initializers.
                        String cmp = "CMP" + value.replaceAll("C", "").replace("OUT", "");
                        if (!model.anyInitializerExceptSelectedUses(AUTO_CONV_TRIGG_SELECT, cmp)) {
                            reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                        }
                    } else if (!value.equals(AUTO_CONV_TRIGG_SELECT_NONE) && !value.equals(AUTO_CONV_TRIGG_SELECT_DISABLED) && !value.contains("CTMU") && !value.contains("PSMC")) {
                        if (!model.anyInitializerExceptSelectedUses(AUTO_CONV_TRIGG_SELECT, value)) {
                            reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                        }
                    }
                }
                // Runs after the checks above, so that while those checks ran the selected
                // initializer still held the old value.
                model.updateSelectedInitializerByAlias(property, option);
            }
            displayCurrentInitializerSettings();
            // Changing which channel or initializer is selected leaves the configuration as it
            // was, so only the other events mark the code for regeneration.
            if (!property.equals("channelChanged") && !property.equals("initializerChanged")) {
                if (codeGenerated) {
                    codeGenerated = false;
                    addToGenerateList();
                }
            }
        }
    }

    @Override
    public void pcgSettingChanged(PCGEvent evt) {
        Object source = evt.getSource();
        String eventType = evt.getEventType();
        // Only clock changes from the manager are handled, because the displayed conversion period
        // and sampling rate depend on the clock frequency.
        if (source instanceof PCGManager) {
            if (eventType.equals("clockChanged")) {
                displayCurrentInitializerSettings();
                needsFocus();
            }
        }
    }

    /**
     * Always requests focus; regeneration is queued only when generate is true and code was
     * generated since the last change.
     */
    private void requestFocusAndGenerate(boolean generate) {
        needsFocus();
        if (generate) {
            if (codeGenerated) {
                codeGenerated = false;
                addToGenerateList();
            }
        }
    }

    @Override
    public SaveConfigurationData getSaveConfiguration() {
        // Saves all initializers, the interrupt flag as "true" or "false", every channel pin and
        // the Vref+ pin; reloadConfiguration reads these same items back.
        SaveConfigurationData retVal = new SaveConfigurationData(model.getInitializers());
        retVal.addSetting(ADC_INTERRUPT, Boolean.toString(model.usesInterrupt(ADC_INTERRUPT)));
        ArrayList<Pin> allChannels = model.getAllChannels();
        for (int i = 0; i < allChannels.size(); i++) {
            Pin channel = allChannels.get(i);
            retVal.addUsedPin(channel, false);
        }
        if (posVref != null) {
            retVal.addUsedPin(posVref, false);
        }
        return retVal;
    }

    @Override
    public void enableMode() {
        ModuleData data = super.getModuleData();
        codeGenerated = false;

        // A default initializer is added only when the list is empty, so initializers restored by
        // reloadConfiguration are kept.
        if (model.getInitializers().isEmpty()) {
            Initializer init = model.addNewInitializer(data, "InitializerDefault");
            if (hasTRIGSEL) {
                String trig = init.getOptionByAlias(AUTO_CONV_TRIGG_SELECT);

                if (!trig.equals(AUTO_CONV_TRIGG_SELECT_NONE)
                        && !trig.equals(AUTO_CONV_TRIGG_SELECT_DISABLED)
                        && !trig.contains("CTMU")
                        && !trig.contains("PSMC")) {
                    if (trig.contains("CCP")) {
                        reportAlert(ALERT_ID_STE_EVENT_CCP, ALERT_MESSAGE_STE_EVENT_CCP);
                    } else {
                        reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                    }
                }
            }
        }

        // Stays null on devices without the trigger setting, and the viewer receives that null.
        Setting trigsel = null;

        if (hasTRIGSEL) {
            trigsel = data.getSetting(AUTO_CONV_TRIGG_SELECT);
        }
        // Selects the first initializer before the viewer is built, so the display below has a
        // current initializer to show.
        model.setSelectedInitializer(0);
        // A new viewer is built on each call, so it reflects the model's current initializers and
        // interrupt state.
        viewerInstance = new AdcV4PCG01DefaultModeViewer(model.getNewTableModel(),
                model.getInitializers(),
                new SettingComboBoxModel(data.getSetting(CLOCK)), new SettingComboBoxModel(data.getSetting(POS_VREF)),
                trigsel, model.getMinimumTad(), model.getUseInterrupt());
        viewerInstance.addViewerListener(this);
        viewerInstance.setName(getModuleName());
        viewerInstance.setADCInterrupt(model.getUseInterrupt());
        displayCurrentInitializerSettings();
        // A mode without channels is allowed, but the user is warned about it.
        if (model.getNumberOfChannels() == 0) {
            reportAlert(ALERT_NO_PINS_ID, ALERT_NO_PINS_MESSAGE);
        }
    }

    public void displayCurrentInitializerSettings() {
        // The conversion clock period is derived from the selected clock option, and the setting
        // is flagged valid only when that period is at least the minimum read in the constructor.
        Initializer initializer = model.getSelectedInitializer();
        int initializerIndex = model.getSelectedInitializerIndex();
        float tAd = computeTad(initializer.getOption(CLOCK));
        String trigsel = "";
        if (hasTRIGSEL) {
            trigsel = initializer.getOptionByAlias(AUTO_CONV_TRIGG_SELECT);
        }
        viewerInstance.displayCurrentInitializerSettings(initializerIndex,
                initializer.getComment(), initializer.getOption(ADEN),
                initializer.getOption(POS_VREF), trigsel,
                initializer.getOption(CLOCK), initializer.getOption(ALIGN),
                computeSamplingFrequency(tAd), tAd >= model.getMinimumTad());
    }

    /**
     * Creates an initializer holding the interface of every register of the module, appends it,
     * and selects it by taking the last index (size minus one).
     */
    private void addNewInitializer(String name) {
        ModuleData moduleData = super.getModuleData();
        Initializer lastInitializer = new Initializer(name);
        Iterator<Register> registersIterator = moduleData.getRegistersIterator();
        while (registersIterator.hasNext()) {
            lastInitializer.add(registersIterator.next().getRegisterInterface());
        }

        model.addInitializer(lastInitializer);

        int lastInit = model.getInitializers().size() - 1;
        model.setSelectedInitializer(lastInit);
    }

    @Override
    public void additionalActions() {
        // Registers with the manager so that pcgSettingChanged receives clock changes; cleanUp
        // removes the listener again.
        PCGManager.getManager().addPCGListener(this);
        addToGenerateList();
        needsFocus();
    }

    @Override
    public void cleanUp() {
        // Each part is checked for null, so cleanUp can run on a mode whose viewer was never
        // created or has already been cleaned up.
        if (model != null) {
            if (model.getUseInterrupt()) {
                removeAllInterrupts();
            }
            model.cleanUp();
        }
        if (viewerInstance != null) {
            viewerInstance.removeViewerListener(this);
            viewerInstance.cleanUp();
            viewerInstance = null;
        }
        PCGManager.getManager().removePCGListener(this);
    }

    @Override
    public String getConfigurationDescription() {
        return getModuleName();
    }

    @Override
    public String reloadConfiguration(ReloadModuleData data) {
        Iterator<ReloadModuleData.ReloadedInitializer> initializers = data.getInitializersIterator();

        while (initializers.hasNext()) {
            // Each saved initializer is rebuilt with every register interface first, and its saved
            // options are then applied by setting name.
            ReloadModuleData.ReloadedInitializer next = initializers.next();
            ModuleData moduleData = super.getModuleData();
            Initializer init = new Initializer(next.getName());
            init.setComment(next.getComment());
            Iterator<Register> registersIterator = moduleData.getRegistersIterator();
            while (registersIterator.hasNext()) {
                init.add(registersIterator.next().getRegisterInterface());
            }
            Iterator<String> settings = next.getSettings();
            while (settings.hasNext()) {
                String settingName = settings.next();
                init.setOption(settingName, next.getOption(settingName));
            }
            model.addInitializer(init);

            // The initializer has just been added to the model, so the any-initializer checks
            // below include it.
            if (hasTRIGSEL && init.getOptionByAlias(AUTO_CONV_TRIGG_SELECT) != null) {
                String value = init.getOptionByAlias(AUTO_CONV_TRIGG_SELECT);

                if (value.contains("CLC")) {
                    if (model.anyInitializerUsesByAlias(AUTO_CONV_TRIGG_SELECT, value)) {
                        reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                    }
                } else if (value.contains("SYNC")) {
                    if (model.anyInitializerUsesByAlias(AUTO_CONV_TRIGG_SELECT, value)) {
                        reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                    }
                } else if (value.contains("TMR")) {
                    if (model.anyInitializerUsesByAlias(AUTO_CONV_TRIGG_SELECT, value)) {
                        reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                    }
                } else if (value.contains("CCP")) {
                    if (model.anyInitializerUsesByAlias(AUTO_CONV_TRIGG_SELECT, value)) {
                        reportAlert(ALERT_ID_STE_EVENT_CCP, ALERT_MESSAGE_STE_EVENT_CCP);
                    }
                } else if (value.startsWith("C") && value.endsWith("OUT")) {
                    // For a comparator trigger, the derived CMP module (for example "CMP1" from
                    // "C1OUT") is requested before the alert is raised.
                    String cmp = "CMP" + value.replaceAll("C", "").replace("OUT", "");
                    if (model.anyInitializerUses(AUTO_CONV_TRIGG_SELECT, value)) {
                        super.requestModule(cmp, null, null);
                        reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                    }
                } else if (!value.equals(AUTO_CONV_TRIGG_SELECT_NONE) && !value.equals(AUTO_CONV_TRIGG_SELECT_DISABLED) && !value.contains("CTMU") && !value.contains("PSMC")) {
                    if (model.anyInitializerUsesByAlias(AUTO_CONV_TRIGG_SELECT, value)) {
                        reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                    }
                }
            }
        }

        String otherSettingOption = data.getOtherSettingOption(ADC_INTERRUPT);
        // The interrupt is restored only for the exact string "true"; a missing or other value
        // leaves it off.
        if (otherSettingOption != null && otherSettingOption.equals("true")) {
            addToIntSrcList(ADC_INTERRUPT, ADC_INTERRUPT_DISPLAY, null);
        }

        Iterator<ReloadModuleData.ReloadedPin> reloadedPins = data.getReloadedPinsIterator();

        while (reloadedPins.hasNext()) {
            ReloadModuleData.ReloadedPin reloadedPin = reloadedPins.next();
            // Pins are requested again by function, and any that cannot be obtained are skipped; a
            // pin whose name lacks "AN" is taken to be the Vref+ pin.
            Pin pin = PCGManager.getManager().requestPin(reloadedPin.getFunction(), moduleBase);
            if (pin != null) {
                if (pin.getNameInUsingModule().contains("AN")) {
                    addNewPin(pin);
                } else {
                    setAnalogPin(pin, pin.getNameInUsingModule());
                    posVref = pin;
                }
                // Applied last, so the saved custom name replaces the default "channel_…" name
                // that addNewPin set.
                pin.setCustomName(reloadedPin.getCustomName());
            }

        }
        return null;
    }

    @Override
    public void codeGenerationSuccessful() {
        // Marks this mode as generated, so the next configuration change queues it again.
        removeFromGenerateList();
        codeGenerated = true;
    }

    @Override
    public void codeGenerationFailed() {
    }

    @Override
    public ModuleConfigurationModel getDataModel() {
        return model;
    }

    private void addNewPin(Pin modifiedPin) {
        // setAnalogPin sets the full pin name as the custom name first, and that name is replaced
        // further down.
        setAnalogPin(modifiedPin, modifiedPin.getNameInUsingModule());
        String settingName = modifiedPin.getNameInUsingModule();
        // For a name with several functions, the AN part is cut out; for example, "RA1/AN12/C1IN0"
        // has "AN" at index 4, the scan starts at 7 and stops at the "/" at 8, giving "AN12". The
        // +3 assumes at least one digit follows "AN".
        if (settingName.contains("/")) {
            int endIndex = settingName.indexOf("AN") + 3;
            while (endIndex < settingName.length() && settingName.charAt(endIndex) != '/') {
                endIndex++;
            }
            settingName = settingName.substring(settingName.indexOf("AN"), endIndex);
        }
        // The CHS option with that name gives the channel number, which is shifted right by two
        // like the fixed channels in the constructor, for example 48 becomes 12.
        int value = super.getModuleData().getSetting(CHANNEL_BITS).getOption(settingName).getValue();
        modifiedPin.setRegisterSelectValue(value >> 2);
        modifiedPin.setCustomName("channel_" + settingName);
        model.addNewChannel(modifiedPin);
    }

    private void setAnalogPin(Pin modifiedPin, String customName) {
        // Sets the pin to analog input, clears its starting value and turns off its weak pull-up
        // where the pin has one.
        modifiedPin.setDigital(false);
        modifiedPin.setDirection(Pin.INPUT);
        modifiedPin.setStartingValue(false);
        if (modifiedPin.getHasWPU()) {
            modifiedPin.setWpuEnable(false);
        }
        modifiedPin.setCustomName(customName);
    }

    private void removePin(Pin modifiedPin) {
        // Removing a channel can change whether the model uses an external reference, so the
        // viewer is updated to match.
        model.removeChannel(modifiedPin);
        viewerInstance.setIsExternalReference(model.isExternalReference());
    }

    private String computeSamplingFrequency(float tAd) {
        // A value of 1 is what computeTad returns for clock options not derived from Fosc, and no
        // rate is shown for it; for example, tAd = 0.000001 gives 1 / 0.0115, which is about
        // 86.96.
        if (tAd == 1f) {
            return "-";
        } else {
            // one conversion takes 11.5 TAD; the extra factor of 1000 gives kHz
            float samplingFrequency = 1 / (11500.0f * tAd);
            return samplingFrequency + " kHz";
        }
    }

    private float computeTad(String selectedConfiguration) {
        // For an option such as "FOSC/16", the text after "/" is the divider, so a clock frequency
        // of 16000000 gives 16 / 16000000 = 0.000001.
        if (selectedConfiguration.toLowerCase(Locale.ENGLISH).contains("fosc")) {
            String[] parts = selectedConfiguration.split("/");
            float divider = Float.parseFloat(parts[1]);
            return divider / PCGManager.getManager().getClockFrequency();
        }
        return 1f;
    }

    @Override
    public String getCTemplate() {
        // Resource paths of the C source and header templates used when generating code for this
        // mode.
        return "/welsaVio/templates/template_c.c";
    }

    @Override
    public String getHTemplate() {
        return "/welsaVio/templates/template_h.h";
    }
}
