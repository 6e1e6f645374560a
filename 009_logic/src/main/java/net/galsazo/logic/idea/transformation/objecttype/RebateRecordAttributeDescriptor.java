/*
 * Binds the rebate record attribute transform type to the rebate records icon and a display label,
 * through the shared descriptor base class.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformRebateRecordAttribute;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class RebateRecordAttributeDescriptor extends AbstractTypeDescriptorIdea{
    public RebateRecordAttributeDescriptor() {
        super(PFXIcons.REBATE_RECORDS);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformRebateRecordAttribute.DESCRIPTOR;
    }

    /**
     * getLabel reads this static, non-final field on each call, so reassigning it relabels every
     * instance.
     */
    static public String LABEL = "Rebate record attr (RR)";
    @Override
    public String getLabel() {
        return LABEL;
    }
}
