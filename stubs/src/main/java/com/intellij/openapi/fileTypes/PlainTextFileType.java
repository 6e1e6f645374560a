// Stand-in of the IntelliJ Platform API: com.intellij.openapi.fileTypes.PlainTextFileType.
package com.intellij.openapi.fileTypes;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public class PlainTextFileType implements FileType {
    public static final PlainTextFileType INSTANCE = new PlainTextFileType();

    @Override public String getName() { return "PLAIN_TEXT"; }
    @Override public String getDescription() { return "Plain text"; }
    @Override public String getDefaultExtension() { return "txt"; }
    @Override public Icon getIcon() { return AllIcons.FileTypes.Text; }
    @Override public boolean isBinary() { return false; }
}
