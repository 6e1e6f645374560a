/*
 * Binds the product extension transform type to the product extensions icon and a display label,
 * through the shared descriptor base class.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformProductExtension;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class ProductExtensionDescriptor extends AbstractTypeDescriptorIdea {
    public ProductExtensionDescriptor() {
        super(PFXIcons.PRODUCT_EXTENSIONS);
    }

    /**
     * The descriptor comes from a static field of the transform class, so all instances share it.
     */
    @Override
    public TypeDescriptor getObjectType() {
        return TransformProductExtension.DESCRIPTOR;
    }

    static public String LABEL = "Product extensions (PX)";

    @Override
    public String getLabel() {
        return LABEL;
    }
}
