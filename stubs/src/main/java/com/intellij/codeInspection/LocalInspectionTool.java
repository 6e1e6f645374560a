// Stand-in of the IntelliJ Platform API: com.intellij.codeInspection.LocalInspectionTool.
package com.intellij.codeInspection;

public abstract class LocalInspectionTool extends InspectionProfileEntry {
}
