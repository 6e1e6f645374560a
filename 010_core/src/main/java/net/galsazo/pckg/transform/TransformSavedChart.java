/*
 * Holds the saved chart descriptor, a JSON layout keyed on uniqueName, with no preferences or
 * user-group options chained.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Saved charts: {@code SavedChart/<uniqueName>.json}.
 */
public final class TransformSavedChart {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("SavedChart", "SC", Layout.JSON, "uniqueName");

    private TransformSavedChart() {
    }
}
