/*
 * Describes the pricing parameter object type to the IDE, pairing the transform's descriptor with
 * a display label and icon.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import javax.swing.Icon;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformPricingParameter;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class PricingParameterDescriptor extends AbstractTypeDescriptorIdea {

    /**
     * getLabel reads this static field on each call, so reassigning it changes the label for every
     * instance.
     */
    public static String LABEL = "Pricing parameters (LT)";
    @Override
    public TypeDescriptor getObjectType() {
        return TransformPricingParameter.DESCRIPTOR;
    }

    @Override
    public String getLabel() {
        return LABEL;
    }

    @Override
    public Icon getIcon() {
        return PFXIcons.PRICING_PARAMETERS;
    }
}
