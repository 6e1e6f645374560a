// Stand-in of the IntelliJ Platform API: com.intellij.codeInspection.InspectionProfileEntry.
package com.intellij.codeInspection;

public abstract class InspectionProfileEntry {
    public String getDisplayName() { return getShortName(); }

    public String getGroupDisplayName() { return ""; }

    public String getShortName() {
        String name = getClass().getSimpleName();
        return name.endsWith("Inspection") ? name.substring(0, name.length() - "Inspection".length()) : name;
    }
}
