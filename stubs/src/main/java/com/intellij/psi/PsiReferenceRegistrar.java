// Stand-in of the IntelliJ Platform API: com.intellij.psi.PsiReferenceRegistrar: the reference providers of the contributors, with their patterns.
package com.intellij.psi;

import com.intellij.patterns.ElementPattern;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PsiReferenceRegistrar {
    /**
     * One shared registrar holds the providers of all contributors; the platform's registrar is
     * abstract and has no such instance.
     */
    public static final PsiReferenceRegistrar INSTANCE = new PsiReferenceRegistrar();
    private final List<ElementPattern<? extends PsiElement>> patterns = new ArrayList<>();
    private final List<PsiReferenceProvider> providers = new ArrayList<>();

    public synchronized void registerReferenceProvider(ElementPattern<? extends PsiElement> pattern, PsiReferenceProvider provider) {
        patterns.add(pattern);
        providers.add(provider);
    }

    /** The references the registered providers give for an element their patterns accept. */
    public synchronized List<PsiReference> getReferences(PsiElement element) {
        List<PsiReference> result = new ArrayList<>();
        for (int i = 0; i < patterns.size(); i++) {
            ProcessingContext context = new ProcessingContext();
            if (patterns.get(i).accepts(element, context)) Collections.addAll(result, providers.get(i).getReferencesByElement(element, context));
        }
        return result;
    }
}
