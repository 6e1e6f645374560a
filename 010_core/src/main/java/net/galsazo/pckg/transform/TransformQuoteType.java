/*
 * Holds the quote type descriptor, a DIR layout keyed on uniqueName, exposed through a single
 * public constant.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Quote types.
 */
public final class TransformQuoteType {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("QuoteType", "QTT", Layout.DIR, "uniqueName");

    private TransformQuoteType() {
    }
}
