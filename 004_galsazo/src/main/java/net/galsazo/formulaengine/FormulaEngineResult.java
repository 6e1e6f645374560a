package net.galsazo.formulaengine;

/**
 * Encapsulates possible states that can occur/be returned from the Groovy script 
 */
public enum FormulaEngineResult {
	/**
	 * OK is the only state that means success; the other states separate parse, data and execution
	 * failures.
	 */
	OK,
	SYNTAX_ERROR,
	DATA_ERROR,
	RUNTIME_ERROR
	}
