// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.lang.psi.impl.synthetic.GrLightVariable: a variable that no source declares.
package org.jetbrains.plugins.groovy.lang.psi.impl.synthetic;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.impl.light.LightElement;
import org.jetbrains.plugins.groovy.GroovyLanguage;

import java.util.ArrayList;
import java.util.List;

public class GrLightVariable extends LightElement implements PsiVariable {
    private final String name;
    /**
     * The type is kept only as text, so getText gives, for example, "String name", and no type
     * object is ever built; the platform class makes a PsiType from this text.
     */
    private final String type;
    private final List<PsiElement> declarations;
    private final PsiElement scope;

    public GrLightVariable(PsiManager manager, String name, String type, List<PsiElement> declarations, PsiElement scope) {
        super(manager, GroovyLanguage.INSTANCE);
        this.name = name;
        this.type = type;
        this.declarations = new ArrayList<>(declarations);
        this.scope = scope;
    }

    @Override public String getName() { return name; }
    public String getTypeText() { return type; }
    public List<PsiElement> getDeclarations() { return new ArrayList<>(declarations); }
    @Override public PsiElement getParent() { return scope; }
    @Override public PsiFile getContainingFile() { return scope == null ? null : scope.getContainingFile(); }
    @Override public String getText() { return type + " " + name; }
}
