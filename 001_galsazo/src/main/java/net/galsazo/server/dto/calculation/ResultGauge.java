package net.galsazo.server.dto.calculation;

import net.galsazo.common.api.CalculationResultType;

/**
 * A GAUGE result of a logic element; the local engine does not build it.
 */
public class ResultGauge implements ComplexCalculationResult {

    private static final long serialVersionUID = 1L;

    @Override
    public String getResultType() {
        // Always the GAUGE name; instances hold no other state.
        return CalculationResultType.GAUGE.name();
    }
}
