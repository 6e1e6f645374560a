/*
 * Holds the one descriptor of SimulationPA objects, known to the server by type code DMSIM and
 * keyed by uniqueName.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * PA simulations.
 */
public final class TransformSimulationPA {

    /**
     * DIR layout with no dir(...) call, so the main file stays SimulationPA.json and no parts
     * field is set.
     */
    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("SimulationPA", "DMSIM", Layout.DIR, "uniqueName");

    private TransformSimulationPA() {
    }
}
