/*
 * Holds the rebate agreement type descriptor, a DIR layout keyed on uniqueName, with no options
 * chained onto the constructor.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Rebate agreement (header rebate) types.
 */
public final class TransformRebateAgreementType {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("RebateAgreementType", "HRT", Layout.DIR, "uniqueName");

    private TransformRebateAgreementType() {
    }
}
