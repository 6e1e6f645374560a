/*
 * Holds the rebate agreement type attribute descriptor, using the PLAIN layout and no key field
 * arguments, like the other attribute holders.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Rebate agreement type attributes.
 */
public final class TransformRebateAgreementTypeAttribute {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("RebateAgreementTypeAttribute", "HRTAM", Layout.PLAIN);

    private TransformRebateAgreementTypeAttribute() {
    }
}
