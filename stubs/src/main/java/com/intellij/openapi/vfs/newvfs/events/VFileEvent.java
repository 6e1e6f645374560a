// Stand-in of the IntelliJ Platform API: com.intellij.openapi.vfs.newvfs.events.VFileEvent.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class VFileEvent {
    private final Object requestor;
    private final VirtualFile file;

    protected VFileEvent(Object requestor, VirtualFile file) {
        this.requestor = requestor;
        this.file = file;
    }

    public VirtualFile getFile() { return file; }

    public Object getRequestor() { return requestor; }

    public String getPath() { return file.getPath(); }

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + getPath() + "]"; }
}
