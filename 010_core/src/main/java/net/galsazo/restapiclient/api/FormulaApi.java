package net.galsazo.restapiclient.api;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.calls.formulamanager.TestParams;
import net.galsazo.restapiclient.model.BaseMap;

/**
 * The logic commands: test runs, input parameters, runs of a deployed logic and single API calls of the debug
 * engine. Each sends {@code {"data": {...}}} and gives {@code response.data}.
 */
public final class FormulaApi {

    private FormulaApi() {
    }

    public static List<BaseMap> testExecFormula(PfxClient client, BaseMap inputData) throws PfxClientException {
        // The trailing slash is part of the command path.
        return Requests.post(client, "formulamanager.testexec/", inputData);
    }

    public static List<BaseMap> testWorkflowExecFormula(PfxClient client, BaseMap inputData) throws PfxClientException {
        return Requests.post(client, "workflowbuildermanager.testexec/", inputData);
    }

    @SuppressWarnings("unchecked")
    public static List<BaseMap> getFormulaTestParams(PfxClient client, ObjectNode formulaNode, Map<String, Object> params) throws PfxClientException {
        // Unchecked: the rows of TestParams are taken to be BaseMaps.
        return (List<BaseMap>) new TestParams(client, formulaNode, params).execute();
    }

    /**
     * Runs a deployed logic with the given values (targetDate today unless given).
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> executeFormula(PfxClient client, String formulaName, Map data) throws PfxClientException {
        // The caller's map is copied, never changed. Null data counts as empty.
        Map<String, Object> values = new HashMap<>(data == null ? Map.of() : data);
        // putIfAbsent also replaces a targetDate that is mapped to null. Today is given as
        // yyyy-MM-dd in the default time zone.
        values.putIfAbsent("targetDate", LocalDate.now().toString());
        return new ArrayList<Map<String, Object>>(Requests.post(client, "formulamanager.executeformula/" + formulaName, values));
    }

    /**
     * One {@code api.<method>(..)} call run on the partition; the result is the reply's data list (its first entry
     * is the call's value).
     */
    public static Object debugApiFunction(PfxClient client, String method, List<Object> parameters, String item,
                                          String targetDate) throws PfxClientException {
        // A HashMap, because parameters and targetDate may be null.
        Map<String, Object> data = new HashMap<>();
        data.put("parameters", parameters);
        data.put("targetDate", targetDate);
        // A null or empty item is left out of the request.
        if (item != null && !item.isEmpty()) {
            data.put("item", item);
        }
        BaseMap response = client.post("formulamanager.debug/" + method, new net.galsazo.restapiclient.model.BaseRequest(data)).getMapValue("response");
        Object result = response == null ? null : response.get("data");
        // A missing response, missing data or any value that is not a list is an error.
        if (!(result instanceof List)) {
            throw new PfxClientException("formulamanager.debug/" + method + " gave no list: " + result);
        }
        return result;
    }
}
