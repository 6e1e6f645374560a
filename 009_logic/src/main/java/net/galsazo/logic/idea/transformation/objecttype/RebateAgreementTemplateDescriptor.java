/*
 * Binds the rebate agreement template transform type to the rebate agreement template icon and a
 * display label, through the shared descriptor base class.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformRebateAgreementTemplate;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class RebateAgreementTemplateDescriptor extends AbstractTypeDescriptorIdea {
    public RebateAgreementTemplateDescriptor() {
        super(PFXIcons.REBATE_AGGREEMENT_TEMPL);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformRebateAgreementTemplate.DESCRIPTOR;
    }

    /**
     * Public, static and not final, so any reassignment changes what every instance's getLabel
     * returns.
     */
    static public String LABEL = "Rebate templates (RAT)";
    @Override
    public String getLabel() {
        return LABEL;
    }
}
