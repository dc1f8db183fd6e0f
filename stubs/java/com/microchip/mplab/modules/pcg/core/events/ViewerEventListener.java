// Stand-in of the host code-configurator framework: listens to a mode's screen.
package com.microchip.mplab.modules.pcg.core.events;

public interface ViewerEventListener {

    void viewerChanged(ViewerEvent ve);
}
