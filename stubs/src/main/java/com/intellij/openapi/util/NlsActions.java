// Stand-in of the IntelliJ Platform API: com.intellij.openapi.util.NlsActions, with only the members the plug-in uses.
package com.intellij.openapi.util;

public class NlsActions {
    protected NlsActions() { }
    public @interface ActionText {
    }
}
