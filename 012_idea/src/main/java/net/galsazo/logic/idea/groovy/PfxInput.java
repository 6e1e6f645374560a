/*
 * Bundles the element being resolved with the class type, class and file it belongs to, so every
 * PfxLogic and filter reads one fixed set of inputs. The project is taken from the file and the
 * resolve scope from the place, both once at construction.
 */
package net.galsazo.logic.idea.groovy;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;

public class PfxInput
{
    @NotNull
    public final PsiElement     place;
    @NotNull
    public final Project        project;
    @NotNull
    public final PsiClassType   psiClassType;
    @NotNull
    public final PsiClass       psiClass;
    @NotNull
    public final PsiFile        file;
    @NotNull
    public final GlobalSearchScope resolveScope;

    public PfxInput(@NotNull PsiElement place, @NotNull PsiClassType psiClassType, @NotNull PsiClass psiClass, @NotNull PsiFile file)
    {
        this.psiClassType = psiClassType;
        this.psiClass = psiClass;
        this.place = place;
        this.file = file;
        this.project = file.getProject();
        this.resolveScope = place.getResolveScope();
    }
}
