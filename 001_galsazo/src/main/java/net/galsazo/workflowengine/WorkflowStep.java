/*
 * Defines the contract of one workflow step together with its execution status, step type and
 * action enums; execute receives the action, acting user, signature and comment and reports its
 * outcome as a boolean.
 */
package net.galsazo.workflowengine;

import java.util.List;

public interface WorkflowStep {

	public static final String ID = "id";
	public static final String TYPE = "type";

	/**
	 * These statuses are the values that the helper checks in WorkflowInfo.WorkflowStepInfo
	 * compare against.
	 */
	public enum WorkflowStepExecutionStatus {
		INITIALIZED,
		PREEXECUTED,
		EXECUTED_DENIED,
		EXECUTED_APPROVED,
		EXECUTED_WITHDRAWN,
		ALREADY_SATISFIED;

		public String i18n() {
			throw new UnsupportedOperationException("Unsupported enum " + this);
		}
	}

	public enum WorkflowStepType {
		APPROVAL("ApprovalWorkflowStep"),
		WATCHER("WatcherWorkflowStep");

		private String id;

		WorkflowStepType(String id) {
			this.id = id;
		}

		/**
		 * Prints the stored id instead of the constant name, so APPROVAL.toString() gives
		 * ApprovalWorkflowStep while name() still gives APPROVAL.
		 */
		@Override
		public String toString() {
			return this.id;
		}
	}

	public enum WorkflowStepExecutionAction {
		APPROVE,
		DENY,
		WITHDRAW;
	}

	public void preExecute(final String initialApprovalGroupId);

	public boolean execute(final WorkflowStepExecutionAction action, final String approvingUserTypedId, final String signature, final String comment);

	public String getId();

	public WorkflowStepType getType();

	public String getPostLogicName();

	public void setPostStepLogicFailed(boolean b);

	public boolean getCanAddStepsFromPostStepLogic();

	public List<String> getUsers();

	public List<String> getPendingUsers();

	public boolean isPassThroughStep();

	public WorkflowInfo.WorkflowStepInfo getWorkflowStepInfo();

	public String getUniqueName();

	boolean writeNamesToWorkflowDefinition();
}
