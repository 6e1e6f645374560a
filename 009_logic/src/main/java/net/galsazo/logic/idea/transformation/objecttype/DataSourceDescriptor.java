/*
 * Supplies TransformDataSource.DESCRIPTOR with the DATASOURCE icon. It comes ahead of datamarts in
 * deployment order, yet its label sorts last of the shown labels starting with "Data".
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformDataSource;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class DataSourceDescriptor extends AbstractTypeDescriptorIdea {
   public DataSourceDescriptor() { super(PFXIcons.DATASOURCE); }

   @Override
   public TypeDescriptor getObjectType() {
      return TransformDataSource.DESCRIPTOR;
   }

   public static String LABEL = "Datasources (DS)";

   @Override
   public String getLabel() {
      return LABEL;
   }
}
