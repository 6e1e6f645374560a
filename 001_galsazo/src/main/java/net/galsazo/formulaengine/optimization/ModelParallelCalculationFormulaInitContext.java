package net.galsazo.formulaengine.optimization;

/**
 * The model context ("model") of the calculation-init step of a model parallel calculation logic.
 */
public interface ModelParallelCalculationFormulaInitContext {
}
