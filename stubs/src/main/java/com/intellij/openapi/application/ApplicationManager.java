// Stand-in of the IntelliJ Platform API: com.intellij.openapi.application.ApplicationManager.
package com.intellij.openapi.application;

import standin.ide.Host;

public class ApplicationManager {
    public static Application getApplication() { return Host.application(); }
}
