/*
 * Completes a string literal with type codes. Each reference holds a fixed array of TypeCode
 * values, either all of them by default or a given subset. getVariants turns each value into a
 * lookup entry keyed by its short name.
 */
package net.galsazo.logic.idea.psi;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.idea.groovy.logic.TypeCode2DomainClass;

import org.jetbrains.annotations.NotNull;

public class PfxTypeCodeReference extends PfxAbstractReference {

    protected TypeCode[] values;

    /**
     * Subset used for the related-object filter methods, which are offered only these five type
     * codes.
     */
    protected static final TypeCode[] RELATED_TYPE_CODES = new TypeCode[]{
            TypeCode.PRICERECORD,
            TypeCode.CONTRACT,
            TypeCode.CONTRACTLINEITEM,
            TypeCode.REBATEAGREEMENT,
            TypeCode.REBATEAGREEMENTLINEITEM,
    };

    public PfxTypeCodeReference(@NotNull PsiElement element, @NotNull TypeCode[] values) {
        super(element);
        this.values = values;
    }

    public PfxTypeCodeReference(@NotNull PsiElement element) {
        this(element, TypeCode.values());
    }

    @NotNull
    @Override
    public Object[] getVariants() {
        List<LookupElement> list = new ArrayList<>();

        for (TypeCode description : values) {
            String domainShortName = description.getShortName();
            // The type text shows the domain class simple name when TypeCode2DomainClass finds one
            // for the short name. Otherwise it falls back to the enum constant's own name.
            String domainSimpleName = TypeCode2DomainClass.findDomainClassSimpleName(domainShortName);
            list.add(LookupElementBuilder.create(domainShortName).withTypeText(domainSimpleName != null ? domainSimpleName : description.name()));
        }

        return list.toArray();
    }

}
