/*
 * Holds the rebate record set calculation descriptor, configured with the DIR layout and
 * uniqueName as its only key field.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Rebate record set calculations.
 */
public final class TransformRebateCalculation {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("RebateCalculation", "RRSC", Layout.DIR, "uniqueName");

    private TransformRebateCalculation() {
    }
}
