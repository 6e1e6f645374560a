/*
 * Holds the deal plan type descriptor, a DIR layout keyed on uniqueName with no extra chained
 * options.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Deal plan types.
 */
public final class TransformDealPlanType {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("DealPlanType", "DPT", Layout.DIR, "uniqueName");

    private TransformDealPlanType() {
    }
}
