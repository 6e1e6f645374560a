// Stand-in of the IntelliJ Platform API: com.intellij.debugger.engine.evaluation.TextWithImports.
package com.intellij.debugger.engine.evaluation;

public interface TextWithImports {
    String getText();
}
