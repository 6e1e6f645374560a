package net.galsazo.server.dto.calculation;

import net.galsazo.common.api.CalculationResultType;

/**
 * A FLEXCHART result of a logic element; the local engine does not build it.
 */
public class ResultFlexChart implements ComplexCalculationResult {

    private static final long serialVersionUID = 1L;

    @Override
    public String getResultType() {
        // Always the FLEXCHART name; instances hold no other state.
        return CalculationResultType.FLEXCHART.name();
    }
}
