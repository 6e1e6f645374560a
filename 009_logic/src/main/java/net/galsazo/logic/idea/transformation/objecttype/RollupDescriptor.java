/*
 * Binds the rollup transform type to the rollup icon and a display label, through the shared
 * descriptor base class.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformRollup;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class RollupDescriptor extends AbstractTypeDescriptorIdea{
    public RollupDescriptor() {
        super(PFXIcons.ROLLUP);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformRollup.DESCRIPTOR;
    }

    /**
     * Static and not final, so getLabel reports its current value for every instance.
     */
    static public String LABEL = "Rollup (DMR)";

    @Override
    public String getLabel() {
        return LABEL;
    }
}
