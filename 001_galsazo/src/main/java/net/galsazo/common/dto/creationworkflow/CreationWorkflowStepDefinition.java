/*
 * Describes one workflow step: a label, four name lists (users by login name, groups by unique
 * name, each as assignees and watchers) and a notification flag. Each with-method replaces a whole
 * list or value and returns this, so calls chain. Getters return the stored list itself, not a
 * copy.
 */
package net.galsazo.common.dto.creationworkflow;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class CreationWorkflowStepDefinition {
    private String label;
    /**
     * Every list starts as the shared immutable empty list, so a step built without assignees or
     * watchers yields empty lists rather than null.
     */
    private List<String> userAssigneeLoginNames = Collections.emptyList();
    private List<String> userGroupAssigneeUniqueNames = Collections.emptyList();
    private List<String> userWatcherLoginNames = Collections.emptyList();
    private List<String> userGroupWatcherUniqueNames = Collections.emptyList();
    /**
     * Notification defaults to true until withShouldSendNotification(false) is called.
     */
    private boolean shouldSendNotification = true;

    public String getLabel() {
        return label;
    }

    public CreationWorkflowStepDefinition withLabel(String label) {
        this.label = label;
        return this;
    }

    @Deprecated
    public String getUserAssignee() {
        // Returns the first login name, or null when the list is empty; Optional also covers a
        // null list. With withUserAssignees("a", "b") it returns "a".
        return Optional.ofNullable(userAssigneeLoginNames)
                .map(s -> s.isEmpty() ? null : s.get(0))
                .orElse(null);
    }

    public List<String> getUserAssignees() {
        return userAssigneeLoginNames;
    }

    public CreationWorkflowStepDefinition withUserAssignee(String userAssigneeLoginName) {
        // singletonList is immutable with exactly one element; passing null stores a list holding
        // null, so getUserAssignee then returns null.
        this.userAssigneeLoginNames = Collections.singletonList(userAssigneeLoginName);
        return this;
    }

    public CreationWorkflowStepDefinition withUserAssignees(String... userAssigneeLoginName) {
        // Arrays.asList wraps the varargs array as a fixed-size list: add and remove throw
        // UnsupportedOperationException. A call with no arguments stores an empty list.
        this.userAssigneeLoginNames = Arrays.asList(userAssigneeLoginName);
        return this;
    }

    public CreationWorkflowStepDefinition withUserWatchers(String... userWatcherLoginNames) {
        this.userWatcherLoginNames = Arrays.asList(userWatcherLoginNames);
        return this;
    }

    public CreationWorkflowStepDefinition withUserGroupWatchers(String... userGroupWatcherUniqueNames) {
        this.userGroupWatcherUniqueNames = Arrays.asList(userGroupWatcherUniqueNames);
        return this;
    }

    public List<String> getUserWatchers() {
        return userWatcherLoginNames;
    }

    public List<String> getUserGroupWatchers() {
        return userGroupWatcherUniqueNames;
    }

    @Deprecated
    public String getUserGroupAssignee() {
        // Same first-or-null rule as getUserAssignee, applied to group unique names.
        return Optional.ofNullable(userGroupAssigneeUniqueNames)
                .map(s -> s.isEmpty() ? null : s.get(0))
                .orElse(null);
    }

    public List<String> getUserGroupAssignees() {
        return userGroupAssigneeUniqueNames;
    }

    public CreationWorkflowStepDefinition withUserGroupAssignee(String userGroupAssigneeUniqueName) {
        this.userGroupAssigneeUniqueNames = Collections.singletonList(userGroupAssigneeUniqueName);
        return this;
    }

    public CreationWorkflowStepDefinition withUserGroupAssignees(String... userGroupAssigneeUniqueNames) {
        this.userGroupAssigneeUniqueNames = Arrays.asList(userGroupAssigneeUniqueNames);
        return this;
    }

    public boolean getShouldSendNotification() {
        return shouldSendNotification;
    }

    public CreationWorkflowStepDefinition withShouldSendNotification(boolean shouldSendNotification) {
        this.shouldSendNotification = shouldSendNotification;
        return this;
    }
}
