package net.galsazo.formulaengine.optimization;

/**
 * The model context ("model") of the calculation-item step of a model parallel calculation logic.
 */
public interface ModelParallelCalculationFormulaItemContext {
}
