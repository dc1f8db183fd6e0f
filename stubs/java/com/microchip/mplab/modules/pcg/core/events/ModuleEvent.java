// Stand-in of the host code-configurator framework: a change of a module; the stand-in fires none.
package com.microchip.mplab.modules.pcg.core.events;

public class ModuleEvent {
}
