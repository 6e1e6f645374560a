// Stand-in of the IntelliJ Platform API: com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileDeleteEvent extends VFileEvent {
    public VFileDeleteEvent(Object requestor, VirtualFile file) { super(requestor, file); }
}
