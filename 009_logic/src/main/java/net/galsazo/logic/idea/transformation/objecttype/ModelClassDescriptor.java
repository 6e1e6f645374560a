/*
 * Supplies TransformModelClass.DESCRIPTOR with the PRICE_OPTIMIZER icon, the same constant
 * ModelTypeDescriptor uses. "Model class" sorts before "Model types" because 'c' precedes 't'.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformModelClass;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class ModelClassDescriptor extends AbstractTypeDescriptorIdea {
    public ModelClassDescriptor() {
       super(PFXIcons.PRICE_OPTIMIZER);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformModelClass.DESCRIPTOR;
    }

    public static String LABEL = "Model class (MC)";

    @Override
    public String getLabel() {
       return LABEL;
    }
}
