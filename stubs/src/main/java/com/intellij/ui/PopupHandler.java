// Stand-in of the IntelliJ Platform API: com.intellij.ui.PopupHandler: calls invokePopup on the popup trigger.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.ActionGroup;
import standin.ide.ActionManagerImpl;

import javax.swing.JComponent;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public abstract class PopupHandler extends MouseAdapter {
    public abstract void invokePopup(Component comp, int x, int y);

    @Override
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) invokePopup(e.getComponent(), e.getX(), e.getY());
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) invokePopup(e.getComponent(), e.getX(), e.getY());
    }

    public static MouseAdapter installPopupHandler(JComponent component, ActionGroup group, String place) {
        PopupHandler handler = new PopupHandler() {
            @Override
            public void invokePopup(Component comp, int x, int y) { ActionManagerImpl.createPopup(group, component, place).show(comp, x, y); }
        };
        component.addMouseListener(handler);
        return handler;
    }
}
