/*
 * Supplies the advanced configuration entry: TransformAdvancedConfiguration.DESCRIPTOR, the
 * ADVANCED_CONFIGURATION icon, and a label without a bracketed abbreviation.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformAdvancedConfiguration;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class AdvancedConfigurationDescriptor extends AbstractTypeDescriptorIdea {
   public AdvancedConfigurationDescriptor() { super(PFXIcons.ADVANCED_CONFIGURATION); }

   @Override
   public TypeDescriptor getObjectType() {
      return TransformAdvancedConfiguration.DESCRIPTOR;
   }

   /**
    * getLabel reads this public field on every call, but ALL_DESCRIPTORS is sorted only once.
    * Reassigning it therefore changes the label shown, not the sorted position.
    */
   public static String LABEL = "Advanced configuration";

   @Override
   public String getLabel() {
      return LABEL;
   }
}
