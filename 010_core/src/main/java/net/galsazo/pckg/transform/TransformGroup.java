/*
 * Holds the user group descriptor, a JSON layout keyed on uniqueName, with no preferences or
 * user-group options chained.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * User groups: {@code Group/<uniqueName>.json}.
 */
public final class TransformGroup {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("Group", "UG", Layout.JSON, "uniqueName");

    private TransformGroup() {
    }
}
