/*
 * Defines the contract of an approval workflow: string key constants for its stored properties,
 * the WorkflowStatus lifecycle values, and operations that add approval or watcher steps. Further
 * operations move the workflow through submit, approve, deny, withdraw and invalidate, and queries
 * report status, involved users, the current step and a WorkflowInfo snapshot. Acting users are
 * passed as typed id strings, while setSubmitter takes a User object.
 */
package net.galsazo.workflowengine;

import java.util.Set;

import net.galsazo.common.api.WorkflowType;
import net.galsazo.common.dto.WorkflowDTO;
import net.galsazo.domain.User;

public interface Workflow {

	public static final String ID = "id";
	public static final String TYPE = "type";
	public static final String APPROVABLE_TYPED_ID = "approvableTypedId";
	public static final String WORKFLOW_STATUS = "workflowStatus";
	public static final String SUBMITTER_TYPED_ID = "submitterTypedId";
	public static final String SUBMITTER_LOGIN_NAME = "submitterLoginName";
	public static final String SUBMIT_REASON = "submitReason";
	public static final String DENIAL_REASONS = "denialReasons";
	public static final String IS_DENIAL_REASON_OPTIONAL = "isDenialReasonOptional";
	public static final String IS_ADD_STEP_RESTRICTED_TO_WF_ADMIN = "isAddStepRestrictedToWFAdmin";
	public static final String IS_SELECT_STEP_ON_DENY = "isSelectStepOnDeny";
	public static final String SELECTED_STEP_ON_DENY = "selectedStepOnDeny";
	public static final String DATA_MAP = "dataMap";
	public static final String DEFAULT_POST_APPROVAL_STEP_LOGIC_NAME = "defaultPostApprovalStepLogicName";
	public static final String AUTO_CONVERT_TO_DEAL = "autoConvertToDeal";

	/**
	 * Overall workflow state, kept separate from the per-step WorkflowStepExecutionStatus values
	 * declared in WorkflowStep.
	 */
	enum WorkflowStatus {
		DRAFT,
		SUBMITTED,
		DENIED,
		APPROVED,
		NO_APPROVAL_REQUIRED,
		WITHDRAWN,
		INVALIDATED
	}

	public String getId();

	public WorkflowType getType();

	public void addApprovalStep(String typedId, WorkflowDTO.ApprovalStepDTO approvalStep, boolean addAfterCurrent);

	public void addWatcherStep(String typedId, WorkflowDTO.WatcherStepDTO watcherStep, boolean addAfterCurrent);

	public void approve(String approvedByUserTypedId, String signature, String comment);

	public void deny(String deniedByUserTypedId, String signature, String comment, String reasonForDenial);

	public void submit();

	public void withdraw(String withdrawnByUserTypedId, String signature);

	public void invalidate();

	public WorkflowStatus getStatus();

	/**
	 * Returns a Set, so a user involved in several steps appears only once.
	 */
	public Set<String> getUsers();

	public Set<String> getActiveUsers();

	public String getSubmitterTypedId();

	public String getApprovableTypedId();

	public String getCurrentStepId();

	public String getVersion();

	public String getDefaultPostApprovalStepLogicName();

	public void setSubmitter(User submitter);

	public WorkflowInfo getWorkflowInfo();

	/**
	 * The callback is typed as Object, so this interface fixes no type for it and any narrowing is
	 * left to implementations.
	 */
	public void setExternalTokenRegenerationCallback(Object externalTokenRegenerationCallback);

	boolean writeNamesToWorkflowDefinition();
}
