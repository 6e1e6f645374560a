// Stand-in of the IntelliJ Platform API: com.intellij.openapi.vcs.FilePath.
package com.intellij.openapi.vcs;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

public interface FilePath {
    String getPath();

    default String getName() { return new File(getPath()).getName(); }

    default File getIOFile() { return new File(getPath()); }

    default VirtualFile getVirtualFile() { return LocalFileSystem.getInstance().findFileByPath(getPath()); }
}
