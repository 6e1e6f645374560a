/*
 * Binds the product competition config transform type to the product competition icon and a
 * display label, through the shared descriptor base class.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformProductCompetitionConfig;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class ProductCompetitionDescriptor extends AbstractTypeDescriptorIdea {
    public ProductCompetitionDescriptor() {
        super(PFXIcons.PRODUCT_COMPETITION);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformProductCompetitionConfig.DESCRIPTOR;
    }

    /**
     * Public, static and not final, so reassigning it relabels every instance, because getLabel
     * reads it at call time.
     */
    static public String LABEL = "Product competition (PCOMPCO)";
    @Override
    public String getLabel() {
        return LABEL;
    }
}
