/*
 * Binds the rebate agreement template attribute transform type to its own template attribute icon
 * and a display label, through the shared descriptor base class.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformRebateAgreementTemplateAttribute;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class RebateAgreementTemplateAttributeDescriptor extends AbstractTypeDescriptorIdea {
    public RebateAgreementTemplateAttributeDescriptor() {
        super(PFXIcons.REBATE_AGGREEMENT_TEMPL_ATTR);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformRebateAgreementTemplateAttribute.DESCRIPTOR;
    }

    /**
     * getLabel reads this static, non-final field at call time, so a reassignment reaches every
     * instance.
     */
    static public String LABEL = "Rebate template attr (RATM)";
    @Override
    public String getLabel() {
        return LABEL;
    }
}
