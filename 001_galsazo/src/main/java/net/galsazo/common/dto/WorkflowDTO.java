package net.galsazo.common.dto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import net.galsazo.common.api.WorkflowType;

/**
 * Describes a workflow with its approval and watcher steps.
 */
public class WorkflowDTO {

    private WorkflowType type;

    /** unique identifier of the object */
    private String typedId;

    private Map<String, String> itemReasons;

    /**
     * Steps are compared by subclass and unique name only, so this set holds at most one approval
     * step and one watcher step per name, kept in insertion order.
     */
    private final LinkedHashSet<StepDTO> steps = new LinkedHashSet<>();

    private List<String> denialReasons = new ArrayList<>();

    private boolean isDenialReasonOptional = true;

    private boolean isAddStepRestrictedToWFAdmin = false;

    private boolean isSelectStepOnDeny = false;

    private Map<String, Object> dataMap = new LinkedHashMap<>();

    /** unique name of the logic */
    private String defaultPostApprovalStepLogicName;

    private String submitReason;

    private boolean runDefaultPostStepLogicOnEmptyWorkflow;

    private Boolean autoConvertToDeal;

    private boolean isMassUpdate;

    /**
     * @param type type of the workflow object
     * @param typedId Unique identifier of the object
     * @param submitReason Workflow submission reason
     * @param isMassUpdate true if the submit is done as a mass update
     */
    public WorkflowDTO(WorkflowType type, String typedId,  String submitReason, boolean isMassUpdate) {
        // Runs the two-argument constructor first so type and typedId are set before the extra
        // fields.
        this(type, typedId);
        this.isMassUpdate = isMassUpdate;
        this.submitReason = submitReason;
    }

    /**
     * @param type type of the workflow object
     * @param typedId Unique identifier of the object
     */
    public WorkflowDTO(WorkflowType type, String typedId) {
        this.type = type;
        this.typedId = typedId;
    }

    /**
     * Add a new step.
     */
    public ApprovalStepDTO addApprovalStep(String uniqueName) {
        // If an approval step with this name already exists, the set keeps the old one and the
        // step returned here is not in the workflow.
        ApprovalStepDTO qas = new ApprovalStepDTO(this, uniqueName);
        steps.add(qas);
        return qas;
    }

    public WatcherStepDTO addWatcherStep(String uniqueName) {
        // If a watcher step with this name already exists, the set keeps the old one and the step
        // returned here is not in the workflow. An approval step with the same name does not block
        // it, because equality also compares the class.
        WatcherStepDTO ws = new WatcherStepDTO(this, uniqueName);
        steps.add(ws);
        return ws;
    }

    public WorkflowType getType() {
        return type;
    }

    /**
     *
     * @param uniqueName - unique name of the step
     * @return true if the specified step (by uniqueName) was existing
     */
    public boolean removeStep(String uniqueName) {
        // Objects.equals lets a null name match a step whose name is null. Both step types with
        // this name are removed.
        return steps.removeIf(step -> Objects.equals(uniqueName, step.uniqueName));
    }

    /**
     * Retrieves a step, or null
     * @param uniqueName unique name of the step
     * @return the step with the given unique name, or null
     */
    public StepDTO getStep(String uniqueName) {
        for (StepDTO stepDTO : steps) {
            // Calls equals on the argument, so a null uniqueName throws NullPointerException here,
            // unlike removeStep.
            if (uniqueName.equals(stepDTO.uniqueName))
                return stepDTO;
        }
        return null;
    }

    /**
     * @return Workflow submission reason
     */
    public String getSubmitReason() {
        return submitReason;
    }

    /**
     * Sets the submit reason.
     *
     * @param submitReason Workflow submission reason
     */
    public void setSubmitReason(String submitReason) {
        this.submitReason = submitReason;
    }

    /**
     * Adds a reason for an item.
     *
     * @param itemTypedId If type of this WorkflowDTO is Quote then itemTypedId denotes the typedId of a recordTemplate.
     * If type of this WorkflowDTO is Deal or Tender then the itemTypedId denotes the itemId entered by the user.
     * @param reason The reason for the item (or a group of items with the same itemTypedId)
     */
    public void addItemReason(String itemTypedId, String reason) {
        // The map is created on the first add, so getItemReasons returns null until then. A
        // repeated itemTypedId overwrites the earlier reason.
        if (itemReasons == null) {
            itemReasons = new HashMap<String, String>();
        }
        itemReasons.put(itemTypedId, reason);
    }

    /**
     * @return the reasons map.
     */
    public Map<String, String> getItemReasons() {
        return itemReasons;
    }

    public WorkflowDTO withDenialReasons(List<String> denialReasons, boolean isDenialReasonOptional) {
        // Appends to the existing list rather than replacing it, so calling this twice accumulates
        // reasons. A null list throws NullPointerException.
        this.denialReasons.addAll(denialReasons);
        this.isDenialReasonOptional = isDenialReasonOptional;
        return this;
    }

    public List<String> getDenialReasons() {
        return denialReasons;
    }

    public boolean isDenialReasonOptional() {
        return isDenialReasonOptional;
    }

    public String getTypedId() {
        return typedId;
    }
    /**
     * @return the steps
     */
    public LinkedHashSet<StepDTO> getSteps() {
        // Returns the live set, so changes made by the caller change this workflow.
        return steps;
    }

    public WorkflowDTO withAddStepRestrictedToWFAdmin() {
        this.isAddStepRestrictedToWFAdmin = true;
        return this;
    }

    public WorkflowDTO withAddStepRestrictedToWFAdmin(boolean isAddStepRestrictedToWFAdmin) {
        this.isAddStepRestrictedToWFAdmin = isAddStepRestrictedToWFAdmin;
        return this;
    }

    public boolean isAddStepRestrictedToWFAdmin() {
        return isAddStepRestrictedToWFAdmin;
    }

    public WorkflowDTO withSelectStepOnDeny(boolean isSelectStepOnDeny) {
        this.isSelectStepOnDeny = isSelectStepOnDeny;
        return this;
    }

    public boolean isSelectStepOnDeny() {
        return isSelectStepOnDeny;
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public WorkflowDTO withDataMap(Map<String, Object> dataMap) {
        // Replaces the map reference, so the caller's map becomes the live data map and may be
        // null.
        this.dataMap = dataMap;
        return this;
    }

    public WorkflowDTO withDefaultPostApprovalStepLogic(String postApprovalStepLogicUniqueName) {
        this.defaultPostApprovalStepLogicName = postApprovalStepLogicUniqueName;
        return this;
    }

    public String getDefaultPostApprovalStepLogicName() {
        return defaultPostApprovalStepLogicName;
    }

    public WorkflowDTO withRunDefaultPostApprovalStepLogicOnEmptyWorkflow(
            boolean runDefaultPostStepLogicOnEmptyWorkflow) {

        this.runDefaultPostStepLogicOnEmptyWorkflow = runDefaultPostStepLogicOnEmptyWorkflow;
        return this;
    }

    public boolean getRunDefaultPostApprovalStepLogicOnEmptyWorkflow() {
        return this.runDefaultPostStepLogicOnEmptyWorkflow;
    }

    public WorkflowDTO withAutoConvertToDeal(boolean autoConvertToDeal) {
        // Stays null until this is called, so the getter can return null, true or false.
        this.autoConvertToDeal = autoConvertToDeal;
        return this;
    }

    public Boolean isAutoConvertToDeal() {
        return autoConvertToDeal;
    }

    public boolean isMassUpdate() {
        return isMassUpdate;
    }

    /**
     * Defines a generic step to be used in the {@link WorkflowDTO}.
     */
    public static abstract class StepDTO<T extends StepDTO> {

        protected WorkflowDTO workflow;

        protected Map<String, Object> properties;

        protected String uniqueName;

        /** if true an email attachment will be sent on user approves/denies */
        protected Boolean emailAttachment = Boolean.FALSE;

        /** if emailAttachment is true, an optional template name can be specified */
        protected String emailAttachmentTemplateName = null;

        protected String alreadySatisfiedComment;

        public StepDTO(WorkflowDTO workflow, String uniqueName) {
            this.workflow = workflow;
            this.properties = new HashMap<String, Object>();
            this.uniqueName = uniqueName;
        }

        public Map<String, Object> getProperties() {
            return properties;
        }

        public String getUniqueName() {
            return uniqueName;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((uniqueName == null) ? 0 : uniqueName.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Comparing classes keeps an approval step and a watcher step with the same name
            // distinct.
            if (getClass() != obj.getClass())
                return false;
            StepDTO other = (StepDTO) obj;
            if (uniqueName == null) {
                if (other.uniqueName != null)
                    return false;
            }
            else if (!uniqueName.equals(other.uniqueName))
                return false;
            return true;
        }

        /**
         * Send an email on each step approval or denial with attach file containing
         * the whole Workflow
         *
         * @return this object
         */
        @SuppressWarnings("unchecked")
        public T withEmailAttachment() {
            emailAttachment = true;
            // Unchecked cast to the subclass type so chained calls keep the concrete step type.
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T withEmailAttachment(Boolean emailAttachment) {
            // A null argument is stored as false, so this setter never leaves the flag null.
            this.emailAttachment = Boolean.TRUE.equals(emailAttachment);
            return (T) this;
        }

        public Boolean getEmailAttachment() {
            return emailAttachment;
        }

        /**
         * Holds only the fields common to all steps. The template name and the already-satisfied
         * comment are not part of the map.
         */
        public Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("uniqueName", uniqueName);
            map.put("properties", properties);
            map.put("emailAttachment", emailAttachment);
            return map;
        }

        @SuppressWarnings("unchecked")
        public void fromMap(Map<String, Object> values) {
            // A null map leaves the step unchanged. Otherwise every key is read, and an absent key
            // sets its field to null, including properties and emailAttachment.
            if (values != null) {
                uniqueName = (String) values.get("uniqueName");
                properties = (Map<String, Object>) values.get("properties");
                emailAttachment = (Boolean) values.get("emailAttachment");
            }
        }

        protected List<String> readSingleValue(String name) {
            // A null name gives null rather than a list holding null.
            if (name == null)
                return null;
            return Collections.singletonList(name);
        }

        /**
         * Send an email on each step approval or denial with attach file containing
         * the whole Workflow and using given email template.
         *
         * @param emailAttachmentTemplateName Email template name
         * @return Workflow object
         */

        @SuppressWarnings("unchecked")
        public T withEmailAttachmentTemplateName(String emailAttachmentTemplateName) {
            this.emailAttachmentTemplateName = emailAttachmentTemplateName;
            return (T) this;
        }

        public String getEmailAttachmentTemplateName() {
            return emailAttachmentTemplateName;
        }

        public String getAlreadySatisfiedComment() {
            return alreadySatisfiedComment;
        }

        /**
         * If this method called for step, approving step will not be required.
         * @return Workflow object
         */
        @SuppressWarnings("unchecked")
        public T withAlreadySatisfied() {
            // Delegates to the one-argument form, so both variants set the comment field.
            return withAlreadySatisfied("");
        }

        /**
         * If this method called for step, approving step will not be required.
         * @return Workflow object
         */
        @SuppressWarnings("unchecked")
        public T withAlreadySatisfied(String comment) {
            this.alreadySatisfiedComment = comment;
            return (T) this;
        }
    }

    /**
     * Represents a step which has to be approved by a user.
     */
    public static class ApprovalStepDTO extends StepDTO<ApprovalStepDTO> {

        /** Login names of the users who are expected to approve or deny the Workflow. */
        private List<String> userLoginNames;

        private List<String> notificationOnlyToUsers;

        private List<String> userGroupNames;

        private Boolean excludeSubmitter;

        private List<String> reasons;

        private List<Object> approvalRequiredEmailAttachments;

        private List<String> denialReasons = new ArrayList<String>();

        private boolean isDenialReasonOptional = true;

        private Integer minApprovalsNeeded = null;

        private List<Integer> minApprovalsForGroups = new ArrayList<Integer>();

        private String postStepLogicName;

        private Boolean multiApprovalAllowed;

        private Boolean parallelStepApprovalAllowed;

        private List<String> mandatoryComments;


        /**
         * Only the attachment list is created here. The approver, group and reason lists stay null
         * until a setter or fromMap sets them.
         */
        public ApprovalStepDTO(WorkflowDTO workflow, String uniqueName) {
            super(workflow, uniqueName);
            this.approvalRequiredEmailAttachments = new ArrayList<Object>();
        }

        /**
         *
         * @param userLoginName login name of the approver
         * @return this object
         * @deprecated use {@link #withApprovers(String...)} instead
         */
        @Deprecated
        public ApprovalStepDTO withApprover(String userLoginName) {
            // Login names and group names are exclusive: setting one clears the other.
            this.userLoginNames = readSingleValue(userLoginName);
            this.userGroupNames = null;
            return this;
        }

        /**
         *
         * @param userLoginNames login names of the approvers
         * @return this object
         */
        public ApprovalStepDTO withApprovers(String... userLoginNames) {
            // Arrays.asList gives a fixed-size list backed by the varargs array, so add or remove
            // on it throws UnsupportedOperationException.
            this.userLoginNames = Arrays.asList(userLoginNames);
            this.userGroupNames = null;
            return this;
        }

        /**
         *
         * @param userLoginNames login names of the notifications
         * @return this object
         */
        public ApprovalStepDTO withNotificationOnlyToUsers(String... userLoginNames) {
            this.notificationOnlyToUsers = Arrays.asList(userLoginNames);
            return this;
        }

        /**
         *
         * @param userGroupUniqueName unique name of the userGroup
         * @return this object
         */
        @Deprecated
        public ApprovalStepDTO withUserGroupApprover(String userGroupUniqueName) {
            this.userGroupNames = readSingleValue(userGroupUniqueName);
            this.userLoginNames = null;
            return this;
        }

        /**
         *
         * @param userGroupUniqueNames unique names of the userGroups
         * @return this object
         */
        public ApprovalStepDTO withUserGroupApprovers(String... userGroupUniqueNames) {
            this.userGroupNames = Arrays.asList(userGroupUniqueNames);
            this.userLoginNames = null;
            return this;
        }

        /**
         * @param userGroupUniqueName unique name of the userGroup
         * @param excludeSubmitter whether the submitter is excluded from approving
         * @return this object
         * @deprecated use {@link #withUserGroupApprovers(String...)} and {@link #withExcludeSubmitter(boolean)} instead
         */
        @Deprecated
        public ApprovalStepDTO withUserGroupApprover(String userGroupUniqueName, boolean excludeSubmitter) {
            // Unlike readSingleValue, a null name gives a one-element list that holds null.
            this.userGroupNames = Collections.singletonList(userGroupUniqueName);
            this.userLoginNames = null;
            this.excludeSubmitter = excludeSubmitter;
            return this;
        }

        /**
         *
         * @param excludeSubmitter whether the submitter is excluded from approving
         */
        public ApprovalStepDTO withExcludeSubmitter(boolean excludeSubmitter) {
            this.excludeSubmitter = excludeSubmitter;
            return this;
        }

        /**
         * Sets the reason for the step.
         *
         * @param reason reason for the step
         * @return this object
         * @deprecated use {@link #withReasons(String...)} instead
         */
        @Deprecated
        public ApprovalStepDTO setReason(String reason) {
            this.reasons = readSingleValue(reason);
            return this;
        }

        /**
         *
         * @param reasons reasons for the step
         * @return this object
         */
        public ApprovalStepDTO withReasons(String... reasons) {
            this.reasons = Arrays.asList(reasons);
            return this;
        }

        /**
         * Adds a property to the step.
         *
         * @param name The unique name of the property
         * @param value The value of the property
         * @return this object
         */
        public ApprovalStepDTO addProperty(String name, Object value) {
            properties.put(name, value);
            return this;
        }

        /**
         * Same as {@link #withApprovalRequiredEmailAttachments(Object)}.
         *
         * @param attachment the attachment added before an object is sent to approval
         * @return this object
         */
        public ApprovalStepDTO withApprovalRequiredEmailAttachment(Object attachment) {
            return withApprovalRequiredEmailAttachments(attachment);
        }

        /**
         * @param attachments the attachment added before an object is sent to approval
         * @return this object
         */
        public ApprovalStepDTO withApprovalRequiredEmailAttachments(Object attachments) {
            // Appends each call, so the list grows with every attachment added.
            approvalRequiredEmailAttachments.add(attachments);
            return this;
        }

        /**
         *
         * @return approver
         * @deprecated use {@link #getApprovers()} instead
         */
        @Deprecated
        public String getApprover() {
            return getSingleLoginName();
        }

        /**
         * @return approvers
         */
        public List<String> getApprovers() {
            return userLoginNames;
        }

        public List<String> getNotificationOnlyToUsers() {
            return notificationOnlyToUsers;
        }

        /**
         *
         * @return reason string
         * @deprecated use {@link #getReasons()} instead
         */
        @Deprecated
        public String getReason() {
            return getSingleReason();
        }

        public List<String> getReasons() {
            return this.reasons;
        }

        public Boolean getExcludeSubmitter() {
            return excludeSubmitter;
        }

        /**
         *
         * @return user group
         * @deprecated use {@link #getUserGroupApprovers()} instead
         */
        @Deprecated
        public String getUserGroupApprover() {
            return getSingleGroupName();
        }

        public List<String> getUserGroupApprovers() {
            return userGroupNames;
        }

        /**
         *
         * @param minApprovalsNeeded if more than one approvers are specified this flag specify how many have to approve before going to the next step
         * @return this object
         */
        public ApprovalStepDTO withMinApprovalsNeeded(int minApprovalsNeeded) {
            this.minApprovalsNeeded = minApprovalsNeeded;
            return this;
        }

        /**
         *
         * @param minApprovalsForGroups for every corresponding approver group a minimum number of approvals is needed
         * @return this object
         */
        public ApprovalStepDTO withMinApprovalsForGroups(Integer... minApprovalsForGroups) {
            this.minApprovalsForGroups = Arrays.asList(minApprovalsForGroups);
            return this;
        }

        /**
         *
         * @param logicUniqueName the unique name of the logic that will be executed once the step is approved
         * @return this object
         */
        public ApprovalStepDTO withPostStepLogic(String logicUniqueName) {
            this.postStepLogicName = logicUniqueName;
            return this;
        }

        public String getPostStepLogicName() {
            return postStepLogicName;
        }

        public List<Object> getApprovalRequiredEmailAttachments() {
            return approvalRequiredEmailAttachments;
        }

        private String getSingleLoginName() {
            // Yields a value only when the list has exactly one entry. For example, two names give
            // null.
            return userLoginNames != null && userLoginNames.size() == 1 ? userLoginNames.get(0) : null;
        }

        private String getSingleGroupName() {
            return userGroupNames != null && userGroupNames.size() == 1 ? userGroupNames.get(0) : null;
        }

        private String getSingleReason() {
            return reasons != null && reasons.size() == 1 ? reasons.get(0) : null;
        }

        @Override
        public Map<String, Object> toMap() {
            // The singular keys are derived from one-entry lists. The plural keys carry the full
            // lists, so both forms are written for readers of either.
            Map<String, Object> map = super.toMap();
            map.put("userLoginName", getSingleLoginName());
            map.put("userGroupName", getSingleGroupName());
            map.put("userLoginNames", userLoginNames);
            map.put("userGroupNames", userGroupNames);
            map.put("excludeSubmitter", excludeSubmitter);
            map.put("reason", getSingleReason());
            map.put("reasons", reasons);
            map.put("approvalRequiredEmailAttachments", approvalRequiredEmailAttachments);
            // An unset minimum is written as 1.
            map.put("minApprovalsNeeded", minApprovalsNeeded != null ? minApprovalsNeeded : 1);
            map.put("minApprovalsForGroups", minApprovalsForGroups);
            map.put("postStepLogicName", postStepLogicName);
            map.put("multiApprovalAllowed", multiApprovalAllowed);
            map.put("parallelStepApprovalAllowed", parallelStepApprovalAllowed);
            map.put("mandatoryComments", mandatoryComments);
            return map;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void fromMap(Map<String, Object> values) {
            if (values != null) {
                super.fromMap(values);
                // Singular keys are read first, and a plural list, when present, then overrides
                // them.
                userLoginNames = readSingleValue((String) values.get("userLoginName"));
                userGroupNames = readSingleValue((String) values.get("userGroupName"));
                userLoginNames = Optional.ofNullable((List<String>) values.get("userLoginNames")).orElse(userLoginNames);
                userGroupNames = Optional.ofNullable((List<String>) values.get("userGroupNames")).orElse(userGroupNames);
                excludeSubmitter = (Boolean) values.get("excludeSubmitter");
                reasons = readSingleValue((String) values.get("reason"));
                reasons = Optional.ofNullable((List<String>) values.get("reasons")).orElse(reasons);
                // An absent key leaves this null, replacing the list created in the constructor.
                approvalRequiredEmailAttachments = (List<Object>) values.get("approvalRequiredEmailAttachments");
                // A missing value defaults to 1, so after fromMap this field is never null,
                // matching toMap.
                minApprovalsNeeded = Optional.ofNullable((Integer) values.get("minApprovalsNeeded")).orElse(1);
                // Missing lists become immutable empty lists, so later add calls on them throw.
                minApprovalsForGroups = Optional.ofNullable((List<Integer>) values.get("minApprovalsForGroups")).orElse(Collections.emptyList());
                postStepLogicName = (String) values.get("postStepLogicName");
                multiApprovalAllowed = (Boolean) values.get("multiApprovalAllowed");
                parallelStepApprovalAllowed = (Boolean) values.get("parallelStepApprovalAllowed");
                mandatoryComments = Optional.ofNullable((List<String>) values.get("mandatoryComments")).orElse(
                    Collections.emptyList());
            }
        }

        public ApprovalStepDTO withDenialReasons(List<String> denialReasons, boolean isDenialReasonOptional) {
            // Appends to this step's list. It is separate from the workflow-level denial reasons.
            this.denialReasons.addAll(denialReasons);
            this.isDenialReasonOptional = isDenialReasonOptional;
            return this;
        }

        public List<String> getDenialReasons() {
            return denialReasons;
        }

        public boolean isDenialReasonOptional() {
            return isDenialReasonOptional;
        }

        public Integer getMinApprovalsNeeded() {
            return minApprovalsNeeded;
        }

        public List<Integer> getMinApprovalsForGroups() {
            return minApprovalsForGroups;
        }

        /** A flag indicating if a user can approve the same step multiple times */
        public Boolean isMultiApprovalAllowed() {
            return multiApprovalAllowed;
        }

        public Boolean isParallelStepApprovalAllowed() {
            return parallelStepApprovalAllowed;
        }

        /**
         * @return List containing the actions that require a comment.
         */
        public List<String> getMandatoryComments(){
            return mandatoryComments;
        }

        /**
         * Same as {@link #withSingleUserMultiApprovalAllowed(boolean)}.
         *
         * @param multipleApprovalByGroupsAllowed flag to allow approving a step multiple times
         * @see #withSingleUserMultiApprovalAllowed(boolean)
         * @return this object
         */
        @Deprecated()
        public ApprovalStepDTO withMultipleApprovalByGroupsAllowed(boolean multipleApprovalByGroupsAllowed) {
            // Only forwards to the single-user setter. No separate group flag exists.
            withSingleUserMultiApprovalAllowed(multipleApprovalByGroupsAllowed);
            return this;
        }

        /** A flag indicating if a user can approve the same step multiple times.
         *
         * @param multiApprovalAllowed flag to allow approving a step multiple times
         * @see #withMultipleApprovalByGroupsAllowed(boolean)
         * @return this object
         */
        public ApprovalStepDTO withSingleUserMultiApprovalAllowed(boolean multiApprovalAllowed) {
            this.multiApprovalAllowed = multiApprovalAllowed;
            return this;
        }

        /**
         * @param parallelStepApprovalAllowed If it is set true, the step can be approved before the preceding
         * steps are approved.
         *
         * @return this object
         */
        public ApprovalStepDTO withParallelStepApprovalAllowed(boolean parallelStepApprovalAllowed) {
            this.parallelStepApprovalAllowed = parallelStepApprovalAllowed;
            return this;
        }

        /**
         * @param actions Possible actions(Approve or Deny) which will user need to specify comment
         * @return this object
         */
        public ApprovalStepDTO withMandatoryComments(String... actions){
            // Input is upper-cased and then filtered, so only APPROVE and DENY survive. For
            // example, ("approve", "x", "Deny") gives [APPROVE, DENY]. Duplicates are kept, and a
            // null element throws NullPointerException.
            this.mandatoryComments = Arrays.asList(actions).stream()
                .map(String::toUpperCase)
                .collect(Collectors.toList());
            // Collectors.toList returns a list that supports retainAll. A fixed-size list would
            // not.
            this.mandatoryComments.retainAll(Arrays.asList("APPROVE", "DENY"));
            return this;
        }
    }

    /**
     * Represents a step which has to be visible to a user.
     */
    public static class WatcherStepDTO extends StepDTO<WatcherStepDTO> {

        /** login names of the users who are expected to watch the Workflow */
        private List<String> userLoginNames;

        /** group names of the users who will be watchers */
        private List<String> userGroupNames;

        /** email IDs of the users who will be watchers */
        private String[] emails;

        private List<String> reasons;

        /**
         * The parameter is used as the step's unique name, not as a watcher login.
         */
        public WatcherStepDTO(WorkflowDTO workflow, String userLoginName) {
            super(workflow, userLoginName);
        }

        /**
         *
         * @param userLoginName login name of the watcher
         * @return this object
         * @deprecated use {@link #withUserWatchers(String...)} instead
         */
        @Deprecated
        public WatcherStepDTO withUserWatcher(String userLoginName) {
            // Login names, group names and emails are exclusive. Each setter clears the other two.
            this.userLoginNames = readSingleValue(userLoginName);
            this.userGroupNames = null;
            this.emails = null;
            return this;
        }

        /**
         *
         * @param userLoginNames login names of the watchers
         * @return this object
         */
        public WatcherStepDTO withUserWatchers(String... userLoginNames) {
            this.userLoginNames = Arrays.asList(userLoginNames);
            this.userGroupNames = null;
            this.emails = null;
            return this;
        }

        /**
         *
         * @param userGroupUniqueName unique name of the userGroup
         * @return this object
         * @deprecated use {@link #withUserGroupWatchers(String...)} instead
         */
        @Deprecated
        public WatcherStepDTO withUserGroupWatcher(String userGroupUniqueName) {
            this.userGroupNames = readSingleValue(userGroupUniqueName);
            this.userLoginNames = null;
            this.emails = null;
            return this;
        }

        /**
         *
         * @param userGroupUniqueNames unique names of the userGroups
         * @return this object
         */
        public WatcherStepDTO withUserGroupWatchers(String... userGroupUniqueNames) {
            this.userGroupNames = Arrays.asList(userGroupUniqueNames);
            this.userLoginNames = null;
            this.emails = null;
            return this;
        }

        /**
         * Adds an e-mail list.
         *
         * @param emails  optional e-mails to notify
         * @return this object
         */
        public WatcherStepDTO withEmailListWatcher(String... emails) {
            // Stores the caller's array itself, so later changes to that array show here.
            this.emails = emails;
            this.userLoginNames = null;
            this.userGroupNames = null;
            return this;
        }

        /**
         * Adds a property to the step.
         *
         * @param name The unique name of the property
         * @param value The value of the property
         * @return this object
         */
        public WatcherStepDTO addProperty(String name, Object value) {
            properties.put(name, value);
            return this;
        }

        /**
         * Sets the reason for the step.
         *
         * @param reason reason for the step
         * @return this object
         */
        public WatcherStepDTO setReason(String reason) {
            this.reasons = readSingleValue(reason);
            return this;
        }

        /**
         *
         * @param reasons reasons for the step
         * @return this object
         */
        public WatcherStepDTO setReason(List<String> reasons) {
            // Keeps the caller's list reference, which may be null.
            this.reasons = reasons;
            return this;
        }

        /**
         *
         * @param reasons reasons for the step
         * @return this object
         */
        public WatcherStepDTO withReasons(String... reasons) {
            this.reasons = Arrays.asList(reasons);
            return this;
        }

        /**
         *
         * @return watcher
         */
        public String getUserWatcher() {
            return getSingleLoginName();
        }

        /**
         * @return watchers
         */
        public List<String> getUserWatchers() {
            return userLoginNames;
        }

        /**
         *
         * @return reason string
         * @deprecated use {@link #getReasons()} instead
         */
        @Deprecated
        public String getReason() {
            return getSingleReason();
        }

        public List<String> getReasons() {
            return reasons;
        }


        /**
         *
         * @return user group
         */
        public String getUserGroupWatcher() {
            return getSingleGroupName();
        }

        public List<String> getUserGroupWatchers() {
            return userGroupNames;
        }



        /**
         *
         * @return email list
         */
        public String[] getEmailListWatcher() {
            return emails;
        }

        /**
         * Returns a value only for exactly one entry, and null otherwise.
         */
        private String getSingleLoginName() {
            return userLoginNames != null && userLoginNames.size() == 1 ? userLoginNames.get(0) : null;
        }

        private String getSingleGroupName() {
            return userGroupNames != null && userGroupNames.size() == 1 ? userGroupNames.get(0) : null;
        }

        private String getSingleReason() {
            return reasons != null && reasons.size() == 1 ? reasons.get(0) : null;
        }

        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> map = super.toMap();
            map.put("userLoginName", getSingleLoginName());
            map.put("userGroupName", getSingleGroupName());
            map.put("userLoginNames", userLoginNames);
            map.put("userGroupNames", userGroupNames);
            // Written as a String array. fromMap accepts either that or a List.
            map.put("emails", emails);
            map.put("reason", getSingleReason());
            map.put("reasons", reasons);
            return map;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void fromMap(Map<String, Object> values) {
            if (values != null) {
                super.fromMap(values);
                // Singular keys first, then plural lists override them when present.
                userLoginNames = readSingleValue((String) values.get("userLoginName"));
                userGroupNames = readSingleValue((String) values.get("userGroupName"));
                userLoginNames = Optional.ofNullable((List<String>) values.get("userLoginNames")).orElse(userLoginNames);
                userGroupNames = Optional.ofNullable((List<String>) values.get("userGroupNames")).orElse(userGroupNames);
                Object emailsRaw = values.get("emails");
                // An absent emails key leaves the current emails unchanged, unlike the other
                // fields.
                if (emailsRaw != null) {
                    if (emailsRaw instanceof String[]) {
                        emails = (String[]) emailsRaw;
                    }
                    else if (emailsRaw instanceof List) {
                        // A List is converted to an array. Any other type is rejected below.
                        emails = ((List<String>) emailsRaw).toArray(new String[0]);
                    }
                    else {
                        throw new IllegalArgumentException("emails: " + emailsRaw);
                    }
                }
                reasons = readSingleValue((String) values.get("reason"));
                reasons = Optional.ofNullable((List<String>) values.get("reasons")).orElse(reasons);
            }
        }
    }
}
