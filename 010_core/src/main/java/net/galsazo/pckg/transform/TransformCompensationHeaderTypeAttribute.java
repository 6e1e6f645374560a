/*
 * Holds the compensation header type attribute descriptor; it takes the PLAIN layout and no key
 * field, like the other attribute holders here.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Compensation header type attributes.
 */
public final class TransformCompensationHeaderTypeAttribute {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("CompensationHeaderTypeAttribute", "COHTAM", Layout.PLAIN);

    private TransformCompensationHeaderTypeAttribute() {
    }
}
