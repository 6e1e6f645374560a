/*
 * Supplies TransformPayoutRecordAttribute.DESCRIPTOR with the PAYOUT_RECORDS icon. Its label sorts
 * before "Preferences (PREF)" because, after the leading 'P', 'a' precedes 'r'.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformPayoutRecordAttribute;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class PayoutRecordAttributeDescriptor extends AbstractTypeDescriptorIdea {
   public PayoutRecordAttributeDescriptor() {
      super(PFXIcons.PAYOUT_RECORDS);
   }

   @Override
   public TypeDescriptor getObjectType() {
      return TransformPayoutRecordAttribute.DESCRIPTOR;
   }

   public static String LABEL = "Payout record attr (PYR)";

   @Override
   public String getLabel() {
      return LABEL;
   }
}
