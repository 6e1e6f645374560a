// Stand-in of the IntelliJ Platform API: com.intellij.openapi.ui.InputValidator, with only the members the plug-in uses.
package com.intellij.openapi.ui;

public interface InputValidator {
    boolean canClose(String p0);
    boolean checkInput(String p0);
}
