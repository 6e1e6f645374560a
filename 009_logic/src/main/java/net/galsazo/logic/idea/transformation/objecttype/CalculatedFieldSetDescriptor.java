/*
 * Supplies TransformCalculatedFieldSet.DESCRIPTOR with the CALCULATED_FIELDSET icon. Its label
 * sorts before "Calculation flows (CF)" because, after the shared "Calculat" prefix, 'e' precedes
 * 'i'.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformCalculatedFieldSet;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class CalculatedFieldSetDescriptor extends AbstractTypeDescriptorIdea {
   public CalculatedFieldSetDescriptor() { super(PFXIcons.CALCULATED_FIELDSET); }

   @Override
   public TypeDescriptor getObjectType() {
      return TransformCalculatedFieldSet.DESCRIPTOR;
   }

   public static String LABEL = "Calculated fieldsets (CFS)";

   @Override
   public String getLabel() {
      return LABEL;
   }
}
