/*
 * Maps TransformDealPlanType.DESCRIPTOR to the PRICE_LIST icon and a label. "Deal Plan Type (DPT)"
 * sorts after the "Da..." labels because 'e' follows 'a'.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformDealPlanType;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class DealPlanTypeDescriptor extends AbstractTypeDescriptorIdea {

    public DealPlanTypeDescriptor() {
       super(PFXIcons.PRICE_LIST);
    }


    @Override
    public TypeDescriptor getObjectType() {
        return TransformDealPlanType.DESCRIPTOR;
    }

    public static String LABEL = "Deal Plan Type (DPT)";

    @Override
    public String getLabel() {
       return LABEL;
    }
}
