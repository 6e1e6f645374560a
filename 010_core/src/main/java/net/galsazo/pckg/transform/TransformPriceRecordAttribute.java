/*
 * Holds the price record attribute descriptor, using the PLAIN layout and no key field, as the
 * other attribute holders do.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Price record attributes.
 */
public final class TransformPriceRecordAttribute {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("PriceRecordAttribute", "PRAM", Layout.PLAIN);

    private TransformPriceRecordAttribute() {
    }
}
