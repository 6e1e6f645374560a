/*
 * Binds the product attribute transform type to the products icon and a display label, through the
 * overrides of the shared descriptor base class.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformProductAttribute;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class ProductAttributeDescriptor extends AbstractTypeDescriptorIdea{
    public ProductAttributeDescriptor() {
        super(PFXIcons.PRODUCTS);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformProductAttribute.DESCRIPTOR;
    }

    /**
     * getLabel reads this static, non-final field on each call, so instances never hold their own
     * copy.
     */
    static public String LABEL = "Product attr (P)";
    @Override
    public String getLabel() {
        return LABEL;
    }
}
