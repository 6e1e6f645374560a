/*
 * Holds the descriptor for price list and price grid types, a DIR layout keyed on uniqueName, with
 * no options chained onto the constructor.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Price list and price grid types.
 */
public final class TransformPriceListLivePriceGridType {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("PriceListLivePriceGridType", "PLPGTT", Layout.DIR, "uniqueName");

    private TransformPriceListLivePriceGridType() {
    }
}
