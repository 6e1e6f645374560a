// Stand-in of the IntelliJ Platform API: com.intellij.ui.LayeredIcon: icons painted over each other.
package com.intellij.ui;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

public class LayeredIcon implements Icon {
    private final Icon[] layers;

    public LayeredIcon(Icon... layers) { this.layers = layers.clone(); }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        for (Icon i : layers) if (i != null) i.paintIcon(c, g, x, y);
    }

    @Override
    public int getIconWidth() {
        int w = 0;
        for (Icon i : layers) if (i != null) w = Math.max(w, i.getIconWidth());
        return w;
    }

    @Override
    public int getIconHeight() {
        int h = 0;
        for (Icon i : layers) if (i != null) h = Math.max(h, i.getIconHeight());
        return h;
    }
}
