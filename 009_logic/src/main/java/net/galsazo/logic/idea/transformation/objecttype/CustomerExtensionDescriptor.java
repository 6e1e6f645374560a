/*
 * Supplies TransformCustomerExtension.DESCRIPTOR with the CUSTOMER_EXTENSIONS icon. It is listed
 * right after customer attributes in deployment order, and its label keeps it after them in sorted
 * order too.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformCustomerExtension;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class CustomerExtensionDescriptor extends AbstractTypeDescriptorIdea {

    public CustomerExtensionDescriptor() {
       super(PFXIcons.CUSTOMER_EXTENSIONS);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformCustomerExtension.DESCRIPTOR;
    }

    public static String LABEL = "Customer extension attr (CX)";

    @Override
    public String getLabel() {
       return LABEL;
    }
}
