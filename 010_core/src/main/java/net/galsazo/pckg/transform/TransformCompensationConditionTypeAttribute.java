/*
 * Holds the descriptor for compensation condition type attributes, which uses the PLAIN layout and
 * passes no key field names to the constructor.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Compensation condition type attributes.
 */
public final class TransformCompensationConditionTypeAttribute {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("CompensationConditionTypeAttribute", "COCTAM", Layout.PLAIN);

    private TransformCompensationConditionTypeAttribute() {
    }
}
