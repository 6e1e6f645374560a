/*
 * Wraps a PfxClient's common service for fetch, delete, configuration, datamart and formula test,
 * execute and debug calls, turning server replies into plain Java maps, lists or model objects.
 * Fetch helpers build an endpoint path from a TypeCode short name or an id and get back a
 * ChunkDataIterable, which toList, toResultType and node2Map then convert with the shared
 * LogicSerializer mapper. Formula helpers put a request map under a "data" key, post it, and read
 * the "response"/"data" subtree of the reply, turning conversion failures into LogicException. A
 * second set of overloads does the same formula work through the net.galsazo.restapiclient client
 * and its FormulaApi. Each failure callback maps the underlying cause to a ProcessingException
 * carrying the operation name and a message.
 */
package net.galsazo.logic.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.IntNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.galsazo.common.api.IFormulaNature;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.ContextParameter;
import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.logic.core.model.PricingFormula;
import net.galsazo.logic.core.model.WorkflowFormula;
import net.galsazo.pckg.client.okhttp.PfxClient;
import net.galsazo.pckg.client.okhttp.PfxCommonService.ChunkDataIterable;
import net.galsazo.pckg.processing.ProcessingException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PfxCommonService {
    private static final Logger log = LoggerFactory.getLogger(PfxCommonService.class);

    /**
     * Key of the reply envelope; formula calls read their payload from
     * response.path("response").path("data").
     */
    private static final String RESPONSE = "response";

    /**
     * Builds the path as "fetch/" plus the short name, so a type whose short name is "P" is
     * fetched from "fetch/P" with criterion passed along; the lambda builds the
     * ProcessingException for a failure, naming the type.
     */
    public static ChunkDataIterable fetch(PfxClient client, TypeCode typeCode, ObjectNode criterion)
            throws ProcessingException {
        return client.getCommonService().fetch("fetch/" + typeCode.getShortName(),
                criterion,
                e -> new ProcessingException("fetch", "Failed to fetch " + typeCode.getShortName(), e));
    }

    /**
     * Uses the same path as the criterion overload, but passes null as the criterion and chains
     * noBody() on the iterable before returning it.
     */
    public static ChunkDataIterable fetch(PfxClient client, TypeCode typeCode)
            throws ProcessingException {
        return client.getCommonService().fetch("fetch/" + typeCode.getShortName(),
                null,
                e -> new ProcessingException("fetch", "Failed to fetch " + typeCode.getShortName(), e)).noBody();
    }

    /**
     * Only the first fetched row is converted; later rows are never read, and an empty result
     * yields null (see toResultType).
     */
    public static Map<String, Object> fetchAsMap(PfxClient client, TypeCode typeCode, ObjectNode criterion)
            throws ProcessingException {
        return toResultType(fetch(client, typeCode, criterion).iterator());
    }

    /**
     * Reads every row from the iterable and converts each one into a map, in the order returned.
     */
    public static List<Map<String, Object>> fetchAsListMap(PfxClient client, TypeCode typeCode, ObjectNode criterion)
            throws ProcessingException {
        return toList(fetch(client, typeCode, criterion).iterator());
    }

    public static List<Map<String, Object>> fetchAsListMap(PfxClient client, TypeCode typeCode)
            throws ProcessingException {
        return toList(fetch(client, typeCode).iterator());
    }

    /**
     * The three item-map fetchers differ only in the manager prefix of the path, e.g. priceGridId
     * 7 gives "pricegridmanager.fetch/7"; each returns the first row as a map, or null when
     * nothing comes back.
     */
    public static Map<String, Object> fetchPriceGridItemMap(PfxClient client, long priceGridId, ObjectNode criterion)
            throws ProcessingException {
        return toResultType(client.getCommonService().fetch("pricegridmanager.fetch/" + priceGridId,
                criterion,
                e -> new ProcessingException("fetch", "Failed to fetch priceGridId " + priceGridId, e)).iterator());
    }

    public static Map<String, Object> fetchPriceListItemMap(PfxClient client, long priceListId, ObjectNode criterion)
            throws ProcessingException {
        return toResultType(client.getCommonService().fetch("pricelistmanager.fetch/" + priceListId,
                criterion,
                e -> new ProcessingException("fetch", "Failed to fetch priceListId " + priceListId, e)).iterator());
    }

    public static Map<String, Object> fetchManualPriceListItemMap(PfxClient client, long manualPriceListId, ObjectNode criterion)
            throws ProcessingException {
        return toResultType(client.getCommonService().fetch("manualpricelistmanager.fetch/" + manualPriceListId,
                criterion,
                e -> new ProcessingException("fetch", "Failed to fetch manualPriceListId " + manualPriceListId, e)).iterator());
    }

    /**
     * The path is apiPath, a slash and id, e.g. apiPath "a" and id "5" give "a/5"; no payload is
     * sent, and the reply object node is returned as is.
     */
    public static ObjectNode deleteObjectWithId(PfxClient client, String apiPath, String id) throws ProcessingException {
        return client.getCommonService().delete(apiPath + "/" + id, null, e ->
                new ProcessingException(apiPath, "Failed to execute api " + apiPath + " " + id, e));
    }

    /**
     * Uses the same path as the three-argument form but sends payload with the delete.
     */
    public static ObjectNode deleteObjectWithId(PfxClient client, String apiPath, String id, ObjectNode payload) throws ProcessingException {
        return client.getCommonService().delete(apiPath + "/" + id, payload, e ->
                new ProcessingException(apiPath, "Failed to execute api " + apiPath + " " + id, e));
    }

    /**
     * The path is "delete/" plus the short name and the payload selects what is deleted, while the
     * error message uses the enum name rather than the short name.
     */
    public static ObjectNode deleteObjectOfType(PfxClient client, TypeCode typeCode, ObjectNode payload) throws ProcessingException {
        return client.getCommonService().delete("delete/" + typeCode.getShortName(), payload, e ->
                new ProcessingException("delete", "Failed to delete " + typeCode.name(), e));
    }

    /**
     * Targets "datamart.deletefc/" plus the short name of whatever type code the caller passes;
     * the error message is the same for every type.
     */
    public static ObjectNode deleteDMDS(PfxClient client, TypeCode type, ObjectNode payload) throws ProcessingException {
        return client.getCommonService().delete("datamart.deletefc/" + type.getShortName(), payload, e ->
                new ProcessingException("datamart.deletefc", "Failed to delete datamart/datasource", e));
    }

    public static ObjectNode deleteObjectWithPayload(PfxClient client, String apiPath, ObjectNode payload) throws ProcessingException {
        return client.getCommonService().delete(apiPath, payload, e ->
                new ProcessingException(apiPath, "Failed to execute api " + apiPath, e));
    }

    /**
     * Drains the iterator fully; an empty iterator gives an empty, mutable ArrayList rather than
     * null.
     */
    public static <T, N extends JsonNode> List<T> toList(Iterator<N> it) {
        List<T> result = new ArrayList<>();
        while (it.hasNext()) {
            result.add(node2Map(it.next()));
        }
        return result;
    }

    /**
     * Reads at most one element, leaving the iterator just past it; null means there was no
     * element.
     */
    public static <T, N extends JsonNode> T toResultType(Iterator<N> it) {
        if (it.hasNext()) {
            return node2Map(it.next());
        }
        return null;
    }

    /**
     * T is erased at runtime, so the anonymous TypeReference holds only a type variable and the
     * mapper converts the node into its untyped Java form (a map for an object node, a list for an
     * array, a scalar otherwise); the cast to T is unchecked and happens at the caller.
     */
    public static <T, N extends JsonNode> T node2Map(N node) {
        return LogicSerializer.getObjectMapper().convertValue(node, new TypeReference<T>() {
        });
    }

    /**
     * The stored configuration is a JSON string in the "value" field of the first returned node;
     * it is parsed a second time into T, again through an erased TypeReference, so the result is
     * untyped maps and lists.
     */
    public static <T> T fetchConfiguration(PfxClient client, String configurationName) throws LogicException, ProcessingException {
        Iterator<ObjectNode> it = client.getCommonService().fetch("configurationmanager.get/" + configurationName,
                e -> new ProcessingException("fetchConfiguration", "Failed to fetch " + configurationName, e)).iterator();
        if (it.hasNext()) {
            ObjectNode configNode = it.next();
            // path() never returns null, so a missing "value" yields a MissingNode that is not
            // textual and falls through to return null, as does a number or nested object in that
            // field.
            if (configNode != null && configNode.path("value").isTextual()) {
                String value = configNode.path("value").textValue();
                try {
                    return LogicSerializer.getObjectMapper().readValue(value, new TypeReference<T>() {
                    });
                } catch (IOException e) {
                    // Malformed JSON inside the value string surfaces as a LogicException wrapping
                    // the parser's IOException.
                    throw new LogicException(e);
                }
            }
        }
        return null;
    }

    /**
     * Substitutes an empty LinkedHashMap when the configuration is absent or not a string, so
     * callers can iterate the result without a null check.
     */
    public static Map<String, Map<String, Object>> fetchObjectExtensions(PfxClient client, String configurationName) throws LogicException {
        final Map<String, Map<String, Object>> configValue = fetchConfiguration(client, configurationName);
        if (configValue == null) {
            return new LinkedHashMap<>();
        }
        return configValue;
    }

    /**
     * Posts criterion to "datamart.fetch/" plus typeId with an empty sortBy list and converts
     * every returned row to a map.
     */
    public static List<Map<String, Object>> fetchDatamart(PfxClient client, String typeId, ObjectNode criterion) throws ProcessingException {
        ObjectNode dataNode = client.objectMapper().createObjectNode();
        dataNode.set("data", criterion);
        dataNode.set("startRow", new IntNode(0));
        dataNode.set("endRow", new IntNode(10));
        return toList(client.getCommonService().fetch("datamart.fetch/" + typeId,
                criterion,
                e -> new ProcessingException("datamart.fetch", "Failed to fetch " + typeId, e)).sortBy(new ArrayList<>()).iterator());
    }

    /**
     * Lists the entries from "datamart.getfcs/" plus the type's short name, one map per returned
     * node.
     */
    public static List<Map<String, Object>> getFcs(PfxClient client, TypeCode typeCode) throws ProcessingException {
        return toList(client.getCommonService().fetch("datamart.getfcs/" + typeCode.getShortName(),
                e -> new ProcessingException("datamart.getfcs", "Failed to fetch " + typeCode.name(), e)).noBody().iterator());
    }

    /**
     * Builds a datamart.query request that projects a single column sorted on itself; for short
     * name "DM", datamartName "Sales" and fieldName "region" the query has source "DM.Sales",
     * projections {"region":"region"}, sortBy ["region"] and filter set to criterion.
     */
    public static ChunkDataIterable datamartColumnValueFetch(PfxClient client, TypeCode typeCode, String datamartName, String fieldName, List<String> valueFields, ObjectNode criterion, int startRow, int endRow) throws ProcessingException {
        ArrayNode sortByNode = client.objectMapper().createArrayNode();
        sortByNode.add(fieldName);
        ObjectNode projectionNode = client.objectMapper().createObjectNode();
        projectionNode.put(fieldName, fieldName);

        ObjectNode queryNode = client.objectMapper().createObjectNode();
        queryNode.put("source", typeCode.getShortName() + "." + datamartName);
        queryNode.set("projections", projectionNode);
        queryNode.set("sortBy", sortByNode);
        queryNode.set("filter", criterion);
        ObjectNode dataNode = client.objectMapper().createObjectNode();
        dataNode.set("query", queryNode);
        // The sort field is also handed to the iterable's sortBy next to the one inside the query
        // node, together with valueFields, startRow as start and endRow as limit.
        List<String> sortBy = new ArrayList<>();
        sortBy.add(fieldName);
        return
                client.getCommonService().fetch("datamart.query", dataNode,
                        e -> new ProcessingException("fetch", "Failed to fetch " + typeCode.getShortName() + " " + datamartName, e))
                        .sortBy(sortBy)
                        .valueFields(valueFields)
                        .start(startRow)
                        .limit(endRow)
                        .noBody();
    }

    /**
     * Returns the iterable unconverted, so callers receive raw ObjectNode entries rather than
     * maps.
     */
    public static Iterable<ObjectNode> fetchDataloads(PfxClient client) throws ProcessingException {
        return client.getCommonService().fetch("datamart.getdataloads",
                e -> new ProcessingException("fetchDataloads", "Failed to fetch dataloads", e)).noBody();
    }


    /**
     * Builds the "nature" object for a header logic test: natureValue from the nature, plus
     * headerPhases listing whichever of PREPROCESSING and POSTPROCESSING are true, e.g. true and
     * false give ["PREPROCESSING"] while both false leave the key out.
     */
    private static Map<String, Object> natureDataHeaderLogic(IFormulaNature nature, Map<String, Object> params) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("natureValue", nature.getRestApiValue());
        List<String> phases = new ArrayList<>();
        // Both flags are unboxed directly, so params must hold a Boolean under each key; a missing
        // or null entry throws NullPointerException and a non-Boolean throws ClassCastException.
        if ((Boolean)params.get("PREPROCESSING")) {
            phases.add("PREPROCESSING");
        }
        if ((Boolean)params.get("POSTPROCESSING")) {
            phases.add("POSTPROCESSING");
        }
        if (!phases.isEmpty()) {
            map.put("headerPhases", phases.toArray(new String[phases.size()]));
        }
        // The flags are removed from the caller's map here so the later putAll into the request
        // does not copy them as top-level fields.
        params.remove("PREPROCESSING");
        params.remove("POSTPROCESSING");
        return map;
    }

    /**
     * Sends the formula node to a test-execution endpoint and returns the reported error elements;
     * params is changed in place, losing targetDate and, for header logic, the phase flags.
     */
    public static List<FormulaErrorElementResult> testExecFormula(PfxClient client, AbstractFormula logic, Map<String, Object> params) throws LogicException, ProcessingException {
        Map<String, Object> inputData = new HashMap<>();
        final IFormulaNature nature = logic.getFormulaNatureObject();
        // targetDate is taken out of params so it is added once in normalised form; null or "" is
        // replaced by today's date in ISO yyyy-MM-dd form.
        Object targetDate = params.remove("targetDate");
        if (targetDate == null || "".equals(targetDate)) {
            targetDate = LocalDate.now().toString();
        }
        inputData.put("targetDate", targetDate);
        // The nature must be computed before the putAll calls, because natureDataHeaderLogic
        // strips the phase flags from params; non-header logic keeps them and sends them as
        // ordinary fields.
        if (logic.isHeaderLogic()) {
            inputData.put("nature", natureDataHeaderLogic(nature, params));
            inputData.putAll(params);
        }
        inputData.putAll(params);
        // Added after the params so a "testFormula" key in params cannot replace the formula node.
        inputData.put("testFormula", logic.getNode());
        ImmutableMap<String, Map<String, Object>> map = ImmutableMap.of("data", inputData);
        // Workflow formulas go to workflowbuildermanager.testexec/ and every other formula to
        // formulamanager.testexec/.
        JsonNode response = client.post((logic instanceof WorkflowFormula ? "workflowbuildermanager.testexec" : "formulamanager.testexec") + "/", map, e1 ->
                new ProcessingException("testExecFormula", "Failed test logic", e1));
        try {
            // Only response.data is mapped; a shape that does not fit FormulaErrorElementResult is
            // logged at warn level and rethrown as LogicException.
            return client.objectMapper().convertValue(response.path(RESPONSE).path("data"), new TypeReference<ArrayList<FormulaErrorElementResult>>() {
            });
        } catch (IllegalArgumentException e) {
            String msg = "testExecFormula: Cannot convert response";
            log.warn(msg, e);
            throw new LogicException(e);
        }
    }

    /**
     * Unlike testExecFormula, leaves params untouched and forwards only targetDate and item; a
     * missing or empty targetDate becomes today's ISO date, and item may be null.
     */
    public static List<ContextParameter> getFormulaTestParams(PfxClient client, PricingFormula logic, Map<String, Object> params)
            throws LogicException, ProcessingException {
        Map<String, Object> data = new HashMap<>();
        // toString() is applied to a present targetDate, so a LocalDate or any other object is
        // sent as its string form.
        data.put("targetDate", (params.containsKey("targetDate") && !"".equals(params.get("targetDate")) ? params.get("targetDate").toString() : LocalDate.now().toString()));
        data.put("item", params.get("item"));
        data.put("testFormula", logic.getNode());
        JsonNode response = client.post("formulamanager.testparams", ImmutableMap.of("data", data), e1 ->
                new ProcessingException("getFormulaTestParams", "Failed get logic params", e1));
        try {
            // Maps with Utils' mapper rather than the client's, and substitutes an empty list when
            // the conversion yields null.
            List<ContextParameter> result = Utils.getObjectMapper().convertValue(response.path(RESPONSE).path("data"), new TypeReference<ArrayList<ContextParameter>>() {
            });
            return (result == null ? new ArrayList<>() : result);
        } catch (IllegalArgumentException e) {
            String msg = "getFormulaTestParams: Cannot convert response";
            log.warn(msg, e);
            throw new LogicException(e);
        }
    }

    /**
     * data is posted unchanged under "data" to formulamanager.executeformula/ plus the formula
     * name, and the reply's response.data is returned as a list of row maps.
     */
    public static List<Map<String, Object>> executeFormula(PfxClient client, String formulaName, Map data)
            throws LogicException, ProcessingException {
        ImmutableMap<String, Map<String, Object>> map = ImmutableMap.of("data", data);
        JsonNode response = client.post("formulamanager.executeformula/" + formulaName, map, e1 ->
                new ProcessingException("executeFormula", "Failed test logic", e1));
        try {
            return client.objectMapper().convertValue(response.path(RESPONSE).path("data"),
                    new TypeReference<List<Map<String, Object>>>() {
                    });
        } catch (IllegalArgumentException e) {
            String msg = "executeFormula: Cannot convert response";
            log.warn(msg, e);
            throw new LogicException(e);
        }
    }


    /**
     * Calls formulamanager.debug/ plus methodName with the parameter list and targetDate, always
     * including targetDate even when null; item is added only when it is neither null nor empty.
     */
    public static Object debugApiFunction(PfxClient client, String methodName, List<Object> parameters, String item, String targetDate) throws LogicException, ProcessingException {
        Map<String, Object> formulaDebug = new HashMap<>();
        formulaDebug.put("parameters", parameters);
        formulaDebug.put("targetDate", targetDate);
        if (!StringUtils.isEmpty(item)) {
            formulaDebug.put("item", item);
        }
        ImmutableMap<String, Map<String, Object>> map = ImmutableMap.of("data", formulaDebug);
        JsonNode response = client.post("formulamanager.debug/" + methodName, map, e1 ->
                new ProcessingException("executeFormula", "Failed to run command", e1));
        try {
            // Converts to Object, so the caller gets whatever untyped form the data has: a map,
            // list, scalar or null.
            return client.objectMapper().convertValue(response.path(RESPONSE).path("data"), Object.class);

        } catch (IllegalArgumentException e) {
            String msg = "debugApiFunction: Cannot convert response";
            log.warn(msg, e);
            throw new LogicException(e);
        }
    }

    /**
     * Mirrors the PfxClient overload, building the same targetDate, nature and testFormula fields
     * in a BaseMap and calling FormulaApi instead of posting directly, with the same in-place
     * changes to params.
     */
    public static List<FormulaErrorElementResult> testExecFormula(net.galsazo.restapiclient.PfxClient pfxClient, AbstractFormula formula, Map<String, Object> params) throws net.galsazo.restapiclient.PfxClientException {
        @SuppressWarnings({"unchecked", "raw", "deprecation"})
        net.galsazo.restapiclient.model.BaseMap inputData = new net.galsazo.restapiclient.model.BaseMap();
        IFormulaNature natureType = formula.getFormulaNatureObject();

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
        inputData.put("testFormula", formula.getNode());

        List<net.galsazo.restapiclient.model.BaseMap> responseList;

        // Workflow formulas use the workflow test API and all others the plain formula test API,
        // as in the other overload.
        if (formula instanceof WorkflowFormula) {
            responseList = net.galsazo.restapiclient.api.FormulaApi.testWorkflowExecFormula(pfxClient, inputData);
        } else {
            responseList = net.galsazo.restapiclient.api.FormulaApi.testExecFormula(pfxClient, inputData);
        }


        try {
            // Converts the BaseMap list returned by FormulaApi into FormulaErrorElementResult
            // objects with the client's default mapper.
            return net.galsazo.restapiclient.PfxClient.DEFAULT_OBJECT_MAPPER.convertValue(responseList, new TypeReference<ArrayList<FormulaErrorElementResult>>() {
            });
        } catch (IllegalArgumentException e) {
            throw new net.galsazo.restapiclient.PfxClientException("testExecFormula: Cannot convert response to ArrayList<FormulaErrorElementResult>");
        }
    }

    /**
     * Asks the server for the test parameters of the given formula and returns them as a list of ContextParameter.
     * <p>
     * An empty list is returned when the response converts to null.
     *
     * @param pfxClient client (of the older generation, e.g. a Partition) used for the request
     * @param formula the formula whose node is sent
     * @param params additional request parameters
     * @return list of ContextParameter
     * @throws net.galsazo.restapiclient.PfxClientException if the response cannot be converted
     */
    public static List<ContextParameter> getFormulaTestParams(net.galsazo.restapiclient.PfxClient pfxClient, PricingFormula formula, Map<String, Object> params) throws net.galsazo.restapiclient.PfxClientException {
        // params goes to FormulaApi as given; this overload neither defaults targetDate nor picks
        // out item as the PfxClient overload does.
        List<net.galsazo.restapiclient.model.BaseMap> responseList = net.galsazo.restapiclient.api.FormulaApi.getFormulaTestParams(pfxClient, formula.getNode(), params);
        try {
            List<ContextParameter> result = net.galsazo.restapiclient.PfxClient.DEFAULT_OBJECT_MAPPER.convertValue(responseList, new TypeReference<ArrayList<ContextParameter>>() {
            });
            if (result == null) {
                result = new ArrayList<>();
            }
            return result;
        } catch (IllegalArgumentException e) {
            throw new net.galsazo.restapiclient.PfxClientException("getFormulaTestParams: Cannot convert response to List<ContextParameter>");
        }
    }

}
