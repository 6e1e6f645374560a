// Stand-in of the IntelliJ Platform API: com.intellij.openapi.vfs.VirtualFileManager.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.util.messages.Topic;

public class VirtualFileManager {
    public static final Topic<BulkFileListener> VFS_CHANGES = new Topic<>("NewVirtualFileSystem changes", BulkFileListener.class);
    private static final VirtualFileManager INSTANCE = new VirtualFileManager();

    public static VirtualFileManager getInstance() { return INSTANCE; }

    public VirtualFile findFileByUrl(String url) {
        return url.startsWith("file://") ? LocalFileSystem.getInstance().findFileByPath(url.substring("file://".length())) : null;
    }

    public VirtualFile refreshAndFindFileByUrl(String url) {
        return url.startsWith("file://") ? LocalFileSystem.getInstance().refreshAndFindFileByPath(url.substring("file://".length())) : null;
    }
}
