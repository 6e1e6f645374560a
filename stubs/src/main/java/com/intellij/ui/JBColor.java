// Stand-in of the IntelliJ Platform API: com.intellij.ui.JBColor (one theme: the light colour is used).
package com.intellij.ui;

import javax.swing.UIManager;
import java.awt.Color;

public class JBColor extends Color {
    public static final JBColor RED = new JBColor(Color.RED, Color.RED);
    public static final JBColor GRAY = new JBColor(Color.GRAY, Color.GRAY);
    public static final JBColor BLACK = new JBColor(Color.BLACK, Color.WHITE);
    public static final JBColor LIGHT_GRAY = new JBColor(Color.LIGHT_GRAY, Color.DARK_GRAY);

    public JBColor(Color regular, Color dark) { super(regular.getRGB(), true); }

    public JBColor(int rgb, int darkRgb) { super(rgb); }

    public static Color namedColor(String propertyName, Color defaultColor) {
        // Looked up once here; the platform colour re-reads the key on every use.
        Color c = UIManager.getColor(propertyName);
        return c != null ? c : defaultColor;
    }

    public static Color namedColor(String propertyName, int defaultRgb) { return namedColor(propertyName, new Color(defaultRgb)); }
}
