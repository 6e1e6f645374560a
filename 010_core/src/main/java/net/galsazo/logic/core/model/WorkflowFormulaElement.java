package net.galsazo.logic.core.model;

import java.util.Map;

/**
 * An element of a workflow logic; it has the fields every logic element has.
 */
public class WorkflowFormulaElement extends AbstractFormulaElement {

    public WorkflowFormulaElement() {
    }

    public WorkflowFormulaElement(Map<String, Object> node) {
        // This is a shallow copy of the node's entries. Later changes to node itself are not seen.
        putAll(node);
    }
}
