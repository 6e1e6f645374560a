// Stand-in of the IntelliJ Platform API: com.intellij.xdebugger.impl.ui.DebuggerUIUtil, with only the members the plug-in uses.
package com.intellij.xdebugger.impl.ui;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import javax.swing.JComponent;

public class DebuggerUIUtil {
    protected DebuggerUIUtil() { }
    public static EditorColorsScheme getColorScheme(JComponent component) { return com.intellij.openapi.editor.colors.EditorColorsManager.getInstance().getGlobalScheme(); }
}
