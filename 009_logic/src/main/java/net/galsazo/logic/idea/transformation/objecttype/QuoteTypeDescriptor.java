/*
 * Binds the quote type transform type to a display label and to the price list icon, the same icon
 * QuoteTypeAttributeDescriptor uses.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformQuoteType;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class QuoteTypeDescriptor extends AbstractTypeDescriptorIdea {
    public QuoteTypeDescriptor() {
        super(PFXIcons.PRICE_LIST);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformQuoteType.DESCRIPTOR;
    }

    /**
     * Static and mutable, so getLabel reports its current value for all instances.
     */
    static public String LABEL = "Quote Type (QTT)";
    @Override
    public String getLabel() {
        return LABEL;
    }
}
