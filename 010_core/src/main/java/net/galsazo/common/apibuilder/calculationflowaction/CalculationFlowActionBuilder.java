package net.galsazo.common.apibuilder.calculationflowaction;

/**
 * The builder of the actions that a calculation flow logic returns (the logic's actionBuilder).
 */
public class CalculationFlowActionBuilder {
}
