// Stand-in of the IntelliJ Platform API: com.intellij.openapi.vfs.VirtualFileListener.
package com.intellij.openapi.vfs;

import java.util.EventListener;

public interface VirtualFileListener extends EventListener {
    default void contentsChanged(VirtualFileEvent event) { }

    default void fileCreated(VirtualFileEvent event) { }

    default void fileDeleted(VirtualFileEvent event) { }

    default void beforeFileDeletion(VirtualFileEvent event) { }
}
