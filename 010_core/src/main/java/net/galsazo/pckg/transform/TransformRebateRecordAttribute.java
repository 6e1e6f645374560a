/*
 * Holds the rebate record attribute descriptor, which takes the PLAIN layout and no key field
 * names in its constructor.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Rebate record attributes.
 */
public final class TransformRebateRecordAttribute {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("RebateRecordAttribute", "RRAM", Layout.PLAIN);

    private TransformRebateRecordAttribute() {
    }
}
