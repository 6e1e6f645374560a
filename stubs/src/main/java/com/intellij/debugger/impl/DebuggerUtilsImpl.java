// Stand-in of the IntelliJ Platform API: com.intellij.debugger.impl.DebuggerUtilsImpl, with only the members the plug-in uses.
package com.intellij.debugger.impl;

import com.intellij.debugger.engine.DebugProcess;

public class DebuggerUtilsImpl {
    protected DebuggerUtilsImpl() { }
    /**
     * Always false here. In IntelliJ, it tells whether the process is remote.
     */
    public static boolean isRemote(DebugProcess p0) { return false; }
}
