package net.galsazo.server.dto.calculation;

import net.galsazo.common.api.CalculationResultType;

/**
 * A HIGHMAP result of a logic element; the local engine does not build it.
 */
public class ResultHighmap implements ComplexCalculationResult {

    private static final long serialVersionUID = 1L;

    @Override
    public String getResultType() {
        // Always the HIGHMAP name; instances hold no other state.
        return CalculationResultType.HIGHMAP.name();
    }
}
