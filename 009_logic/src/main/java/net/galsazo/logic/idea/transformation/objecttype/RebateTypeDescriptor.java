/*
 * Binds the rebate type transform type to the rebate types icon and a display label, through the
 * shared descriptor base class.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformRebateType;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class RebateTypeDescriptor extends AbstractTypeDescriptorIdea {
    public RebateTypeDescriptor() {
        super(PFXIcons.REBATE_TYPES);
    }

    /**
     * Reads the transform class's static DESCRIPTOR field, so all instances share one descriptor.
     */
    @Override
    public TypeDescriptor getObjectType() {
        return TransformRebateType.DESCRIPTOR;
    }

    static public String LABEL = "Rebate types (RBT)";
    @Override
    public String getLabel() {
        return LABEL;
    }
}
