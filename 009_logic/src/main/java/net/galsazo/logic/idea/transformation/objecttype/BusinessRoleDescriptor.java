/*
 * Registers business roles by mapping TransformBusinessRole.DESCRIPTOR to the BUSINESS_ROLES icon
 * and to a label that decides its slot in the label-sorted ALL_DESCRIPTORS.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformBusinessRole;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class BusinessRoleDescriptor extends AbstractTypeDescriptorIdea {
   public BusinessRoleDescriptor() {
      super(PFXIcons.BUSINESS_ROLES);
   }

   @Override
   public TypeDescriptor getObjectType() {
      return TransformBusinessRole.DESCRIPTOR;
   }

   public static String LABEL = "Business roles (BR)";

   @Override
   public String getLabel() {
      return LABEL;
   }
}
