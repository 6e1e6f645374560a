/*
 * Supplies TransformManualPriceList.DESCRIPTOR with the MANUAL_PRICE_LIST icon. Its label sorts
 * ahead of "Message templates" and both model labels, since 'a' precedes 'e' and 'o'.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformManualPriceList;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class ManualPricelistDescriptor extends AbstractTypeDescriptorIdea {
   public ManualPricelistDescriptor() {
      super(PFXIcons.MANUAL_PRICE_LIST);
   }

   @Override
   public TypeDescriptor getObjectType() {
      return TransformManualPriceList.DESCRIPTOR;
   }

   public static String LABEL = "Manual pricelists (MPL)";

   @Override
   public String getLabel() {
      return LABEL;
   }

}
