/*
 * Holds the seller attribute descriptor, configured with the PLAIN layout and no key field
 * arguments or options.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Seller attributes.
 */
public final class TransformSellerAttribute {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("SellerAttribute", "SLAM", Layout.PLAIN);

    private TransformSellerAttribute() {
    }
}
