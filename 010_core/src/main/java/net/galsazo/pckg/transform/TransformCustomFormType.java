/*
 * Holds the custom form type descriptor, a DIR layout keyed on uniqueName, with no chained options
 * after the constructor.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Custom form types.
 */
public final class TransformCustomFormType {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("CustomFormType", "CFOT", Layout.DIR, "uniqueName");

    private TransformCustomFormType() {
    }
}
