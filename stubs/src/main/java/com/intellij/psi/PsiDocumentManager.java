// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiDocumentManager.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;

public class PsiDocumentManager {
    private static final PsiDocumentManager INSTANCE = new PsiDocumentManager();

    public static PsiDocumentManager getInstance(Project project) { return INSTANCE; }

    public Document getDocument(PsiFile file) { return file == null ? null : FileDocumentManager.getInstance().getDocument(file.getVirtualFile()); }

    /**
     * Does nothing here; the platform reparses the PSI from the document.
     */
    public void commitDocument(Document document) { }
}
