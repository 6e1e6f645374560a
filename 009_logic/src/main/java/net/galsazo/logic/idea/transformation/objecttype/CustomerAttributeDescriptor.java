/*
 * Maps TransformCustomerAttribute.DESCRIPTOR to the CUSTOMERS icon and a label. That label
 * precedes "Customer extension attr (CX)" because, after "Customer ", 'a' precedes 'e'.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformCustomerAttribute;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class CustomerAttributeDescriptor extends AbstractTypeDescriptorIdea {
    public CustomerAttributeDescriptor() {
       super(PFXIcons.CUSTOMERS);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformCustomerAttribute.DESCRIPTOR;
    }

    public static String LABEL = "Customer attr (C)";

    @Override
    public String getLabel() {
       return LABEL;
    }
}
