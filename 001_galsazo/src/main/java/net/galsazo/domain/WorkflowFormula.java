package net.galsazo.domain;

/**
 * Domain object of type code WF.
 */
public class WorkflowFormula {
}
