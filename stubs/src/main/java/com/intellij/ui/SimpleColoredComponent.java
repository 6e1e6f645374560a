// Stand-in of the IntelliJ Platform API: com.intellij.ui.SimpleColoredComponent: an icon and text fragments, each
// with its own style and colours.
package com.intellij.ui;

import javax.swing.Icon;
import javax.swing.JComponent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

public class SimpleColoredComponent extends JComponent {
    private final List<String> fragments = new ArrayList<>();
    private final List<SimpleTextAttributes> attributes = new ArrayList<>();
    private Icon icon;
    private static final int GAP = 3;

    public SimpleColoredComponent() {
        setOpaque(true);
        setFont(javax.swing.UIManager.getFont("Label.font"));
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
        repaint();
    }

    public Icon getIcon() { return icon; }

    public void clear() {
        fragments.clear();
        attributes.clear();
        icon = null;
        repaint();
    }

    public void append(String fragment) { append(fragment, SimpleTextAttributes.REGULAR_ATTRIBUTES); }

    public void append(String fragment, SimpleTextAttributes attrs) {
        fragments.add(fragment == null ? "" : fragment);
        attributes.add(attrs == null ? SimpleTextAttributes.REGULAR_ATTRIBUTES : attrs);
        repaint();
    }

    public String getCharSequence() { return String.join("", fragments); }

    @Override
    public String toString() { return getCharSequence(); }

    private Font font(SimpleTextAttributes a) {
        Font base = getFont() != null ? getFont() : new Font(Font.DIALOG, Font.PLAIN, 12);
        return base.deriveFont(a.getFontStyle());
    }

    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) return super.getPreferredSize();
        Insets in = getInsets();
        int width = icon == null ? 0 : icon.getIconWidth() + GAP;
        int height = icon == null ? 0 : icon.getIconHeight();
        for (int i = 0; i < fragments.size(); i++) {
            FontMetrics fm = getFontMetrics(font(attributes.get(i)));
            width += fm.stringWidth(fragments.get(i));
            height = Math.max(height, fm.getHeight());
        }
        if (fragments.isEmpty()) height = Math.max(height, getFontMetrics(font(SimpleTextAttributes.REGULAR_ATTRIBUTES)).getHeight());
        return new Dimension(width + in.left + in.right + 2, height + in.top + in.bottom);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Insets in = getInsets();
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        int x = in.left;
        if (icon != null) {
            icon.paintIcon(this, g, x, (getHeight() - icon.getIconHeight()) / 2);
            x += icon.getIconWidth() + GAP;
        }
        for (int i = 0; i < fragments.size(); i++) {
            SimpleTextAttributes a = attributes.get(i);
            g.setFont(font(a));
            FontMetrics fm = g.getFontMetrics();
            int w = fm.stringWidth(fragments.get(i));
            if (a.getBgColor() != null) {
                g.setColor(a.getBgColor());
                g.fillRect(x, 0, w, getHeight());
            }
            Color fg = a.getFgColor() != null ? a.getFgColor() : getForeground();
            g.setColor(fg);
            int y = (getHeight() - fm.getHeight()) / 2 + fm.getAscent();
            g.drawString(fragments.get(i), x, y);
            // The attributes' wave colour is never painted in this stub, while the platform
            // component draws a waved underline for attributes that ask for it.
            if (a.isUnderline()) g.drawLine(x, y + 1, x + w, y + 1);
            x += w;
        }
    }
}
