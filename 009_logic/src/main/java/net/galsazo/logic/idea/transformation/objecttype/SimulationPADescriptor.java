/*
 * Binds the simulation PA transform type to the simulation icon and a display label, through the
 * shared descriptor base class.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformSimulationPA;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class SimulationPADescriptor extends AbstractTypeDescriptorIdea{
    public SimulationPADescriptor() {
        super(PFXIcons.SIMULATION_PA);
    }

    @Override
    public TypeDescriptor getObjectType() {
        return TransformSimulationPA.DESCRIPTOR;
    }

    /**
     * Static and mutable, so getLabel returns whatever value it holds when called, for all
     * instances.
     */
    static public String LABEL = "Simulation PA (DMSIM)";

    @Override
    public String getLabel() {
        return LABEL;
    }
}
