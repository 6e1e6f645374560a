/*
 * Collects workflow steps in insertion order. Each insert method builds an approval or watcher
 * step from only a unique name, adds it to the shared set and returns it to the caller for further
 * setup.
 */
package net.galsazo.common.dto;

import java.util.LinkedHashSet;

public class InsertWorkflowStepsDTO {

	public InsertWorkflowStepsDTO() {

	}

	/**
	 * Being a set, a step equal to one already held is stored once, and getSteps hands out this
	 * live set.
	 */
	private final LinkedHashSet<WorkflowDTO.StepDTO> steps = new LinkedHashSet<WorkflowDTO.StepDTO>();
	private boolean postStepLogicFailed;

	public WorkflowDTO.ApprovalStepDTO insertApprovalStep(String uniqueName) {
		WorkflowDTO.ApprovalStepDTO qas = new WorkflowDTO.ApprovalStepDTO(null, uniqueName);
		steps.add(qas);

		return qas;
	}

	public WorkflowDTO.WatcherStepDTO insertWatcherStep(String uniqueName) {
		WorkflowDTO.WatcherStepDTO ws = new WorkflowDTO.WatcherStepDTO(null, uniqueName);
		steps.add(ws);

		return ws;
	}

	public LinkedHashSet<WorkflowDTO.StepDTO> getSteps() {
		return steps;
	}

	public boolean isPostStepLogicFailed() {
		return postStepLogicFailed;
	}

	public void setPostStepLogicFailed(boolean postStepLogicFailed) {
		this.postStepLogicFailed = postStepLogicFailed;
	}
}
