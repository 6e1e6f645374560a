/*
 * Holds the quote attribute descriptor, configured with the PLAIN layout and no key field
 * arguments or chained options.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Quote attributes.
 */
public final class TransformQuoteAttribute {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("QuoteAttribute", "QAM", Layout.PLAIN);

    private TransformQuoteAttribute() {
    }
}
