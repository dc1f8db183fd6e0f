// Stand-in of the host code-configurator framework: base of a module's mode; hands its calls on to the manager.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.awt.Window;

import javax.swing.SwingUtilities;

public abstract class ModuleMode {

    protected Module moduleBase;
    private final String description;

    public ModuleMode(Module moduleBase, String description) {
        this.moduleBase = moduleBase;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public ModuleData getModuleData() {
        return moduleBase.getModuleData();
    }

    public String getModuleName() {
        return moduleBase.getName();
    }

    protected void reportAlert(int id, String message) {
        PCGManager.getManager().reportAlert(this, id, message);
    }

    protected void removeAlert(int id) {
        PCGManager.getManager().removeAlert(this, id);
    }

    /** The stand-in counts this mode as the requester, whatever mode name or requester is given. */
    protected void requestModule(String moduleName, String modeName, ModuleMode requester) {
        PCGManager.getManager().requestModule(moduleName, this);
    }

    protected void releaseModule(String moduleName, ModuleMode requester) {
        PCGManager.getManager().releaseModule(moduleName, this);
    }

    protected boolean isUsingModule(String moduleName) {
        return PCGManager.getManager().isUsingModule(moduleName, this);
    }

    /** Adds the interrupt to the data model's list and to the host's; the handler is not used by the stand-in. */
    protected void addToIntSrcList(String name, String displayName, Object handler) {
        getDataModel().addInterrupt(name);
        PCGManager.getManager().addInterrupt(name, displayName);
    }

    protected void removeFromIntSrcList(String name) {
        getDataModel().removeInterrupt(name);
        PCGManager.getManager().removeInterrupt(name);
    }

    protected void removeAllInterrupts() {
        for (String name : getDataModel().getInterrupts()) {
            removeFromIntSrcList(name);
        }
    }

    protected void addToGenerateList() {
        PCGManager.getManager().addToGenerateList(this);
    }

    protected void removeFromGenerateList() {
        PCGManager.getManager().removeFromGenerateList(this);
    }

    /** Brings the window that shows this mode's screen forward, if there is one. */
    protected void needsFocus() {
        Window window = getViewer() == null ? null : SwingUtilities.getWindowAncestor(getViewer());
        if (window != null) {
            window.toFront();
        }
    }

    public abstract String pinAllocated(Pin pin);

    public abstract void pinDeallocated(Pin pin);

    public abstract ModeContainer getViewer();

    public abstract void pcgSettingChanged(PCGEvent evt);

    public abstract SaveConfigurationData getSaveConfiguration();

    public abstract void enableMode();

    public abstract void additionalActions();

    public abstract void cleanUp();

    public abstract String getConfigurationDescription();

    public abstract String reloadConfiguration(ReloadModuleData data);

    public abstract void codeGenerationSuccessful();

    public abstract void codeGenerationFailed();

    public abstract ModuleConfigurationModel getDataModel();

    public abstract String getCTemplate();

    public abstract String getHTemplate();
}
