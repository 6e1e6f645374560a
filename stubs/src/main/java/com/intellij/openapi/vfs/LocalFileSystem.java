// Stand-in of the IntelliJ Platform API: com.intellij.openapi.vfs.LocalFileSystem, the files of the disk.
package com.intellij.openapi.vfs;

import standin.ide.LocalFileSystemImpl;

import java.io.File;

public abstract class LocalFileSystem extends VirtualFileSystem {
    public static LocalFileSystem getInstance() { return LocalFileSystemImpl.INSTANCE; }

    public abstract VirtualFile findFileByIoFile(File file);

    public abstract VirtualFile refreshAndFindFileByIoFile(File file);

    public abstract VirtualFile refreshAndFindFileByPath(String path);
}
