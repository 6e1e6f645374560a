// Stand-in of the IntelliJ Platform API: com.intellij.util.ui.PlatformColors.
package com.intellij.util.ui;

import java.awt.Color;

public interface PlatformColors {
    Color BLUE = new Color(0x589DF6);
}
