/*
 * Holds the compensation header type descriptor, configured with the DIR layout and uniqueName as
 * its only key field argument.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Compensation header types.
 */
public final class TransformCompensationHeaderType {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("CompensationHeaderType", "COHT", Layout.DIR, "uniqueName");

    private TransformCompensationHeaderType() {
    }
}
