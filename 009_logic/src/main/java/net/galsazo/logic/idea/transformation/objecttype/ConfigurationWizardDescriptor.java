/*
 * Supplies TransformConfigurationWizard.DESCRIPTOR with the CONFIGURATION_WIZARDS icon. Its label
 * sorts before every "Contract..." label because, after "Con", 'f' precedes 't'.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformConfigurationWizard;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class ConfigurationWizardDescriptor extends AbstractTypeDescriptorIdea {
   public ConfigurationWizardDescriptor() { super(PFXIcons.CONFIGURATION_WIZARDS); }

   @Override
   public TypeDescriptor getObjectType() {
      return TransformConfigurationWizard.DESCRIPTOR;
   }

   public static String LABEL = "Configuration wizards (CW)";

   @Override
   public String getLabel() {
      return LABEL;
   }
}
