package net.galsazo.formulaengine.optimization;

import java.util.Map;

import net.galsazo.formulaengine.DatamartContext;

/**
 * Read-only part of the model formula context, extended by the read-write variant.
 */
public interface ModelFormulaContextReadOnly {

	/**
	 * @return unique name of this formula
	 */
	String uniqueName();

	/**
	 * @return label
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
	 * Gets  the list of the submitted input tables (submitted by clients)
	 *
	 * @param stepName currently executed step name
	 * @param inputTabName input descriptor for which the tab should be returned.
	 */
	Map<String,Object> inputs(String stepName, String inputTabName);

	/**
	 * Gets a list of submitted records loaded from the {@code output} tab attached to current {@code step}
	 *
	 * @param stepName current calculation step name
	 * @param submittedTabName submitted output descriptor for which the records should be returned
	 * @return map of {@code submittedTabName} to list of records loaded from the coming output for the given step
	 */
	Map<String,Object> outputs(String stepName, String submittedTabName);

	/**
	 * Returns the table registered under this unique name. The deployment implementations return
	 * null.
	 */
	DatamartContext.Table table(String uniqueName);

}
