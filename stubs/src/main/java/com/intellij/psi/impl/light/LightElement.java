// Stand-in of the IntelliJ Platform API: com.intellij.psi.impl.light.LightElement.
package com.intellij.psi.impl.light;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiElementBase;

public abstract class LightElement extends PsiElementBase {
    protected final PsiManager myManager;
    private final Language language;

    protected LightElement(PsiManager manager, Language language) {
        myManager = manager;
        this.language = language;
    }

    @Override public PsiManager getManager() { return myManager; }
    @Override public Project getProject() { return myManager == null ? null : myManager.getProject(); }
    @Override public Language getLanguage() { return language; }
}
