// Stand-in of the IntelliJ Platform API: com.intellij.ui.IdeBorderFactory.
package com.intellij.ui;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import java.awt.Color;

public class IdeBorderFactory {
    /**
     * A fixed grey line here; the platform border takes its colour from the theme.
     */
    public static Border createBorder() { return BorderFactory.createLineBorder(new Color(0xC9C9C9)); }
}
