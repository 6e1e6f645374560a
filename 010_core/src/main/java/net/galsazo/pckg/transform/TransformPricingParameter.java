package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Pricing parameters: {@code PricingParameter/<uniqueName>/parameter.json}, {@code matrix/<field>.json} per matrix column and, with data, {@code data.json}.
 */
public final class TransformPricingParameter {

    /**
     * Matrix columns come from the list at __PROC.matrixMeta; all three optional flags are set.
     */
    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("PricingParameter", "LT", Layout.DIR, "uniqueName").dir("parameter.json", "__PROC.matrixMeta", "matrix", "fieldName").withPreferences().withUserGroups().withData();

    private TransformPricingParameter() {
    }
}
