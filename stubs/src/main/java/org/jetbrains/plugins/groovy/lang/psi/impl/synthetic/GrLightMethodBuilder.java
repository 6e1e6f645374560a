// Stand-in of the IntelliJ Platform API: org.jetbrains.plugins.groovy.lang.psi.impl.synthetic.GrLightMethodBuilder: a method that no source declares.
package org.jetbrains.plugins.groovy.lang.psi.impl.synthetic;

import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.light.LightElement;
import org.jetbrains.plugins.groovy.GroovyLanguage;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GrLightMethodBuilder extends LightElement implements PsiMethod {
    private final String name;
    private final List<String> modifiers = new ArrayList<>();
    private final Map<String, PsiType> parameters = new LinkedHashMap<>();
    private PsiType returnType;
    private Icon baseIcon;

    public GrLightMethodBuilder(PsiManager manager, String name) {
        super(manager, GroovyLanguage.INSTANCE);
        this.name = name;
    }

    public GrLightMethodBuilder addModifier(String modifier) {
        modifiers.add(modifier);
        return this;
    }

    /**
     * Parameters are keyed by name, so adding a name twice replaces the earlier parameter's type
     * but keeps its first position (a, b, then a again gives a, b); the platform builder keeps
     * every parameter added.
     */
    public GrLightMethodBuilder addParameter(String name, PsiType type) {
        parameters.put(name, type);
        return this;
    }

    public GrLightMethodBuilder setBaseIcon(Icon icon) {
        baseIcon = icon;
        return this;
    }

    public GrLightMethodBuilder setReturnType(PsiType type) {
        returnType = type;
        return this;
    }

    @Override public String getName() { return name; }
    public List<String> getModifiers() { return new ArrayList<>(modifiers); }
    public Map<String, PsiType> getParameters() { return new LinkedHashMap<>(parameters); }
    public PsiType getReturnType() { return returnType; }
    /**
     * The flags are ignored and the base icon comes back as set, or null if it never was; the
     * platform class layers the icon according to the flags.
     */
    @Override public Icon getIcon(int flags) { return baseIcon; }

    @Override
    public String getText() { return name + parameters.keySet() + (returnType != null ? ": " + returnType.getPresentableText() : ""); }
}
