/*
 * Supplies TransformDataLoad.DESCRIPTOR with the DATALOAD icon. "Dataloads (DL)" sorts before
 * "Datamarts (DM)" and "Datasources (DS)", which reverses their deployment order.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformDataLoad;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class DataLoadDescriptor extends AbstractTypeDescriptorIdea {
   public DataLoadDescriptor() {
      super(PFXIcons.DATALOAD);
   }

   @Override
   public TypeDescriptor getObjectType() {
      return TransformDataLoad.DESCRIPTOR;
   }

   public static String LABEL = "Dataloads (DL)";

   @Override
   public String getLabel() {
      return LABEL;
   }
}
