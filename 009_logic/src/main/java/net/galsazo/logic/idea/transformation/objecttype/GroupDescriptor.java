/*
 * Supplies TransformGroup.DESCRIPTOR with the USER_GROUP icon. It is first in deployment order,
 * but its label "User groups (UG)" places it under 'U' in ALL_DESCRIPTORS.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformGroup;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class GroupDescriptor extends AbstractTypeDescriptorIdea {
   public GroupDescriptor() { super(PFXIcons.USER_GROUP); }

   @Override
   public TypeDescriptor getObjectType() {
      return TransformGroup.DESCRIPTOR;
   }

   public static String LABEL = "User groups (UG)";

   @Override
   public String getLabel() {
      return LABEL;
   }

}
