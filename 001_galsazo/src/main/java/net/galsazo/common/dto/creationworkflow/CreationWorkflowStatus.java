/*
 * Three status constants, in ordinal order DRAFT, INPROGRESS, then FINISHED.
 */
package net.galsazo.common.dto.creationworkflow;

public enum CreationWorkflowStatus {
    DRAFT,
    INPROGRESS,
    FINISHED;
}
