/*
 * Describes a method by name, return type and parameters, with every type held as a type name
 * string, and turns that description into a light Groovy PsiMethod. Callers build it fluently with
 * the constructors and addParam, then call createPsiMethod for each PfxInput. Type names are
 * converted to PsiTypes only at that point.
 */
package net.galsazo.logic.idea.groovy;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiType;

import java.util.ArrayList;
import java.util.List;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.logic.idea.groovy.logic.LogicUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.groovy.lang.psi.impl.synthetic.GrLightMethodBuilder;

public class PfxMethod
{
    @NotNull
    public final String name;
    @NotNull
    public final String type;
    public final List<PfxMethodParam> params;

    /**
     * Without a type the return type is java.lang.Object, taken from Object.class.getName().
     */
    public PfxMethod(@NotNull String name)
    {
        this(name, Object.class);
    }

    public PfxMethod(@NotNull String name, @NotNull Class<?> type)
    {
        this(name, type.getName());
    }

    public PfxMethod(@NotNull String name, @NotNull String type)
    {
        this.params = new ArrayList<>();
        this.name = name;
        this.type = type;
    }

    @NotNull
    public PfxMethod addParam(@NotNull String name)
    {
        return addParam(name, Object.class);
    }

    @NotNull
    public PfxMethod addParam(@NotNull String name, @NotNull Class<?> type)
    {
        return addParam(name, type.getName());
    }

    /**
     * Parameters keep insertion order, which is the order they are added to the built method;
     * returns this so calls chain.
     */
    @NotNull
    public PfxMethod addParam(@NotNull String name, @NotNull String type)
    {
        params.add(new PfxMethodParam(name, type));
        return this;
    }

    @NotNull
    public PsiMethod createPsiMethod(@NotNull PfxInput input)
    {
        // A new light method is built on each call, owned by the input file's PsiManager, so one
        // description can serve several inputs.
        final GrLightMethodBuilder builder = new GrLightMethodBuilder(input.file.getManager(), name);
        builder.addModifier(PsiModifier.PUBLIC);
        builder.setBaseIcon(PFXIcons.PFX_LOGO_ICON);

        // The return type and each parameter type go through LogicUtils.convertToPsiType with the
        // input's place as context.
        final PsiType returnType = LogicUtils.convertToPsiType(this.type, input.place);
        builder.setReturnType(returnType);

        for (PfxMethodParam pfxParam : this.params) {
            final PsiType paramType = LogicUtils.convertToPsiType(pfxParam.type, input.place);
            builder.addParameter(pfxParam.name, paramType);
        }
        return builder;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("PfxMethod [name = '").append(this.name).append("', type = ").append(this.type).append(", params[");
        // Each parameter is followed by ' | ', including the last; one parameter a of type Object
        // gives params[name = 'a, type = java.lang.Object | ]].
        this.params.forEach(p ->
        {
            sb.append(p.toString()).append(" | ");
        });
        sb.append("]]");
        return sb.toString();
    }

    public static class PfxMethodParam
    {
        @NotNull
        public final String name;
        @NotNull
        public final String type;

        public PfxMethodParam(@NotNull String name)
        {
            this(name, Object.class);
        }

        public PfxMethodParam(@NotNull String name, @NotNull Class<?> type)
        {
            this(name, type.getName());
        }

        public PfxMethodParam(@NotNull String name, @NotNull String type)
        {
            this.name = name;
            this.type = type;
        }

        @Override
        public String toString()
        {
            return "name = '" + this.name + ", type = " + this.type;
        }
    }
}
