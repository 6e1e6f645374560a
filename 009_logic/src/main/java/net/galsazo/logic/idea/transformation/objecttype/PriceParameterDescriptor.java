/*
 * Binds the pricing parameter transform type to the pricing parameters icon and a display label,
 * through the shared descriptor base class.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformPricingParameter;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class PriceParameterDescriptor extends AbstractTypeDescriptorIdea{
    public PriceParameterDescriptor() {
        super(PFXIcons.PRICING_PARAMETERS);
    }

    static public String LABEL = "Price parameters (LT)";
    @Override
    public String getLabel() {
        return LABEL;
    }

    /**
     * Reads the transform class's static DESCRIPTOR field, so every instance reports that same
     * descriptor.
     */
    @Override
    public TypeDescriptor getObjectType() {
        return TransformPricingParameter.DESCRIPTOR;
    }
}
