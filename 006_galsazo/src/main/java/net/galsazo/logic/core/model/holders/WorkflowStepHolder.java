/*
 * Converts one raw workflow step map into a holder keyed by display column labels, recursing into
 * nested sub-steps so a step becomes a tree of holders.
 */
package net.galsazo.logic.core.model.holders;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.galsazo.logic.core.model.ObjectHolder;

public class WorkflowStepHolder extends ObjectHolder {

    private static final String STEP_NAME = "Step";
    private static final String STEP_APPROVER_GROUP = "Approver group";
    private static final String STEP_EXECUTION_STATUS = "Execution status";
    private static final String STEP_LAST_ACTION_TIME = "Last Action Time";
    private static final String STEP_REASON = "Reason";

    private List<WorkflowStepHolder> subSteps;

    /**
     * Lists the labels in table order, where last action time comes before reason, unlike the
     * order of the puts in the constructor.
     */
    public static List<String> getAllColumns() {
        return Arrays.asList(STEP_NAME, STEP_APPROVER_GROUP, STEP_EXECUTION_STATUS, STEP_LAST_ACTION_TIME, STEP_REASON);
    }

    public WorkflowStepHolder(Map<String, Object> data) {
        // Starts from an empty map, so only the five labelled keys are stored; a missing source
        // key passes null.
        super(new HashMap<>());

        put(STEP_NAME, data.get("uniqueName"));
        put(STEP_APPROVER_GROUP, data.get("approver"));
        put(STEP_EXECUTION_STATUS, data.get("executionStatus"));
        put(STEP_REASON, data.get("reason"));
        put(STEP_LAST_ACTION_TIME, data.get("lastAccess"));

        List<Map<String, Object>> subSteps = (List<Map<String, Object>>) data.get("subSteps");
        // A null "subSteps" stays null rather than becoming an empty list, so callers must check
        // it; each nested map recurses through this constructor.
        this.subSteps = subSteps == null
                ? null
                : subSteps.stream().map(step -> new WorkflowStepHolder(step)).collect(Collectors.toList());
    }


    public List<WorkflowStepHolder> getSubSteps() {
        return subSteps;
    }

}
