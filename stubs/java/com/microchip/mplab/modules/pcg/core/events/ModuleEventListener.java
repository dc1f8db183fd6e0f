// Stand-in of the host code-configurator framework: listens to module changes.
package com.microchip.mplab.modules.pcg.core.events;

public interface ModuleEventListener {

    void moduleChanged(ModuleEvent me);
}
