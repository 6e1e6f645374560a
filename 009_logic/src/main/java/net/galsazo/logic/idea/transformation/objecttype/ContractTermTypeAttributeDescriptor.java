/*
 * Supplies TransformContractTermTypeAttribute.DESCRIPTOR with the CONTRACT_TERM_TYPE icon, which
 * ContractTermTypeDescriptor also uses. Its label sorts before "Contract term types (CTT)" because
 * a space precedes 's'.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformContractTermTypeAttribute;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class ContractTermTypeAttributeDescriptor extends AbstractTypeDescriptorIdea {
    public ContractTermTypeAttributeDescriptor() { super(PFXIcons.CONTRACT_TERM_TYPE); }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformContractTermTypeAttribute.DESCRIPTOR;
    }

    public static String LABEL = "Contract term type attr (CT)";

    @Override
    public String getLabel() {
       return LABEL;
    }
}
