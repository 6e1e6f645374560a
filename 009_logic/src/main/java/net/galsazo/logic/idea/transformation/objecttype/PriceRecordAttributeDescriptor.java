/*
 * Binds the price record attribute transform type to the price record icon and a display label,
 * through the shared descriptor base class.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformPriceRecordAttribute;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class PriceRecordAttributeDescriptor extends AbstractTypeDescriptorIdea {
    public PriceRecordAttributeDescriptor() {
        super(PFXIcons.PRICE_RECORD);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformPriceRecordAttribute.DESCRIPTOR;
    }

    /**
     * Static and not final, so a reassignment changes the label that getLabel returns for all
     * instances.
     */
    static public String LABEL = "Price record attr (PR)";
    @Override
    public String getLabel() {
        return LABEL;
    }
}
