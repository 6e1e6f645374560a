package net.galsazo.domain;

/**
 * Domain object of type code WFE.
 */
public class WorkflowFormulaElement {
}
