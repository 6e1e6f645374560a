/*
 * Supplies TransformCalculationFlow.DESCRIPTOR with the CALCULATION_FLOW icon. Its label sorts
 * before "Calculation logics (F)" because, after "Calculation ", 'f' precedes 'l'.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformCalculationFlow;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class CalculationFlowDescriptor extends AbstractTypeDescriptorIdea {
    public CalculationFlowDescriptor() {
       super(PFXIcons.CALCULATION_FLOW);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformCalculationFlow.DESCRIPTOR;
    }

    public static String LABEL = "Calculation flows (CF)";

    @Override
    public String getLabel() {
       return LABEL;
    }
}
