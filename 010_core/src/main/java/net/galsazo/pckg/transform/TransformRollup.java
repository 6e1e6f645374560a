/*
 * Holds the rollup descriptor, a DIR layout keyed on uniqueName, with no further options chained.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * PA rollups.
 */
public final class TransformRollup {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("Rollup", "DMR", Layout.DIR, "uniqueName");

    private TransformRollup() {
    }
}
