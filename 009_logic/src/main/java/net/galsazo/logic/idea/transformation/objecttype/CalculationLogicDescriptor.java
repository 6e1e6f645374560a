/*
 * Supplies TransformCalculationLogic.DESCRIPTOR with the CALCULATION_LOGIC icon. getDefaultIndex
 * finds this class by instanceof, so its position in the label-sorted ALL_DESCRIPTORS becomes the
 * default index.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class CalculationLogicDescriptor extends AbstractTypeDescriptorIdea {
   public CalculationLogicDescriptor() {
      super(PFXIcons.CALCULATION_LOGIC);
   }

   @Override
   public TypeDescriptor getObjectType() {
      return TransformCalculationLogic.DESCRIPTOR;
   }

   public static String LABEL = "Calculation logics (F)";

   @Override
   public String getLabel() {
      return LABEL;
   }
}
