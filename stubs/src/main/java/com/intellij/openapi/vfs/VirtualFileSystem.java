// Stand-in of the IntelliJ Platform API: com.intellij.openapi.vfs.VirtualFileSystem.
package com.intellij.openapi.vfs;

public abstract class VirtualFileSystem {
    public abstract VirtualFile findFileByPath(String path);

    public abstract void addVirtualFileListener(VirtualFileListener listener);

    public abstract void removeVirtualFileListener(VirtualFileListener listener);
}
