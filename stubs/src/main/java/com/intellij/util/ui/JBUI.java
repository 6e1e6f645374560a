// Stand-in of the IntelliJ Platform API: com.intellij.util.ui.JBUI.
package com.intellij.util.ui;

import java.awt.Color;

public class JBUI {
    /**
     * Fixed colours, unlike the platform's theme-dependent ones.
     */
    public static class CurrentTheme {
        public static class Focus {
            public static Color errorColor(boolean active) { return active ? new Color(0xE53E4D) : new Color(0xEBBCBC); }
        }

        public static class Validator {
            public static Color errorBorderColor() { return new Color(0xE0A8A9); }
        }
    }
}
