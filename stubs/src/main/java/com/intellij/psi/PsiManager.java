// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiManager: JSON files give JsonFile, Groovy files GroovyFile, directories PsiDirectory.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import standin.ide.PsiFiles;

public abstract class PsiManager {
    public static PsiManager getInstance(Project project) { return PsiFiles.of(project); }

    public abstract Project getProject();

    public abstract PsiFile findFile(VirtualFile file);

    public abstract PsiDirectory findDirectory(VirtualFile file);
}
