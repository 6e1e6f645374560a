/*
 * Holds the model type descriptor, a DIR layout keyed on uniqueName, exposed through one public
 * static final constant.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Model types.
 */
public final class TransformModelType {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("ModelType", "MTY", Layout.DIR, "uniqueName");

    private TransformModelType() {
    }
}
