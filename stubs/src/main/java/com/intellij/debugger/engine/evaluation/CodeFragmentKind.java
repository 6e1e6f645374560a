// Stand-in of the IntelliJ Platform API: com.intellij.debugger.engine.evaluation.CodeFragmentKind, with only the members the plug-in uses.
package com.intellij.debugger.engine.evaluation;

public enum CodeFragmentKind {
    EXPRESSION;
}
