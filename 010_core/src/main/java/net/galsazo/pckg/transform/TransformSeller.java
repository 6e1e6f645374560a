/*
 * Holds the seller descriptor, a DIR layout keyed on "sellerId" rather than on uniqueName or
 * label.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Sellers.
 */
public final class TransformSeller {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("Seller", "SL", Layout.DIR, "sellerId");

    private TransformSeller() {
    }
}
