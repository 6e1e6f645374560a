// Stand-in of the IntelliJ Platform API: com.intellij.debugger.engine.evaluation.EvaluationContextImpl.
package com.intellij.debugger.engine.evaluation;

import com.intellij.debugger.engine.DebugProcessImpl;

public class EvaluationContextImpl implements EvaluationContext {
    private final DebugProcessImpl debugProcess;

    public EvaluationContextImpl(DebugProcessImpl debugProcess) { this.debugProcess = debugProcess; }

    public DebugProcessImpl getDebugProcess() { return debugProcess; }
}
