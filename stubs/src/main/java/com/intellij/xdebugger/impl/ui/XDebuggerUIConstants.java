// Stand-in of the IntelliJ Platform API: com.intellij.xdebugger.impl.ui.XDebuggerUIConstants, with only the members the plug-in uses.
package com.intellij.xdebugger.impl.ui;

import com.intellij.ui.SimpleTextAttributes;

public class XDebuggerUIConstants {
    public static final SimpleTextAttributes TYPE_ATTRIBUTES = new SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, java.awt.Color.GRAY);
    public static final SimpleTextAttributes MODIFYING_VALUE_HIGHLIGHT_ATTRIBUTES = new SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, new java.awt.Color(0x0033B3));
    public static final SimpleTextAttributes COLLECTING_DATA_HIGHLIGHT_ATTRIBUTES = new SimpleTextAttributes(SimpleTextAttributes.STYLE_ITALIC, java.awt.Color.GRAY);
    public static final SimpleTextAttributes VALUE_NAME_ATTRIBUTES = new SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, new java.awt.Color(0x871094));
    protected XDebuggerUIConstants() { }
}
