// Stand-in of the IntelliJ Platform API: com.intellij.openapi.ui.popup.JBPopup.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.Disposable;

import java.awt.Component;
import java.awt.Point;

public interface JBPopup extends Disposable, LightweightWindow {
    void showInFocusCenter();

    void showInScreenCoordinates(Component owner, Point point);

    void showUnderneathOf(Component component);

    void cancel();

    boolean isVisible();
}
