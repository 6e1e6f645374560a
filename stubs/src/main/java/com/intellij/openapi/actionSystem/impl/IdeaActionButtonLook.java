// Stand-in of the IntelliJ Platform API: com.intellij.openapi.actionSystem.impl.IdeaActionButtonLook: a pushed button gets a darker rounded background,
// a hovered one a lighter one.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.ActionButtonComponent;
import com.intellij.openapi.actionSystem.ex.ActionButtonLook;

import javax.swing.JComponent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class IdeaActionButtonLook extends ActionButtonLook {
    @Override
    public void paintBackground(Graphics g, ActionButtonComponent component, int state) {
        if (state == ActionButtonComponent.NORMAL || !(component instanceof Component)) return;
        Component c = (Component) component;
        // Fixed gray shades replace the platform's theme-dependent pressed and hover colors.
        g.setColor(state == ActionButtonComponent.PUSHED ? new Color(0xCFCFCF) : new Color(0xDFDFDF));
        g.fillRoundRect(0, 0, c.getWidth(), c.getHeight(), 6, 6);
    }

    @Override
    public void paintBorder(Graphics g, JComponent component, int state) {
        if (state == ActionButtonComponent.NORMAL) return;
        g.setColor(new Color(0xAFAFAF));
        g.drawRoundRect(0, 0, component.getWidth() - 1, component.getHeight() - 1, 6, 6);
    }
}
