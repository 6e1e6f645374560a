/*
 * Reads a nested "workflow" map from the wrapped data and turns each raw map in its "steps" list
 * into a WorkflowStepHolder.
 */
package net.galsazo.logic.core.model.holders;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.galsazo.logic.core.model.ObjectHolder;

public class WorkflowHolder extends ObjectHolder {

    public WorkflowHolder(Map<String, Object> holder) {
        super(holder);
    }


    public Map<String, Object> getWorkFlow() {
        return (Map<String, Object>) get("workflow");
    }

    /**
     * A null workflow map or a missing "steps" list throws NullPointerException; each call builds
     * a fresh list of new holders.
     */
    public List<WorkflowStepHolder> getSteps() {
        return ((List<Map<String, Object>>) getWorkFlow().get("steps"))
                .stream()
                .map(step -> new WorkflowStepHolder(step))
                .collect(Collectors.toList());

    }

}
