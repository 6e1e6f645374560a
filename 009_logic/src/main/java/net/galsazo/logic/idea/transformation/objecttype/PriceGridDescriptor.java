/*
 * Supplies TransformPriceGrid.DESCRIPTOR with the PRICE_GRID icon. Its label starts with "Live",
 * so ALL_DESCRIPTORS sorts it under 'L' rather than 'P'.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformPriceGrid;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class PriceGridDescriptor extends AbstractTypeDescriptorIdea {
    public PriceGridDescriptor() {
       super(PFXIcons.PRICE_GRID);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformPriceGrid.DESCRIPTOR;
    }

    public static String LABEL = "Live price grid (PG)";

    @Override
    public String getLabel() {
       return LABEL;
    }
}
