/*
 * Outcome codes for the formula engine: OK, a syntax error or a data error.
 */
package net.galsazo.formulaengine;

public enum FormulaEngineResult {
	OK, SYNTAX_ERROR,
	DATA_ERROR;
}
