// Stand-in of the IntelliJ Platform API: com.intellij.framework.FrameworkType.
package com.intellij.framework;

import javax.swing.Icon;

public abstract class FrameworkType {
    private final String id;

    protected FrameworkType(String id) { this.id = id; }

    public String getId() { return id; }

    public abstract String getPresentableName();

    public abstract Icon getIcon();
}
