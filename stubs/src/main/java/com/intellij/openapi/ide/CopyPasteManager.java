// Stand-in of the IntelliJ Platform API: com.intellij.openapi.ide.CopyPasteManager: the system clipboard (kept in memory without a screen).
package com.intellij.openapi.ide;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;

public class CopyPasteManager {
    private static final CopyPasteManager INSTANCE = new CopyPasteManager();
    private final Clipboard clipboard = GraphicsEnvironment.isHeadless() ? new Clipboard("standin") : Toolkit.getDefaultToolkit().getSystemClipboard();

    public static CopyPasteManager getInstance() { return INSTANCE; }

    public void setContents(Transferable content) { clipboard.setContents(content, null); }

    public Transferable getContents() { return clipboard.getContents(null); }
}
