// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.codeInspection.BaseInspection.
package org.jetbrains.plugins.groovy.codeInspection;

import com.intellij.codeInspection.LocalInspectionTool;

public abstract class BaseInspection extends LocalInspectionTool {
    protected abstract BaseInspectionVisitor buildVisitor();

    protected String buildErrorString(Object... args) { return getDisplayName(); }
}
