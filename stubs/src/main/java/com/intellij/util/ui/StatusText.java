// Stand-in of the IntelliJ Platform API: com.intellij.util.ui.StatusText: the text a component shows while it is empty (a table without rows, a list
// without items), painted in grey in its middle.
package com.intellij.util.ui;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class StatusText {
    private final JComponent owner;
    private String text = "";

    public StatusText(JComponent owner) { this.owner = owner; }

    public StatusText setText(String text) {
        this.text = text == null ? "" : text;
        if (owner != null) owner.repaint();
        return this;
    }

    public String getText() { return text; }

    public boolean isShowing() {
        if (owner instanceof JTable) return ((JTable) owner).getRowCount() == 0;
        if (owner instanceof JList) return ((JList<?>) owner).getModel().getSize() == 0;
        if (owner instanceof JTree) return ((JTree) owner).getRowCount() == 0;
        if (owner instanceof JTextComponent) return ((JTextComponent) owner).getText().isEmpty() && !owner.hasFocus();
        return false;
    }

    /** Paints the text in the middle of the owner while it is empty. */
    public void paint(Graphics g) {
        if (text.isEmpty() || !isShowing()) return;
        FontMetrics fm = g.getFontMetrics();
        g.setColor(Color.GRAY);
        int x = Math.max(4, (owner.getWidth() - fm.stringWidth(text)) / 2);
        g.drawString(text, x, Math.min(owner.getHeight() / 2, 40) + fm.getAscent() / 2);
    }
}
