/*
 * Binds the seller transform type to a display label and to the rebate agreement icon, which
 * RebateAgreementTypeDescriptor also uses.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformSeller;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class SellerDescriptor extends AbstractTypeDescriptorIdea {
    public SellerDescriptor() {
        super(PFXIcons.REBATE_AGGREEMENT);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformSeller.DESCRIPTOR;
    }

    /**
     * Public, static and not final, so reassigning it changes every instance's label.
     */
    static public String LABEL = "Seller (SL)";
    @Override
    public String getLabel() {
        return LABEL;
    }
}
