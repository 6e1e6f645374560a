/*
 * Sends formula test requests to the server through FormulaApi and turns the list-of-maps
 * responses into typed model lists with Jackson's convertValue. testExecFormula builds one request
 * map in this order: it takes targetDate out of the caller's params, adds a nature map from
 * natureDataHeaderLogic for header-logic formulas, copies the remaining params and the formula
 * node, then picks an endpoint by formula subtype. Both public methods report a response that
 * cannot be converted as PfxClientException. The params map passed to testExecFormula is changed
 * in place, so it must be mutable.
 */
package net.galsazo.logic.core;

import com.fasterxml.jackson.core.type.TypeReference;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.galsazo.common.api.IFormulaNature;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.ContextParameter;
import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.logic.core.model.PricingFormula;
import net.galsazo.logic.core.model.WorkflowFormula;
import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.api.FormulaApi;
import net.galsazo.restapiclient.model.BaseMap;

public class PfxCommonService {

    /**
     * Builds the nature entry for header-logic formulas from the nature's REST value plus a
     * headerPhases array naming each phase flag that is true. For example, PREPROCESSING true and
     * POSTPROCESSING false gives ["PREPROCESSING"], and when neither flag is true the key is left
     * out. Both params must be present as Boolean values, because a missing one unboxes null and
     * throws NullPointerException.
     */
    private static BaseMap natureDataHeaderLogic(IFormulaNature natureType, Map<String, Object> params)  {
        @SuppressWarnings({"unchecked", "raw", "deprecation"})
        BaseMap nature = new BaseMap();
        nature.put("natureValue", natureType.getRestApiValue());
        List<String> headerPhases = new ArrayList<>();
        if ((Boolean) params.get("PREPROCESSING")) {
            headerPhases.add("PREPROCESSING");
        }
        if ((Boolean) params.get("POSTPROCESSING")) {
            headerPhases.add("POSTPROCESSING");
        }
        if (!headerPhases.isEmpty()) {
            String[] phases = headerPhases.toArray(new String[headerPhases.size()]);
            nature.put("headerPhases", phases);
        }
        // The flags are removed from the caller's map so that the later putAll in testExecFormula
        // does not also send them as top-level request fields.
        params.remove("PREPROCESSING");
        params.remove("POSTPROCESSING");

        return nature;
    }

    public static List<FormulaErrorElementResult> testExecFormula(PfxClient pfxClient, AbstractFormula formula, Map<String, Object> params) throws PfxClientException {
        @SuppressWarnings({"unchecked", "raw", "deprecation"})
        BaseMap inputData = new BaseMap();
        IFormulaNature natureType = formula.getFormulaNatureObject();

        // The key is removed rather than read, so the later putAll cannot overwrite the value set
        // here. A missing or empty targetDate becomes today's ISO date, such as 2024-05-31.
        Object targetDate = params.remove("targetDate");
        if (targetDate == null || "".equals(targetDate)) {
            targetDate = LocalDate.now().toString();
        }
        inputData.put("targetDate", targetDate);

        if (formula.isHeaderLogic()) {
            inputData.put("nature", natureDataHeaderLogic(natureType, params));
            inputData.putAll(params);
        }

        inputData.putAll(params);
        // This is put after the params copy, so any testFormula key among the params is replaced
        // by the formula node.
        inputData.put("testFormula", formula.getNode());

        List<BaseMap> responseList;

        // WorkflowFormula goes to the workflow test endpoint, and every other AbstractFormula
        // subtype goes to the plain formula test endpoint.
        if (formula instanceof WorkflowFormula) {
            responseList = FormulaApi.testWorkflowExecFormula(pfxClient, inputData);
        } else {
            responseList = FormulaApi.testExecFormula(pfxClient, inputData);
        }


        try {
            return PfxClient.DEFAULT_OBJECT_MAPPER.convertValue(responseList, new TypeReference<ArrayList<FormulaErrorElementResult>>() {
            });
        } catch (IllegalArgumentException e) {
            throw new PfxClientException("testExecFormula: Cannot convert response to ArrayList<FormulaErrorElementResult>");
        }
    }

    /**
     * Asks the server for the test parameters of the given formula and returns them as a list of ContextParameter.
     * <p>
     * An empty list is returned when the response converts to null.
     *
     * @param pfxClient client used for the request
     * @param formula the formula whose node is sent
     * @param params additional request parameters
     * @return list of ContextParameter
     * @throws PfxClientException if the response cannot be converted
     */
    public static List<ContextParameter> getFormulaTestParams(PfxClient pfxClient, PricingFormula formula, Map<String, Object> params) throws PfxClientException {
        // Unlike testExecFormula, this passes the params straight through without taking any keys
        // out of them.
        List<BaseMap> responseList = FormulaApi.getFormulaTestParams(pfxClient, formula.getNode(), params);
        try {
            List<ContextParameter> result = PfxClient.DEFAULT_OBJECT_MAPPER.convertValue(responseList, new TypeReference<ArrayList<ContextParameter>>() {
            });
            if (result == null) {
                result = new ArrayList<>();
            }
            return result;
        } catch (IllegalArgumentException e) {
            throw new PfxClientException("getFormulaTestParams: Cannot convert response to List<ContextParameter>");
        }
    }

}
