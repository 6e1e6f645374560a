/*
 * Holds the rebate agreement template descriptor, a JSON layout keyed on uniqueName; unlike the
 * rebate type descriptor, no preferences option is chained onto it.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Rebate agreement templates: {@code RebateAgreementTemplate/<uniqueName>.json}.
 */
public final class TransformRebateAgreementTemplate {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("RebateAgreementTemplate", "RAT", Layout.JSON, "uniqueName");

    private TransformRebateAgreementTemplate() {
    }
}
