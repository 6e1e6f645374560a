/*
 * Describes workflow logics, kept in the LOGIC layout by uniqueName and known to the server by
 * type code WF.
 */
package net.galsazo.pckg.transform;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Workflow logics: {@code WorkflowFormula/<uniqueName>/logic.json} and {@code elements/}.
 */
public final class TransformWorkflowFormula {

    /**
     * withUserGroups only sets the canIgnoreUserGroup flag; with no prefix the folder sits
     * directly under the module.
     */
    public static final TypeDescriptor DESCRIPTOR = new TypeDescriptor("WorkflowFormula", "WF", Layout.LOGIC, "uniqueName").withUserGroups();

    private TransformWorkflowFormula() {
    }
}
