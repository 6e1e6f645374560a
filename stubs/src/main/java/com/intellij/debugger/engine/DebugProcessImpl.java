// Stand-in of the IntelliJ Platform API: com.intellij.debugger.engine.DebugProcessImpl, with only the members the plug-in uses.
package com.intellij.debugger.engine;

public abstract class DebugProcessImpl implements DebugProcess {
    protected DebugProcessImpl() { }
}
