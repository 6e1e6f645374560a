/*
 * Workflow variant of AbstractFormula: its elements are WorkflowFormulaElement wrappers, and its
 * nature text is read through WorkflowFormulaNature. It adds a workflowType text field that falls
 * back to uniqueName when unset.
 */
package net.galsazo.logic.core.model;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

import net.galsazo.common.api.IFormulaNature;
import net.galsazo.common.api.WorkflowFormulaNature;
import net.galsazo.common.api.WorkflowType;
import net.galsazo.pckg.transform.TransformWorkflowFormula;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class WorkflowFormula extends AbstractFormula {

    public WorkflowFormula() {
        super();
    }

    public WorkflowFormula(ObjectNode logic) {
        super(logic);
    }

    @Override
    public AbstractFormulaElement createElement() {
        return new WorkflowFormulaElement();
    }

    @Override
    public AbstractFormulaElement createElement(Map node) {
        return new WorkflowFormulaElement(node);
    }

    @Override
    public final boolean isPricingLogic() {
        return false;
    }

    @Override
    public final boolean isWorkflowLogic() {
        return true;
    }

    @Override
    public IFormulaNature getFormulaNatureObject() {
        // Looks the stored text up in WorkflowFormulaNature rather than FormulaNature, converting
        // afresh on each call.
        return WorkflowFormulaNature.getViaDBValue(getFormulaNature());
    }

    /**
     * Falls back to uniqueName when workflowType is unset, so a formula whose uniqueName is X and
     * that has no workflowType reports X. When both are missing the result is null.
     */
    public final String getWorkflowTypeStr() {
        String workflowTypeStr = getTextValue("workflowType");
        if (workflowTypeStr == null) {
            workflowTypeStr = getTextValue("uniqueName");
        }
        return workflowTypeStr;
    }

    public final WorkflowType getWorkflowType() {
        // Resolves the string from getWorkflowTypeStr, so the uniqueName fallback applies here
        // too.
        return WorkflowType.getViaDBValue(getWorkflowTypeStr());
    }

    public final void setWorkflowType(String workflowTypeStr) {
        // Writes only the workflowType key, which getWorkflowTypeStr reads before uniqueName.
        setTextValue("workflowType",workflowTypeStr);
    }

    @Override
    public TypeDescriptor getDescriptor() {
        return TransformWorkflowFormula.DESCRIPTOR;
    }

}
