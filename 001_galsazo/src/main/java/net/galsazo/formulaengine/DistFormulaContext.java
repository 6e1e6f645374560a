package net.galsazo.formulaengine;

/**
 * The context ("dist") of a distributed PA dataload logic.
 */
public interface DistFormulaContext {
}
