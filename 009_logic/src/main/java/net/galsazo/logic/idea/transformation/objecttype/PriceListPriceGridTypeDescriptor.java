/*
 * Binds the price list live price grid transform type to the price grid icon and a display label,
 * through the overrides that the shared descriptor base class expects.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformPriceListLivePriceGridType;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class PriceListPriceGridTypeDescriptor extends AbstractTypeDescriptorIdea {
    public PriceListPriceGridTypeDescriptor() {
        super(PFXIcons.PRICE_GRID);
    }


    @Override
    public TypeDescriptor getObjectType() {
        return TransformPriceListLivePriceGridType.DESCRIPTOR;
    }

    /**
     * Public, static and not final, so reassigning it changes what getLabel returns for every
     * instance.
     */
    static public String LABEL = "Price list/grid type (PLPGTT)";
    @Override
    public String getLabel() {
        return LABEL;
    }
}
