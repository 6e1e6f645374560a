/*
 * Holds the compensation condition type descriptor in DIR layout keyed on uniqueName, exposed only
 * through the public static DESCRIPTOR constant.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Compensation condition types.
 */
public final class TransformCompensationConditionType {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("CompensationConditionType", "COCT", Layout.DIR, "uniqueName");

    private TransformCompensationConditionType() {
    }
}
