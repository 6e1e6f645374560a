/*
 * Holds the product attribute descriptor; like the other attribute holders it uses the PLAIN
 * layout and passes no key field names.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Product attributes: one {@code ProductAttribute/<attribute>.json} each.
 */
public final class TransformProductAttribute {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("ProductAttribute", "PAM", Layout.PLAIN);

    private TransformProductAttribute() {
    }
}
