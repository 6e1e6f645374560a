/*
 * Holds the compensation calculation descriptor, a DIR layout keyed on uniqueName; the private
 * constructor keeps the class a static-only holder.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Compensation calculations.
 */
public final class TransformCompensationCalculation {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("CompensationCalculation", "COC", Layout.DIR, "uniqueName");

    private TransformCompensationCalculation() {
    }
}
