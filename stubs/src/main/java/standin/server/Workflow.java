// Stand-in of the Galsazo partition server: the "workflow" a workflow logic builds in a test run.
package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * workflow.addApprovalStep(name) / addWatcherStep(name) give steps that take withApprovers(...),
 * withUserGroupApprovers(...), withReasons(...) and addSubStep(name). The test run answers it as a
 * WORKFLOW result {workflow:{steps:[{uniqueName, approver, executionStatus, reason, lastAccess, subSteps}]}}.
 */
public class Workflow {

    final List<Step> steps = new ArrayList<>();

    public static class Step {
        final Map<String, Object> map = new LinkedHashMap<>();
        final List<Step> subSteps = new ArrayList<>();
        final List<String> approvers = new ArrayList<>();

        Step(String name, String status) {
            map.put("uniqueName", name);
            map.put("approver", null);
            map.put("executionStatus", status);
            map.put("reason", null);
            map.put("lastAccess", null);
        }

        public Step withApprovers(String... logins) {
            approvers.addAll(Arrays.asList(logins));
            map.put("approver", String.join(", ", approvers));
            return this;
        }

        public Step withUserGroupApprovers(String... groups) {
            return withApprovers(groups);
        }

        public Step withReasons(String... reasons) {
            map.put("reason", String.join(", ", reasons));
            return this;
        }

        public Step addSubStep(String name) {
            Step s = new Step(name, "INITIALIZED");
            subSteps.add(s);
            return s;
        }

        Map<String, Object> toMap() {
            Map<String, Object> m = new LinkedHashMap<>(map);
            List<Object> subs = new ArrayList<>();
            subSteps.forEach(s -> subs.add(s.toMap()));
            m.put("subSteps", subs);
            return m;
        }
    }

    public Step addApprovalStep(String name) {
        Step s = new Step(name, steps.isEmpty() ? "ACTIVE" : "INITIALIZED");
        steps.add(s);
        return s;
    }

    public Step addWatcherStep(String name) {
        return addApprovalStep(name);
    }

    Map<String, Object> toResult() {
        List<Object> l = new ArrayList<>();
        steps.forEach(s -> l.add(s.toMap()));
        return Map.of("workflow", Map.of("steps", l));
    }
}
