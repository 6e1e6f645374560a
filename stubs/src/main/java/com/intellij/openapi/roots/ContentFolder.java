// Stand-in of the IntelliJ Platform API: com.intellij.openapi.roots.ContentFolder.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

public interface ContentFolder {
    VirtualFile getFile();

    String getUrl();

    ContentEntry getContentEntry();
}
