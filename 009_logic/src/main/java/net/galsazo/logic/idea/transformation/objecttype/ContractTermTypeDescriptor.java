/*
 * Supplies TransformContractTermType.DESCRIPTOR with the shared CONTRACT_TERM_TYPE icon. It is
 * listed after contract term type attributes in deployment order, and label sorting keeps the same
 * relative order.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformContractTermType;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class ContractTermTypeDescriptor extends AbstractTypeDescriptorIdea {
    public ContractTermTypeDescriptor() { super(PFXIcons.CONTRACT_TERM_TYPE); }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformContractTermType.DESCRIPTOR;
    }

    public static String LABEL = "Contract term types (CTT)";

    @Override
    public String getLabel() {
       return LABEL;
    }
}
