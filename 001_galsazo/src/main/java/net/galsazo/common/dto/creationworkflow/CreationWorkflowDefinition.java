package net.galsazo.common.dto.creationworkflow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the ordered steps of a creation workflow and an optional request to jump to another step.
 */
public class CreationWorkflowDefinition {
    /**
     * Never null. getSteps hands out this same list, so changes made through it change the
     * definition.
     */
    private List<CreationWorkflowStepDefinition> steps = new ArrayList<>();
    /**
     * Step requested from code to move the workflow to, {@code null} if none was requested.
     */
    private Integer requestedCurrentStep = null;

    public List<CreationWorkflowStepDefinition> getSteps() {
        return steps;
    }

    /**
     * Appends to the steps already present, so calling it twice gives all the steps of both calls,
     * in call order.
     */
    public CreationWorkflowDefinition withSteps(CreationWorkflowStepDefinition... steps) {
        this.steps.addAll(Arrays.asList(steps));
        return this;
    }

    /**
     * @param step step number to move to
     */
    public void resetCurrentStepTo(int step) {
        // Only records the request. A null getRequestedCurrentStep means nothing was requested.
        requestedCurrentStep = step;
    }

    public Integer getRequestedCurrentStep() {
        return requestedCurrentStep;
    }
}
