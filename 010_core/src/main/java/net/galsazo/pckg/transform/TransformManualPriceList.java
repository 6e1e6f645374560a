/*
 * Holds the manual price list descriptor, a DIR layout keyed on "label" rather than on uniqueName,
 * with no further options.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Manual price lists.
 */
public final class TransformManualPriceList {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("ManualPriceList", "MPL", Layout.DIR, "label");

    private TransformManualPriceList() {
    }
}
