// Stand-in of the IntelliJ Platform API: com.intellij.psi.JavaPsiFacade.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.source.PsiClassReferenceType;

public abstract class JavaPsiFacade {
    /**
     * Every text becomes a class type here; IntelliJ parses it and rejects bad text.
     */
    public static PsiElementFactory getElementFactory(Project project) { return (text, context) -> new PsiClassReferenceType(text.trim()); }
}
