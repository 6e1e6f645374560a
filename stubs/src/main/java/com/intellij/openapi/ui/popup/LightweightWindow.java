// Stand-in of the IntelliJ Platform API: com.intellij.openapi.ui.popup.LightweightWindow.
package com.intellij.openapi.ui.popup;

public interface LightweightWindow {
}
