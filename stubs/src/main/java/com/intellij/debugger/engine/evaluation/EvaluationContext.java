// Stand-in of the IntelliJ Platform API: com.intellij.debugger.engine.evaluation.EvaluationContext, with only the members the plug-in uses.
package com.intellij.debugger.engine.evaluation;

public interface EvaluationContext {
}
