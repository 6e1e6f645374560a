/*
 * Holds the customer attribute descriptor, using the PLAIN layout and no key field arguments; the
 * class exists only to expose this constant.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Customer attributes: one {@code CustomerAttribute/<attribute>.json} each.
 */
public final class TransformCustomerAttribute {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("CustomerAttribute", "CAM", Layout.PLAIN);

    private TransformCustomerAttribute() {
    }
}
