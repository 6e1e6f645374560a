/*
 * Workflow kind of formula: builds its elements as WorkflowFormulaElement and reports itself as
 * workflow logic, not pricing logic. Its nature and workflow type are resolved from stored
 * strings.
 */
package net.galsazo.logic.core.model;

import net.galsazo.common.api.IFormulaNature;
import net.galsazo.common.api.WorkflowFormulaNature;
import net.galsazo.common.api.WorkflowType;
import net.galsazo.restapiclient.model.BaseMap;

public class WorkflowFormula extends AbstractFormula<WorkflowFormulaElement> {
    @Override
    public WorkflowFormulaElement createElement() {
        return new WorkflowFormulaElement();
    }
    
    @Override
    public WorkflowFormulaElement createElement(BaseMap element) {
        return fromObject(element, WorkflowFormulaElement.class);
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
        return WorkflowFormulaNature.getViaDBValue(getFormulaNature());
    }
    
    /**
     * Falls back to the uniqueName entry only when workflowType is absent (null); an empty
     * workflowType string is returned as is.
     */
    public final String getWorkflowTypeStr() {
        String workflowTypeStr = getStringValue("workflowType");
        if (workflowTypeStr == null) {
            workflowTypeStr = getStringValue("uniqueName");
        }
        return workflowTypeStr;
    }
    
    /**
     * Goes through getWorkflowTypeStr, so the uniqueName fallback applies here too.
     */
    public final WorkflowType getWorkflowType() {
        return WorkflowType.fromName(getWorkflowTypeStr());
    }
    
    public final void setWorkflowType(String workflowTypeStr) {
        setStringValue("workflowType", workflowTypeStr);
    }
}
