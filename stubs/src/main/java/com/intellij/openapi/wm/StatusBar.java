// Stand-in of the IntelliJ Platform API: com.intellij.openapi.wm.StatusBar.
package com.intellij.openapi.wm;

public interface StatusBar extends StatusBarInfo {
    void setInfo(String text);

    default void setInfo(String text, String requestor) { setInfo(text); }
}
