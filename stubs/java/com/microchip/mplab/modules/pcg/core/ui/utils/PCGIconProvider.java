// Stand-in of the host code-configurator framework: the host's icons.
package com.microchip.mplab.modules.pcg.core.ui.utils;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class PCGIconProvider {

    public static final Icon WARNING_ICON = new ImageIcon(
            PCGIconProvider.class.getResource("/com/microchip/mplab/modules/pcg/core/ui/resources/warning.gif"));

    private PCGIconProvider() {
    }
}
