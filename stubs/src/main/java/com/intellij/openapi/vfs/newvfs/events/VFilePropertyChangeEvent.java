// Stand-in of the IntelliJ Platform API: com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent.
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFilePropertyChangeEvent extends VFileEvent {
    private final String propertyName;
    private final Object oldValue;
    private final Object newValue;

    public VFilePropertyChangeEvent(Object requestor, VirtualFile file, String propertyName, Object oldValue, Object newValue) {
        super(requestor, file);
        this.propertyName = propertyName;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public String getPropertyName() { return propertyName; }

    public Object getOldValue() { return oldValue; }

    public Object getNewValue() { return newValue; }
}
