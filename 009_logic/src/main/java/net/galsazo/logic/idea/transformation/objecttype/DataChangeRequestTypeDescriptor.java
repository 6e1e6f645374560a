/*
 * Supplies TransformDataChangeRequestType.DESCRIPTOR with the platform's AllIcons.FileTypes.Text
 * icon rather than a PFXIcons entry. "Data Chg..." sorts before "Dataloads" and "Datamarts"
 * because a space precedes letters.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import com.intellij.icons.AllIcons;

import net.galsazo.pckg.transform.TransformDataChangeRequestType;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class DataChangeRequestTypeDescriptor extends AbstractTypeDescriptorIdea {
   public DataChangeRequestTypeDescriptor() {
      super(AllIcons.FileTypes.Text);
   }

   @Override
   public TypeDescriptor getObjectType() {
      return TransformDataChangeRequestType.DESCRIPTOR;
   }

   public static String LABEL = "Data Chg Req Type (DCRT)";

   @Override
   public String getLabel() {
      return LABEL;
   }
}
