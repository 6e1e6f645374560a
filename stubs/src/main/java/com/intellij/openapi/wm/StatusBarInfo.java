// Stand-in of the IntelliJ Platform API: com.intellij.openapi.wm.StatusBarInfo.
package com.intellij.openapi.wm;

public interface StatusBarInfo {
    void setInfo(String text);
}
