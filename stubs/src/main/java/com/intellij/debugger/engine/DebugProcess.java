// Stand-in of the IntelliJ Platform API: com.intellij.debugger.engine.DebugProcess, with only the members the plug-in uses.
package com.intellij.debugger.engine;

public interface DebugProcess {
}
