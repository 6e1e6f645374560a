/*
 * Binds the rebate agreement type transform type to a display label and to the rebate agreement
 * icon, which SellerDescriptor also uses.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformRebateAgreementType;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class RebateAgreementTypeDescriptor extends AbstractTypeDescriptorIdea {
    public RebateAgreementTypeDescriptor() {
        super(PFXIcons.REBATE_AGGREEMENT);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformRebateAgreementType.DESCRIPTOR;
    }

    /**
     * Static and not final, so getLabel returns its current value for all instances.
     */
    static public String LABEL = "Rebate agreement type (HRT)";
    @Override
    public String getLabel() {
        return LABEL;
    }
}
