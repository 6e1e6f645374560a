/*
 * Holds the price optimizer model descriptor, configured with the DIR layout and uniqueName as its
 * key field, with no further options.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Price optimizer models.
 */
public final class TransformPriceOptimizerModel {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("PriceOptimizerModel", "DMM", Layout.DIR, "uniqueName");

    private TransformPriceOptimizerModel() {
    }
}
