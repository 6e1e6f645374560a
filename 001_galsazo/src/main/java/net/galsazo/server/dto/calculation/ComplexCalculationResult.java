package net.galsazo.server.dto.calculation;

import java.io.Serializable;

/**
 * A structured result of a logic element; getResultType() is a CalculationResultType name.
 */
public interface ComplexCalculationResult extends Serializable {

    /**
     * Each shown implementation returns one fixed CalculationResultType constant name.
     */
    String getResultType();
}
