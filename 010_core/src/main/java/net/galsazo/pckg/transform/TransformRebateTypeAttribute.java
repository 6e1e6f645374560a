/*
 * Holds the rebate type attribute descriptor, using the PLAIN layout and passing no key field
 * arguments to the constructor.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Rebate type attributes.
 */
public final class TransformRebateTypeAttribute {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("RebateTypeAttribute", "RBTAM", Layout.PLAIN);

    private TransformRebateTypeAttribute() {
    }
}
