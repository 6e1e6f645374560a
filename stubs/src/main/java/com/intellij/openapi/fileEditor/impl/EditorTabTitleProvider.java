// Stand-in of the IntelliJ Platform API: com.intellij.openapi.fileEditor.impl.EditorTabTitleProvider, with only the members the plug-in uses.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface EditorTabTitleProvider {
    String getEditorTabTitle(Project p0, VirtualFile p1);
}
