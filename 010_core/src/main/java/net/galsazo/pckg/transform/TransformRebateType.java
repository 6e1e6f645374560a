/*
 * Holds the rebate type descriptor, a JSON layout keyed on uniqueName with withPreferences
 * chained, and no static business-key helper.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Rebate types: {@code RebateType/<uniqueName>.json}.
 */
public final class TransformRebateType {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("RebateType", "RBT", Layout.JSON, "uniqueName").withPreferences();

    private TransformRebateType() {
    }
}
