// Stand-in of the IntelliJ Platform API: com.intellij.debugger.ui.tree.render.TypeRenderer.
package com.intellij.debugger.ui.tree.render;

public class TypeRenderer {
    private String className = "java.lang.Object";

    public String getClassName() { return className; }

    public void setClassName(String className) { this.className = className; }
}
