/*
 * Holds the model class descriptor, configured with the DIR layout and uniqueName as its single
 * key field argument.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Model classes.
 */
public final class TransformModelClass {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("ModelClass", "MC", Layout.DIR, "uniqueName");

    private TransformModelClass() {
    }
}
