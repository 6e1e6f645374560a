/*
 * Holds the live price grid descriptor, a DIR layout keyed on "label" instead of uniqueName, with
 * nothing chained.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Live price grids.
 */
public final class TransformPriceGrid {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("PriceGrid", "PG", Layout.DIR, "label");

    private TransformPriceGrid() {
    }
}
