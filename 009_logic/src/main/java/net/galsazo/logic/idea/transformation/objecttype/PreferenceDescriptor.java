/*
 * Supplies TransformPreference.DESCRIPTOR with the PREFERENCE icon. It is the next-to-last entry
 * in deployment order, while in ALL_DESCRIPTORS its label places it among the 'P' labels.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformPreference;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class PreferenceDescriptor extends AbstractTypeDescriptorIdea {
   public PreferenceDescriptor() {
      super(PFXIcons.PREFERENCE);
   }

   @Override
   public TypeDescriptor getObjectType() {
      return TransformPreference.DESCRIPTOR;
   }

   public static String LABEL = "Preferences (PREF)";

   @Override
   public String getLabel() {
      return LABEL;
   }
}
