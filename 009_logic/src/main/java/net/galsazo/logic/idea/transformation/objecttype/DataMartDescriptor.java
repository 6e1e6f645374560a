/*
 * Supplies TransformDataMart.DESCRIPTOR with the DATAMART icon. It is deployed right after
 * datasources but sorts before them by label, because after "Data" 'm' precedes 's'.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformDataMart;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class DataMartDescriptor extends AbstractTypeDescriptorIdea {
   public DataMartDescriptor() { super(PFXIcons.DATAMART); }

   @Override
   public TypeDescriptor getObjectType() {
      return TransformDataMart.DESCRIPTOR;
   }

   public static String LABEL = "Datamarts (DM)";

   @Override
   public String getLabel() {
      return LABEL;
   }

}
