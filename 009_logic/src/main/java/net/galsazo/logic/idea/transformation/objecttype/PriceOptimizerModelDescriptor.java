/*
 * Binds the price optimizer model transform type to the price optimizer icon and a display label,
 * for use through the shared descriptor base class.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformPriceOptimizerModel;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class PriceOptimizerModelDescriptor extends AbstractTypeDescriptorIdea{

    public PriceOptimizerModelDescriptor() {
        super(PFXIcons.PRICE_OPTIMIZER);
    }

    /**
     * getLabel reads this static, non-final field on each call, so a reassignment reaches all
     * instances at once.
     */
    static public String LABEL = "PO Models (DMM)";
    @Override
    public TypeDescriptor getObjectType() {
        return TransformPriceOptimizerModel.DESCRIPTOR;
    }

    @Override
    public String getLabel() {
        return LABEL;
    }
}
