/*
 * Holds the custom form descriptor, configured with the DIR layout and keyed on uniqueName, with
 * no further options.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Custom forms.
 */
public final class TransformCustomForm {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("CustomForm", "CFO", Layout.DIR, "uniqueName");

    private TransformCustomForm() {
    }
}
