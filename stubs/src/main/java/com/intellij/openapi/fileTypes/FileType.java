// Stand-in of the IntelliJ Platform API: com.intellij.openapi.fileTypes.FileType.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;

public interface FileType {
    String getName();

    String getDescription();

    String getDefaultExtension();

    Icon getIcon();

    boolean isBinary();

    default boolean isReadOnly() { return false; }

    default String getCharset(VirtualFile file, byte[] content) { return null; }
}
