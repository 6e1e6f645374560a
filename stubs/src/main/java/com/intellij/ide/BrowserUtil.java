// Stand-in of the IntelliJ Platform API: com.intellij.ide.BrowserUtil. It prints the URL it is asked to open.
package com.intellij.ide;

public class BrowserUtil {
    /**
     * Prints only; the platform opens the browser.
     */
    public static void browse(String url) { System.out.println("Open in browser: " + url); }
}
