/*
 * Binds the saved chart transform type to the saved charts icon and a display label, through the
 * shared descriptor base class.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformSavedChart;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class SavedChartDescriptor extends AbstractTypeDescriptorIdea{
    public SavedChartDescriptor() {
        super(PFXIcons.SAVED_CHARTS);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformSavedChart.DESCRIPTOR;
    }

    /**
     * getLabel reads this static, non-final field at call time, so a reassignment applies to all
     * instances.
     */
    static public String LABEL = "Saved charts";

    @Override
    public String getLabel() {
        return LABEL;
    }
}
