/*
 * Holds the quote type attribute descriptor, using the PLAIN layout and passing no key field names
 * to the constructor.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Quote type attributes.
 */
public final class TransformQuoteTypeAttribute {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("QuoteTypeAttribute", "QTTAM", Layout.PLAIN);

    private TransformQuoteTypeAttribute() {
    }
}
