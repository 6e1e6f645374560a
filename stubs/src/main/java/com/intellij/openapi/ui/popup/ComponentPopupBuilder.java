// Stand-in of the IntelliJ Platform API: com.intellij.openapi.ui.popup.ComponentPopupBuilder.
package com.intellij.openapi.ui.popup;

public interface ComponentPopupBuilder {
    JBPopup createPopup();
}
