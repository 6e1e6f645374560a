/*
 * Holds the descriptor for compensation accrual record attributes, built with the PLAIN layout
 * and, unlike the keyed types, with no key field arguments.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Compensation accrual record attributes.
 */
public final class TransformCompensationAccrualRecordsAttribute {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("CompensationAccrualRecordsAttribute", "COARAM", Layout.PLAIN);

    private TransformCompensationAccrualRecordsAttribute() {
    }
}
