/*
 * Holds the seller extension descriptor, a DIR layout keyed on "name".
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Seller extensions, laid out as the product extensions.
 */
public final class TransformSellerExtension {

    /**
     * Passes the same dir arguments as the product and customer extension descriptors, so all
     * three are configured alike apart from type name and code.
     */
    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("SellerExtension", "SXAM", Layout.DIR, "name").dir("extension.json", "attributes", "attributes", "elementName");

    private TransformSellerExtension() {
    }
}
