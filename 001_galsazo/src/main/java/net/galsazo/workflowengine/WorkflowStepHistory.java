/*
 * Defines the log of actions taken on a workflow step. Each WorkflowStepRecord captures one
 * action's status, date, acting user, user group, delegation source, direct-action email and
 * comment, with string constants naming those fields. The history accepts records through add and
 * answers queries for the last status per user or group, records filtered by status, and the most
 * recent record or email matching any status in a given set.
 */
package net.galsazo.workflowengine;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;
import java.util.EnumSet;
import java.util.List;

import net.galsazo.workflowengine.WorkflowStep.WorkflowStepExecutionStatus;

public interface WorkflowStepHistory {

	public static final String HISTORY = "history";

	public interface WorkflowStepRecord {

		public static final String STATUS = "status";
		public static final String DATE = "date";
		public static final String USERTYPEDID = "userTypedId";
		public static final String USERLOGINNAME = "userLoginName";
		public static final String DIRECTACTIONEMAIL = "directActionEmail";
		public static final String USERGROUPTYPEDID = "userGroupTypedId";
		public static final String USERGROUPUNIQUENAME = "userGroupUniqueName";
		public static final String SOURCEUSERTYPEDID = "sourceUserTypedId";
		public static final String SOURCEUSERLOGINNAME = "sourceUserLoginName";
		public static final String WORKFLOWDELEGATIONUNIQUENAME = "workflowDelegationUniqueName";
		public static final String COMMENT = "comment";

		public WorkflowStepExecutionStatus getStatus();

		public Date getDate();

		public String getUserTypedId();

		public String getUserLoginName();

		public String getDirectActionEmail();

		public String getUserGroupTypedId();

		public String getComment();

		public String getSourceUserTypedId();

		/**
		 * Jackson skips this getter when serializing, so only sourceUserTypedId is written as a
		 * property for the source user.
		 */
		@JsonIgnore
		public String getRawSourceUserTypedId();

		public String getWorkflowDelegationUniqueName();

		public String getUserGroupUniqueName();

		public String getSourceUserLoginName();
		
		/**
		 * Only the login name, source login name and group unique name can be set through this
		 * interface; other values are read-only here.
		 */
		public void setUserLoginName(final String userLoginName);

		public void setSourceUserLoginName(final String sourceUserLoginName); 
		
		public void setUserGroupUniqueName(final String userGroupUniqueName);
	}

	public void add(final WorkflowStepRecord record);

	public Date getLastAccessDate();

	public WorkflowStepExecutionStatus getLastStatusForGroup(final String userGroupUniqueName);

	public WorkflowStepExecutionStatus getLastStatusForUser(final String remoteUserTypedId);

	public List<WorkflowStepRecord> getLatestExecutionRecords(final WorkflowStepExecutionStatus status);

	public List<WorkflowStepRecord> getApprovedExecutionRecords();

	public List<WorkflowStepRecord> getApprovedOrDeniedOrWithdrawnExecutionRecords();

	/**
	 * An EnumSet lets one call match several statuses at once, such as
	 * EnumSet.of(EXECUTED_APPROVED, EXECUTED_DENIED).
	 */
	public WorkflowStepRecord getLastRecordForStatus(final EnumSet<WorkflowStepExecutionStatus> status);

	public String getLastDirectActionEmailForStatus(final EnumSet<WorkflowStepExecutionStatus> status);
}
