/*
 * Holds the payout record attribute descriptor, which uses the PLAIN layout and takes no key field
 * names in its constructor.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Payout record attributes.
 */
public final class TransformPayoutRecordAttribute {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("PayoutRecordAttribute", "PYRAM", Layout.PLAIN);

    private TransformPayoutRecordAttribute() {
    }
}
