/*
 * Binds the workflow formula transform type to the workflow logic icon and a display label,
 * through the shared descriptor base class.
 */
package net.galsazo.logic.idea.transformation.objecttype;

import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.pckg.transform.TransformWorkflowFormula;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class WorkflowFormulaDescriptor extends AbstractTypeDescriptorIdea {
    public WorkflowFormulaDescriptor() {
        super(PFXIcons.WORKFLOW_LOGIC);
    }


    @Override
    public TypeDescriptor getObjectType() {
        return TransformWorkflowFormula.DESCRIPTOR;
    }

    /**
     * Public, static and not final, so reassigning it changes the label that every instance
     * reports.
     */
    static public String LABEL = "Workflow logics (WF)";
    @Override
    public String getLabel() {
        return LABEL;
    }
}
