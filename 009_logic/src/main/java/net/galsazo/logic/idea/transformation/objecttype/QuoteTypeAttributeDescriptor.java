/*
 * Binds the quote type attribute transform type to a display label and to the price list icon,
 * which QuoteTypeDescriptor also uses.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformQuoteTypeAttribute;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class QuoteTypeAttributeDescriptor extends AbstractTypeDescriptorIdea {
    public QuoteTypeAttributeDescriptor() {
        super(PFXIcons.PRICE_LIST);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformQuoteTypeAttribute.DESCRIPTOR;
    }

    /**
     * Public, static and not final, so reassigning it changes the label that every instance
     * reports.
     */
    static public String LABEL = "Quote Type attr (QTTAM)";
    @Override
    public String getLabel() {
        return LABEL;
    }
}
