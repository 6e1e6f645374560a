// Stand-in of the IntelliJ Platform API: com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileCreateEvent extends VFileEvent {
    public VFileCreateEvent(Object requestor, VirtualFile file) { super(requestor, file); }
}
