/*
 * Holds the descriptor for calculated field sets, a JSON layout keyed on the "label" field rather
 * than on a uniqueName.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Calculated field sets: {@code CalculatedFieldSet/<label>.json}.
 */
public final class TransformCalculatedFieldSet {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("CalculatedFieldSet", "CFS", Layout.JSON, "label");

    private TransformCalculatedFieldSet() {
    }
}
