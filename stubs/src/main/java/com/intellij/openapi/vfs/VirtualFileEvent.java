// Stand-in of the IntelliJ Platform API: com.intellij.openapi.vfs.VirtualFileEvent.
package com.intellij.openapi.vfs;

import java.util.EventObject;

public class VirtualFileEvent extends EventObject {
    private final VirtualFile file;
    private final Object requestor;

    public VirtualFileEvent(Object requestor, VirtualFile file) {
        super(file);
        this.requestor = requestor;
        this.file = file;
    }

    public VirtualFile getFile() { return file; }

    public Object getRequestor() { return requestor; }

    public String getFileName() { return file.getName(); }
}
