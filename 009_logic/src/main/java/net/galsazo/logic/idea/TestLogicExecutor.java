/*
 * Runs a single Groovy expression as a throwaway logic against a partition and returns the
 * per-element results. The four-argument overload creates a virtual formula from the transform
 * calculation logic descriptor. It puts the expression and timeout on the formula's "result"
 * element, then hands the formula, partition and parameters to PfxCommonService.testExecFormula.
 * The other two overloads each fill in one default, Partition.DEFAULT_TIMEOUT or an empty
 * parameter map, and delegate to the four-argument version.
 */
package net.galsazo.logic.idea;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.galsazo.lmformulaengine.scripting.LmSandboxApiAgent;
import net.galsazo.logic.core.PfxCommonService;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.AbstractFormulaElement;
import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.restapiclient.PfxClientException;

import org.jetbrains.annotations.NotNull;

public class TestLogicExecutor {

    public List<FormulaErrorElementResult> executeLogic(@NotNull final String groovyExpression,
                                                        @NotNull final Partition partition,
                                                        @NotNull final Long timeout,
                                                        @NotNull final Map<String, Object> paramsMap)
            throws PfxClientException {
        final AbstractFormula logic =
                LmSandboxApiAgent.createVirtualFormula(TransformCalculationLogic.DESCRIPTOR);
        // The expression goes on the element named "result", so the descriptor must provide an
        // element with that name for the two setters below to have a target.
        final AbstractFormulaElement element = logic.getElementByName("result");
        element.setFormulaExpression(groovyExpression);
        element.setElementTimeout(timeout);

        final List<FormulaErrorElementResult> elementResults =
                PfxCommonService.testExecFormula(partition, logic, paramsMap);
        return elementResults;
    }

    public List<FormulaErrorElementResult> executeLogic(@NotNull final String groovyExpression,
                                                        @NotNull final Partition partition,
                                                        @NotNull final Map<String, Object> paramsMap)
            throws PfxClientException {
        return executeLogic(groovyExpression, partition, Long.valueOf(Partition.DEFAULT_TIMEOUT), paramsMap);
    }

    public List<FormulaErrorElementResult> executeLogic(@NotNull final String groovyExpression,
                                                        @NotNull final Partition partition,
                                                        @NotNull final Long timeout)
            throws PfxClientException {
        // A new HashMap gives the executor an empty, writable parameter map rather than null.
        final Map<String, Object> paramsMap = new HashMap<>();
        return executeLogic(groovyExpression, partition, timeout, paramsMap);
    }
}
