/*
 * Maps TransformContractAttribute.DESCRIPTOR to the PFXIcons.CONTRACT_TERM_TYPES icon and a label.
 * "Contract attr" sorts before the "Contract term..." labels because 'a' precedes 't'.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformContractAttribute;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class ContractAttributeDescriptor extends AbstractTypeDescriptorIdea {
    public ContractAttributeDescriptor() { super(PFXIcons.CONTRACT_TERM_TYPES); }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformContractAttribute.DESCRIPTOR;
    }

    public static String LABEL = "Contract attr (CTAM)";

    @Override
    public String getLabel() {
       return LABEL;
    }
}
