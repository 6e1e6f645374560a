// Stand-in of the IntelliJ Platform API: com.intellij.openapi.actionSystem.ex.ActionButtonLook (paintBackground in the form the plug-in calls).
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.ActionButtonComponent;

import javax.swing.Icon;
import javax.swing.JComponent;
import java.awt.Graphics;

public abstract class ActionButtonLook {
    public abstract void paintBackground(Graphics g, ActionButtonComponent component, int state);

    public abstract void paintBorder(Graphics g, JComponent component, int state);

    public <ButtonType extends JComponent & ActionButtonComponent> void paintIcon(Graphics g, ButtonType button, Icon icon) {
        if (icon == null) return;
        int x = (button.getWidth() - icon.getIconWidth()) / 2;
        int y = (button.getHeight() - icon.getIconHeight()) / 2;
        icon.paintIcon(button, g, x, y);
    }
}
