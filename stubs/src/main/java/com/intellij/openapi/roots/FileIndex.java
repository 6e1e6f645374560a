// Stand-in of the IntelliJ Platform API: com.intellij.openapi.roots.FileIndex.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

public interface FileIndex {
    boolean isInContent(VirtualFile file);
}
