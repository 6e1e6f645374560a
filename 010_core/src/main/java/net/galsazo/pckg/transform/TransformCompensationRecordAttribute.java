/*
 * Holds the compensation record attribute descriptor, built with the PLAIN layout and no key
 * field; nothing else is chained onto it.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Compensation record attributes.
 */
public final class TransformCompensationRecordAttribute {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("CompensationRecordAttribute", "CORAM", Layout.PLAIN);

    private TransformCompensationRecordAttribute() {
    }
}
