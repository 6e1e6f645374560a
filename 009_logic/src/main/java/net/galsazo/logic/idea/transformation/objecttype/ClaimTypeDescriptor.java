/*
 * Maps TransformClaimType.DESCRIPTOR to the CLAIM_TYPE icon and a label. Starting with "Cl", that
 * label sorts after every "Calculat..." label because 'l' follows 'a'.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformClaimType;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class ClaimTypeDescriptor extends AbstractTypeDescriptorIdea {
    public ClaimTypeDescriptor() {
       super(PFXIcons.CLAIM_TYPE);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformClaimType.DESCRIPTOR;
    }

    public static String LABEL = "Claim Type (CLT)";

    @Override
    public String getLabel() {
       return LABEL;
    }
}
