// Stand-in of the IntelliJ Platform API: com.intellij.psi.util.PsiUtilCore.
package com.intellij.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

public class PsiUtilCore {
    public static PsiFile getPsiFile(Project project, VirtualFile file) {
        PsiFile psi = PsiManager.getInstance(project).findFile(file);
        if (psi == null) throw new IllegalArgumentException("No PSI for " + file);
        return psi;
    }
}
