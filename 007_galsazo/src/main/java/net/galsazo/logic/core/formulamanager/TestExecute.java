/*
 * Builds and runs a test execution of a formula logic against the server and turns the reply into
 * error results. The constructor picks the workflow or formula endpoint from the logic and packs a
 * request body from the logic and caller parameters. The second constructor first wraps a single
 * Groovy expression and timeout into a temporary logic. Execute sends the call through CallWrapper
 * and maps the returned list of maps to typed results.
 */
package net.galsazo.logic.core.formulamanager;

import com.fasterxml.jackson.core.type.TypeReference;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.galsazo.common.api.FormulaNature;
import net.galsazo.common.api.IFormulaNature;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.AbstractFormulaElement;
import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.calls.CallWrapper;
import net.galsazo.restapiclient.model.BaseMap;
import net.galsazo.restapiclient.model.BaseRequest;

import org.jetbrains.annotations.NotNull;

public class TestExecute extends CallWrapper {

    public TestExecute(PfxClient client, AbstractFormula logic,
                       Map<String, Object> params) {
        // The endpoint is chosen from the logic type, with a trailing slash appended.
        super(client, (logic.isWorkflowLogic() ? "workflowbuildermanager.testexec" : "formulamanager.testexec") + "/",
                new BaseRequest(getInputData(logic, params)));
    }

    /**
     * Construct request with groovy expression, timeout and params which the user enters for his use case
     */
    public TestExecute(PfxClient client, @NotNull String groovyExpression, @NotNull Long timeout,
                       @NotNull Map<String, Object> paramsMap) {
        this(client, createVirtualLogic(groovyExpression, timeout, FormulaNature.DEFAULT), paramsMap);
    }

    /**
     * Mutates params: targetDate is removed, and for header logic so are the two phase flags;
     * whatever remains is copied into the body as top-level keys.
     */
    private static BaseMap getInputData(AbstractFormula logic, Map<String, Object> params) {
        BaseMap inputData = new BaseMap();
        IFormulaNature nature = logic.getFormulaNatureObject();

        Object targetDate = params.remove("targetDate");
        // Missing or empty targetDate becomes today's date as LocalDate.toString renders it,
        // yyyy-MM-dd.
        if (targetDate == null || "".equals(targetDate)) {
            targetDate = LocalDate.now().toString();
        }

        inputData.put("targetDate", targetDate);
        if (logic.isHeaderLogic()) {
            // Must run before the putAll calls, because it removes the phase flags from params so
            // they are not also sent as top-level keys.
            inputData.put("nature", natureDataHeaderLogic(nature, params));
            inputData.putAll(params);

        }

        inputData.putAll(params);

        // Put last, so a caller parameter named testFormula cannot replace the serialized logic.
        inputData.put("testFormula", logic.toNode());

        return inputData;
    }

    public static AbstractFormula createVirtualLogic(@NotNull String groovyExpression, @NotNull Long timeout,
                                                     FormulaNature nature) {
        // The template must contain an element named result; the expression and timeout go into
        // that element.
        AbstractFormula logic = AbstractFormula.createVirtualLogic(TransformCalculationLogic.DESCRIPTOR);
        logic.setFormulaNature(nature.getDbValue());
        AbstractFormulaElement element = logic.getElementByName("result");
        element.setFormulaExpression(groovyExpression);
        element.setElementTimeout(timeout);

        return logic;
    }

    private static BaseMap natureDataHeaderLogic(IFormulaNature nature, Map<String, Object> params) {
        BaseMap map = new BaseMap();
        map.put("natureValue", nature.getRestApiValue());

        List<String> phases = new ArrayList<>();
        // For header logic both flags must be present as Booleans; e.g. PREPROCESSING true and
        // POSTPROCESSING false gives headerPhases with one entry, and both false leaves
        // headerPhases out.
        if ((Boolean) params.get("PREPROCESSING")) {
            phases.add("PREPROCESSING");
        }

        if ((Boolean) params.get("POSTPROCESSING")) {
            phases.add("POSTPROCESSING");
        }

        if (!phases.isEmpty()) {
            map.put("headerPhases", phases.toArray(new String[phases.size()]));
        }

        params.remove("PREPROCESSING");
        params.remove("POSTPROCESSING");
        return map;
    }

    @Override
    public ArrayList<FormulaErrorElementResult> execute() throws PfxClientException {
        // The server reply is expected to be a list of maps.
        List<BaseMap> responseList = (List<BaseMap>) super.execute();
        try {
            // A response that does not fit the result type is rethrown as PfxClientException, so
            // callers handle one exception type.
            return PfxClient.DEFAULT_OBJECT_MAPPER.convertValue(responseList, new TypeReference<ArrayList<FormulaErrorElementResult>>() {
            });
        } catch (IllegalArgumentException e) {
            throw new PfxClientException("testExecFormula: Cannot convert response to ArrayList<FormulaErrorElementResult>", e);
        }
    }
}
