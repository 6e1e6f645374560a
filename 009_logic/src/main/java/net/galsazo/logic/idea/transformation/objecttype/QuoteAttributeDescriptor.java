/*
 * Binds the quote attribute transform type to the quotes icon and a display label, through the
 * shared descriptor base class.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformQuoteAttribute;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class QuoteAttributeDescriptor extends AbstractTypeDescriptorIdea{
    public QuoteAttributeDescriptor() {
        super(PFXIcons.QUOTES);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformQuoteAttribute.DESCRIPTOR;
    }

    /**
     * getLabel reads this static, non-final field on each call, so a reassignment applies to all
     * instances.
     */
    static public String LABEL = "Quote attr (QAM)";
    @Override
    public String getLabel() {
        return LABEL;
    }
}
