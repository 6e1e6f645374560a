// Stand-in of the IntelliJ Platform API: com.intellij.openapi.roots.ContentEntry.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

public interface ContentEntry {
    VirtualFile getFile();

    String getUrl();

    SourceFolder[] getSourceFolders();

    SourceFolder addSourceFolder(VirtualFile file, boolean isTestSource);

    SourceFolder addSourceFolder(String url, boolean isTestSource);

    void removeSourceFolder(SourceFolder folder);
}
