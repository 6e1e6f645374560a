/*
 * Supplies TransformDashboard.DESCRIPTOR with the DASHBOARD icon. "Dashboards (DB)" sorts before
 * every shown "Data..." label because, after "Da", 's' precedes 't'.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformDashboard;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class DashboardDescriptor extends AbstractTypeDescriptorIdea {
   public DashboardDescriptor() { super(PFXIcons.DASHBOARD); }

   @Override
   public TypeDescriptor getObjectType() {
      return TransformDashboard.DESCRIPTOR;
   }

   public static String LABEL = "Dashboards (DB)";

   @Override
   public String getLabel() {
      return LABEL;
   }

}
