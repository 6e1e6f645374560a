// Stand-in of the IntelliJ Platform API: com.intellij.openapi.util.SystemInfo.
package com.intellij.openapi.util;

public class SystemInfo {
    public static final String OS_NAME = System.getProperty("os.name", "");
    public static final boolean isMac = OS_NAME.toLowerCase().startsWith("mac");
    public static final boolean isWindows = OS_NAME.toLowerCase().startsWith("windows");
}
