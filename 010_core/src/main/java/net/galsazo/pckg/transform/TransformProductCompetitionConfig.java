/*
 * Holds the product competition configuration descriptor, a DIR layout keyed on uniqueName, as the
 * only member of a non-instantiable class.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Product competition configurations.
 */
public final class TransformProductCompetitionConfig {

    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("ProductCompetitionConfig", "PCOMPCO", Layout.DIR, "uniqueName");

    private TransformProductCompetitionConfig() {
    }
}
