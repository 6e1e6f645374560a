// Stand-in of the IntelliJ Platform API: com.intellij.openapi.actionSystem.ActionPlaces, with only the members the plug-in uses.
package com.intellij.openapi.actionSystem;

public abstract class ActionPlaces {
    public static final String UNKNOWN = "unknown";
    protected ActionPlaces() { }
}
