/*
 * Offers completion of type codes by their short names, with each entry showing its enum constant
 * name as type text. The set offered is fixed when the reference is built and defaults to every
 * TypeCode.
 */
package net.galsazo.logic.idea.psi;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import net.galsazo.logic.core.TypeCode;

import org.jetbrains.annotations.NotNull;

public class PfxTypeCodeReference extends PfxAbstractReference {
    /**
     * Type codes this reference offers, in the order they will be listed.
     */
    protected TypeCode[] values;

    /**
     * Fixed subset of pricing and agreement related type codes, suitable as the values argument of
     * the two-argument constructor.
     */
    protected static final TypeCode[] RELATED_TYPE_CODES = {
            TypeCode.PRICERECORD,
            TypeCode.CONTRACT,
            TypeCode.CONTRACTLINEITEM,
            TypeCode.REBATEAGREEMENT,
            TypeCode.REBATEAGREEMENTLINEITEM
    };

    public PfxTypeCodeReference(@NotNull PsiElement element, @NotNull TypeCode[] values) {
        super(element);
        this.values = values;
    }

    public PfxTypeCodeReference(@NotNull PsiElement element) {
        this(element, TypeCode.values());
    }

    @Override
    public @NotNull Object[] getVariants() {
        List<LookupElement> variants = new ArrayList<>();

        for (TypeCode typeCode : values) {
            // The short name is what gets inserted, and the enum name is shown only as a hint
            // beside it.
            variants.add(LookupElementBuilder
                    .create(typeCode.getShortName())
                    .withTypeText(typeCode.name())
            );
        }

        return variants.toArray();
    }
}
