// Stand-in of the IntelliJ Platform API: com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileMoveEvent extends VFileEvent {
    private final VirtualFile oldParent;

    public VFileMoveEvent(Object requestor, VirtualFile file, VirtualFile oldParent) {
        super(requestor, file);
        this.oldParent = oldParent;
    }

    public VirtualFile getOldParent() { return oldParent; }
}
