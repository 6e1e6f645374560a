/*
 * Holds one workflow definition by reference through a plain getter and setter; the definition
 * stays null until the setter is called.
 */
package net.galsazo.common.dto.creationworkflow;

public class CreationWorkflowDto {
    private CreationWorkflowDefinition creationWorkflowDefinition;

    public CreationWorkflowDefinition getCreationWorkflowDefinition() {
        return creationWorkflowDefinition;
    }

    public void setCreationWorkflowDefinition(CreationWorkflowDefinition creationWorkflowDefinition) {
        this.creationWorkflowDefinition = creationWorkflowDefinition;
    }
}
