// Stand-in of the IntelliJ Platform API: com.intellij.openapi.fileEditor.impl.text.PsiAwareTextEditorImpl.
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Adds nothing to TextEditorImpl in this stub, unlike the platform class, which adds PSI-aware
 * highlighting.
 */
public class PsiAwareTextEditorImpl extends TextEditorImpl {
    public PsiAwareTextEditorImpl(Project project, VirtualFile file, TextEditorProvider provider) { super(project, file, provider); }
}
