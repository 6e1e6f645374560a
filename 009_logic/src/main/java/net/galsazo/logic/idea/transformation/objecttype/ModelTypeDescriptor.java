/*
 * Supplies TransformModelType.DESCRIPTOR with the shared PRICE_OPTIMIZER icon. It follows model
 * classes directly in deployment order, and label sorting keeps them in that order.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformModelType;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class ModelTypeDescriptor extends AbstractTypeDescriptorIdea {
    public ModelTypeDescriptor() {
       super(PFXIcons.PRICE_OPTIMIZER);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformModelType.DESCRIPTOR;
    }

    public static String LABEL = "Model types (MT)";

    @Override
    public String getLabel() {
       return LABEL;
    }
}
