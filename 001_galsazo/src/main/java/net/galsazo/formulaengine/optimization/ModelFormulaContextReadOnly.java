package net.galsazo.formulaengine.optimization;

import java.util.Map;

/**
 * Read-only view; ModelFormulaContextReadWrite adds the table-changing operations.
 */
public interface ModelFormulaContextReadOnly {

    /**
     * Returns the unique name of the current calculation node
     */
    String uniqueName();

    /**
     * Returns the label of the current calculation node
     */
    String label();

    /**
     * Return a snapshot of the current state of the model evaluation. Every time a step or a node calculation formula completes execution,
     * the state is updated with any added outputs.
     *
     * @return map with state
     */
    Map<String, Object> state();

    /**
     * Returns a reference to the table with the given name
     *
     * @param name the name of the table
     * @return a reference to the table
     */
    Object table(String name);
}
