/*
 * Binds the rebate type attribute transform type to the rebate type attribute icon and a display
 * label, through the shared descriptor base class.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformRebateTypeAttribute;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class RebateTypeAttributeDescriptor extends AbstractTypeDescriptorIdea {
    public RebateTypeAttributeDescriptor() {
        super(PFXIcons.REBATE_TYPES_ATTR);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformRebateTypeAttribute.DESCRIPTOR;
    }

    /**
     * Public, static and not final, so a reassignment changes the label that all instances report.
     */
    static public String LABEL = "Rebate type attr (RB)";
    @Override
    public String getLabel() {
        return LABEL;
    }
}
