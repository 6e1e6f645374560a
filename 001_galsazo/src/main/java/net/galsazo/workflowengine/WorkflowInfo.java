/*
 * Holds a read-out of a workflow as public mutable fields with no validation: the ordered step
 * list, the active step, a data map and the id of the step chosen on deny. Each WorkflowStepInfo
 * carries one step's approvers, execution status, denial reasons, watcher email settings,
 * executors and history. Its type and status checks call equals on the enum constant, so a null
 * field gives false instead of throwing.
 */
package net.galsazo.workflowengine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.galsazo.domain.User;
import net.galsazo.domain.UserGroup;
import net.galsazo.workflowengine.WorkflowStep.WorkflowStepExecutionStatus;
import net.galsazo.workflowengine.WorkflowStep.WorkflowStepType;

public class WorkflowInfo {

	public ArrayList<WorkflowStepInfo> steps = new ArrayList<>();

	public WorkflowStepInfo activeStep;

	/**
	 * LinkedHashMap keeps entries in insertion order when iterated.
	 */
	public Map<String, Object> dataMap = new LinkedHashMap<>();

	public String selectedStepOnDeny; // id of WorkflowStep

	public static class WorkflowStepInfo {
		public String uniqueName;
		public Boolean isUserApprover;
		public Boolean isGroupApprover;
		public List<User> userApprovers;
		public List<UserGroup> userGroupApprovers;
		@Deprecated
		public String userGroupLabel;
		public WorkflowStepExecutionStatus executionStatus;
		public List<String> reasons; // denial reasons
		public Date approvalDate;
		public String comment;
		public WorkflowStepType stepType;
		public Boolean isEmailWatcher;
		public Collection<String> watcherEmails;
		public Boolean emailAttachment; // Whether the email attachment option is selected for this step
		public String emailAttachmentTemplateName; // Template name for the email
		public List<?> approvalRequiredEmailAttachments; // list of attachments in the email
		public Boolean isActiveStep; // active step for this PF object
		public List<User> executedByUsers;
		public List<String> executedByNames;
		public Map<String, Object> stepHistory;

		// Returns the reason only when exactly one is set
		@Deprecated
		public String getReason() {
			return (reasons != null && reasons.size() == 1) ? reasons.get(0) : null;
		}

		/**
		 * Returns approvalDate.
		 */
		public Date getApprovalDatePartitionDefaultTZ() {
			// No conversion happens here; the stored Date reference itself is returned, so a
			// caller changing it changes this object.
			return approvalDate;
		}

		@Deprecated
		public User getUserApprover() {
			// Yields a result only for exactly one approver: a null, empty or two-element list all
			// give null.
			return (userApprovers != null && userApprovers.size() == 1) ? userApprovers.get(0) : null;
		}

		@Deprecated
		public UserGroup getUserGroupApprover() {
			// Applies the same single-element rule to group approvers.
			return (userGroupApprovers != null && userGroupApprovers.size() == 1) ? userGroupApprovers.get(0) : null;
		}

		public Boolean isApprovalStep() {
			return WorkflowStepType.APPROVAL.equals(stepType);
		}

		public Boolean isWatcherStep() {
			return WorkflowStepType.WATCHER.equals(stepType);
		}

		public Boolean isInitialized() {
			return WorkflowStepExecutionStatus.INITIALIZED.equals(executionStatus);
		}

		public Boolean isPreExecuted() {
			return WorkflowStepExecutionStatus.PREEXECUTED.equals(executionStatus);
		}

		public Boolean isDenied() {
			return WorkflowStepExecutionStatus.EXECUTED_DENIED.equals(executionStatus);
		}

		public Boolean isApproved() {
			return WorkflowStepExecutionStatus.EXECUTED_APPROVED.equals(executionStatus);
		}
	
		public Boolean isAlreadySatisfied() {
			return WorkflowStepExecutionStatus.ALREADY_SATISFIED.equals(executionStatus);
		}

		public Boolean isWithdrawn() {
			return WorkflowStepExecutionStatus.EXECUTED_WITHDRAWN.equals(executionStatus);
		}

		public String getExecutionStatusI18n() {
			// Unlike the Boolean checks above, this dereferences executionStatus and throws
			// NullPointerException when it is null.
			return executionStatus.i18n();
		}
	}
}
