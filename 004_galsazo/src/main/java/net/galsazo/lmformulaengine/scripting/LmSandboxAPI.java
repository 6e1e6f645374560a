package net.galsazo.lmformulaengine.scripting;

import com.fasterxml.jackson.core.type.TypeReference;
import com.googlecode.genericdao.search.Filter;

import groovy.lang.Closure;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.galsazo.common.api.InputType;
import net.galsazo.formulaengine.AbstractProducer;
import net.galsazo.formulaengine.DatamartContext;
import net.galsazo.formulaengine.DatamartRowSet;
import net.galsazo.formulaengine.TableContext;
import net.galsazo.formulaengine.XExpression;
import net.galsazo.formulaengine.scripting.inputbuilder.InputBuilderFactory;
import net.galsazo.lmformulaengine.LmDebugUnsupportedException;
import net.galsazo.lmformulaengine.LmFormulaEngineContext;
import net.galsazo.lmformulaengine.Util;
import net.galsazo.lmformulaengine.model.MapExtended;
import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.Utils;
import net.galsazo.logic.core.model.FormulaTraceMessage;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.server.dto.calculation.AttributedResult;
import net.galsazo.server.dto.calculation.ConfiguratorEntry;
import net.galsazo.server.dto.calculation.ConfiguratorEntryArray;
import net.galsazo.server.dto.calculation.ContextParameter;
import net.galsazo.server.dto.calculation.DashboardController;
import net.galsazo.server.dto.calculation.ResultFlexChart;
import net.galsazo.server.dto.calculation.ResultGauge;
import net.galsazo.server.dto.calculation.ResultMatrix;
import net.galsazo.service.ItemSummaryQuery;
import net.galsazo.service.RebateRecordSummaryQuery;
import net.galsazo.service.SimulationItemSummaryQuery;
import net.galsazo.service.impl.AdvancedFilterUtil;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.ArrayUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({"unused", "unchecked"})
public class LmSandboxAPI {

    private static final Logger log = LoggerFactory.getLogger(LmSandboxAPI.class);
    protected transient LmFormulaEngineContext ctx;
    public transient Map<String, Object> global = new HashMap<>();
    public transient Map<String, Object> local = new HashMap<>();
    private transient Map<String, String> sharedCache = new HashMap<>();
    public boolean retainGlobal;
    private LmSandboxApiAgent lmApi;
    private String partitionName;

    public LmSandboxAPI(PfxClient client, TypeDescriptor objectType, LmFormulaEngineContext ctx) {
        this.ctx = ctx;
        // The partition is captured once at construction, and currentPartitionName() always
        // returns this value.
        this.partitionName = client.getPartition();
        // The agent receives a clone of the context parameters, so later parameter changes in ctx
        // are not seen by lookups that go through lmApi.getParameter.
        lmApi = new LmSandboxApiAgent(client, objectType, ctx.getParametersClone());
    }

    boolean isSyntaxCheck() {
        return false;
    }

    boolean isDebugMode() {
        return true;
    }

    boolean isDistributedMode() {
        return false;
    }

    // return the global variables map
    Map<String, Object> getGlobal() {
        return global;
    }

    // clear the current global map and replace it by values of passed map (if any)
    void putGlobal(Map<String, Object> globalVars) {
        global.clear();
        if (globalVars != null)
            global.putAll(globalVars);
    }

    String getCalculationContext() throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    /**
     * This is exposed in Groovy using lm.getBatchInfo().
     *
     * @return the batch information held by the current context
     */
    public List<String[]> getBatchInfo() {
        return ctx.getBatchInfo();
    }

    // getters for currently calculated item context:

    /**
     * Extract the PX ID from a variety of argument types, like PX ID String, typedId String or Map.
     */
    Long getId(Object obj) {
        // Resolution order is: a Map "id" key first, then a Map "typedId" key, then a String
        // treated as a typedId. A Map holding "id" mapped to null throws NullPointerException on
        // toString(). A Map without either key, and any other type, yields null.
        if (obj == null) {
            return null;
        }

        if (obj instanceof Map) {
            if (((Map) obj).containsKey("id")) {
                // The id value goes through toString() and Long.valueOf, so numeric types and
                // numeric strings are both accepted. A non-numeric value throws
                // NumberFormatException.
                return Long.valueOf(((Map) obj).get("id").toString());
            } else if (((Map) obj).containsKey("typedId")) {
                return Utils.convertTypedIdToId(((Map) obj).get("typedId").toString());
            }
        }

        if (obj instanceof String) {
            return Utils.convertTypedIdToId((String) obj);
        }

        return null;
    }

    // return the result value from a step with a given elementName
    Object getElement(String name) {
        return ctx.getResultValue(name);
    }

    // return the current item's secondary key value
    Object getSecondaryKey() {
        return ctx.getSecondaryKey();
    }

    // return current value of Groovy Script binding with the given name
    Object getBinding(String name) {
        // A null context or null bindings yields null instead of throwing.
        if (ctx != null && ctx.getGroovyBindings() != null) {
            return ctx.getGroovyBindings().get(name);
        } else
            return null;
    }

    // return currently set target date as a java.util.Date
    Date targetDate() {
        return ctx.getTargetDate();
    }

    // return a GregorianCalendar object set to current target date (or now, if no value is set)
    Calendar calendar() {
        return calendar(null);
    }

    // return a GregorianCalendar object set to passed value or current target date (or now, if no value is set)
    Calendar calendar(Date date) {
        // The calendar uses the JVM default time zone and locale. The target date only sets the
        // instant.
        GregorianCalendar c = new GregorianCalendar();
        if (date == null) {
            if (ctx.getTargetDate() == null)
                date = new Date();
            else
                date = ctx.getTargetDate();
        }
        c.setTime(date);
        return c;
    }

    Random random() {
        return ctx.getRandom();
    }

    @Deprecated
    Object datamartCalendar() throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    // datamart helpers:
    // ---------------------
    @Deprecated
    Object newDatamartSlice() throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    @Deprecated
    Object newDatamartSlice(String dateFieldName, Object... timePeriodsAndProductAndCustomerGroups)
            throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    Filter datamartFilter(Object groupOrSlice) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    Object datamartQuery(Object... queryAndDatamartAndProjectionsAndFilters) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    Object datamartLookup(Object... queryAndProjectionsAndFilters) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    DatamartContext getDatamartContext() throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    TableContext getTableContext() throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    DatamartRowSet getDatamartRowSet() throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    DatamartRowSet getDatamartRowSet(String name) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }


    void switchSKUContext(String newSKU) {
        ctx.switchSKUContext(newSKU);
    }

    void resetSKUContextSwitch() {
        ctx.resetSKUContextSwitch();
    }

    /**
     * Returns the current product. It is fetched via the API on first use and then cached in the context.
     * @return a product in form of a Map
     */
    Map<String, Object> product() throws PfxClientException {
        // The product is fetched at most once per context while the API returns non-null. A null
        // result is not stored, so the next call fetches again.
        Map<String, Object> product = ctx.getProduct();
        if (product == null) {
            product = (Map<String, Object>) lmApi.callApi();
            ctx.setProduct(product);
        }
        return product;
    }

    public InputBuilderFactory inputBuilderFactory() {
        return new InputBuilderFactory(this.ctx,  null);
    }

    /**
     * Returns the value for the passed `attributeName` of the current product, or null if there is no product.
     * Example: `api.product("sku")`
     */
    Object product(String attributeName) throws PfxClientException {
        Map<String, Object> product = product();
        return product != null ? product.get(attributeName) : null;
    }

    /**
     * Gets the value for the passed `attributeName` of the product with the passed `sku`
     * @return the value for the passed `attributeName` of the product
     */
    Object product(String attributeName, String sku) throws PfxClientException {
        return lmApi.callApi(attributeName, sku);
    }

    /**
     * Gets the value for the passed `attributeName` of the product with the passed `sku`.
     * @return the value for the passed `attributeName` of the product
     */
    Object product(String attributeName, String sku, String filterFormulaName, Object filterFormulaParam) throws PfxClientException {
        return lmApi.callApi(attributeName, sku, filterFormulaName, filterFormulaParam);
    }

    /**
     * Gets the value for the passed `attributeName` of the product referenced by the value of the passed `parameterName`
     * Example: `api.otherProduct("COGS", "refSKU")`
     * @return the value for the passed `attributeName` of the product
     */
    Object otherProduct(String parameterName, String attributeName) throws PfxClientException {
        return lmApi.callApiUsingFormula(parameterName, attributeName);
    }

    /**
     * Gets the product referenced by the value of the passed `parameterName`
     * Example: `api.otherProduct("refSKU")`
     * @return the entire product
     */
    Object otherProduct(String parameterName) throws PfxClientException {
        // A null attribute name selects the whole product.
        return otherProduct(parameterName, null);
    }

    /**
     * Fetches the product extension with the passed name.
     * A list result is converted to a list of `MapExtended`.
     */
    Object productExtension(String extensionName) throws PfxClientException {
        Object result = lmApi.callApi(extensionName);
        if (result instanceof List) {
            return MapExtended.convertList((List<Map<String, Object>>) result, TypeCode.PRODUCTEXTENSION.getShortName(), extensionName);
        }
        return result;
    }

    /**
     * Fetches the product extension with the passed name.
     * A list result is converted to a list of `MapExtended`.
     * @param extensionName unique name of the extension
     * @param filters optional filter to restrict the fetched data
     */
    Object productExtension(String extensionName, Filter... filters) throws PfxClientException {
        // The extension name goes first, followed by the filters, in one flat parameter array.
        // Zero filters leaves just the name.
        Object[] params = ArrayUtils.addAll(new Object[]{extensionName}, filters);
        Object result = lmApi.callApi(params);
        if (result instanceof List) {
            return MapExtended.convertList((List<Map<String, Object>>) result, TypeCode.PRODUCTEXTENSION.getShortName(), extensionName);
        }
        return result;
    }

    /**
     * Fetches the product competition for the current product's sku.
     * @return PRODUCTCOMPETITIONS for the current product's sku
     */
    Object productCompetition() throws PfxClientException {
        // This calls product("sku"), which may fetch and cache the current product first. A
        // missing product gives a filter on sku equal to null.
        return find(TypeCode.PRODUCTCOMPETITION.getShortName(), Filter.equal("sku", product("sku")));
    }

    /**
     * Fetches the product competition for the supplied filter criteria.
     * @param filters optional filter to restrict the fetched data
     * @return PRODUCTCOMPETITIONS for the supplied filter criteria
     */
    Object productCompetition(Filter... filters) throws PfxClientException {
        // The filters alone form the parameter array. Each element of the list result is tagged as
        // PRODUCTCOMPETITION without an extension name.
        Object result = lmApi.callApi((Object[]) filters);
        if (result instanceof List) {
            return MapExtended.convertList((List<Map<String, Object>>) result, TypeCode.PRODUCTCOMPETITION.getShortName());
        }
        return result;
    }

    /**
     * Fetches the product xref for the current product's sku.
     * @return PRODUCTXREFERENCE for the current product's sku
     */
    Object productXRef() throws PfxClientException {
        // The current product's sku is resolved the same way as in productCompetition().
        return find(TypeCode.PRODUCTXREFERENCE.getShortName(), Filter.equal("sku", product("sku")));
    }

    /**
     * Returns the parameter with the passed name, ignoring the attribute name.
     */
    Object rebateAgreementUserEntry(String parameterName, String attributeName) {
        // The attribute name is ignored, so the parameter's whole value is returned.
        return lmApi.getParameter(parameterName);
    }

    /**
     * Fetches the product xref for the supplied filter criteria.
     * @param filters optional filter to restrict the fetched data
     * @return PRODUCTXREFERENCE for the supplied filter criteria
     */
    Object productXRef(Filter... filters) throws PfxClientException {
        Object result = lmApi.callApi((Object[]) filters);
        if (result instanceof List) {
            return MapExtended.convertList((List<Map<String, Object>>) result, TypeCode.PRODUCTXREFERENCE.getShortName());
        }
        return result;
    }

    /**
     * Returns the value for the passed `attributeName` of the customer whose `customerId` is passed in the `Customer` parameter.
     * The customer is cached in the context after the first lookup.
     * Example: `api.customer("field")`
     */
    Object customer(String attributeName) throws PfxClientException {
        // A customer is cached only after a successful lookup. A missing "Customer" parameter or
        // an empty result leads to a new find on every call.
        Map<String, Object> customer = ctx.getCustomer();
        if (customer == null) {
            // The "Customer" parameter is cast to String, so a non-String value throws
            // ClassCastException.
            String customerId = (String) ctx.getParameter("Customer");
            if (customerId != null) {
                Filter customerIdFilter = Filter.equal("customerId", customerId);
                // Only the first row of the customerId filter is requested (startRow 0, maxRows
                // 1).
                List<Map<String, Object>> customers = find(TypeCode.CUSTOMER.getShortName(), 0, 1, null, customerIdFilter);
                if (!customers.isEmpty()) {
                    customer = customers.get(0);
                    ctx.setCustomer(customer);
                }
            }
        }
        return customer != null ? customer.get(attributeName) : null;
    }

    /**
     * Example: `api.customer("field", false)`
     * @param defaultFromParent if no value is found, use the value from the parent instead
     * @return the value for the passed `attributeName` of the customer
     */
    Object customer(String attributeName, boolean defaultFromParent) throws PfxClientException {
        return lmApi.callApiUsingFormula(attributeName, defaultFromParent);
    }

    /**
     * Fetches the value for the passed `attributeName` of the customer referenced by `customerId`.
     * @return the value for passed attributeName of the customer
     */
    Object customer(String attributeName, String customerId) throws PfxClientException {
        return lmApi.callApi(attributeName, customerId);
    }

    Object customer(String attributeName, String customerId, boolean defaultFromParent) throws PfxClientException {
        return lmApi.callApi(attributeName, customerId, defaultFromParent);
    }

    /**
     * Fetches the value for the passed `attributeName` of the customer referenced by `customerId`.
     * @param defaultFromParent if no value is found, use the value from the parent instead
     * @return the value for passed attributeName of the customer
     */
    Object customer(String attributeName, String customerId, boolean defaultFromParent, String filterFormulaName, Object filterFormulaParam) throws PfxClientException {
        return lmApi.callApi(attributeName, customerId, defaultFromParent, filterFormulaName, filterFormulaParam);
    }

    /**
     * Fetches the customer referenced by the value of the passed `parameterName`.
     */
    Object otherCustomer(String parameterName) throws PfxClientException {
        // This delegates with a null attribute name and defaultFromParent false.
        return otherCustomer(parameterName, null);
    }

    /**
     * Fetches the value for the passed `attributeName` of the customer referenced by the value of the passed `parameterName`.
     * @return the value for passed attributeName of the customer
     */
    Object otherCustomer(String parameterName, String attributeName) throws PfxClientException {
        return otherCustomer(parameterName, attributeName, false);
    }

    /**
     * Fetches the value for the passed `attributeName` of the customer referenced by the value of the passed `parameterName`.
     * @param defaultFromParent if no value is found, use the value from the parent instead
     * @return the value for passed attributeName of the customer
     */
    Object otherCustomer(String parameterName, String attributeName, boolean defaultFromParent) throws PfxClientException {
        return lmApi.callApiUsingFormula(parameterName, attributeName, defaultFromParent);
    }

    /**
     * Fetches the customer extension with the passed name.
     * A list result is converted to a list of `MapExtended`.
     * @param extensionName unique name of the extension
     * @param filters optional filter to restrict the fetched data
     */
    Object customerExtension(String extensionName, Filter... filters) throws PfxClientException {
        Object[] params = ArrayUtils.addAll(new Object[]{extensionName}, filters);
        Object result = lmApi.callApi(params);
        if (result instanceof List) {
            return MapExtended.convertList((List<Map<String, Object>>) result, TypeCode.CUSTOMEREXTENSION.getShortName(), extensionName);
        }
        return result;
    }

    Object getCalculableLineItem(Object clic, String lineId) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    /**
     * @param cli either full calculableOrderItem or Line Order Item Object
     * @param resultNamesOrLabels e.g. "onTop rebate", "margin"
     */
    Object getCalculableLineItemResult(Object cli, String... resultNamesOrLabels) throws PfxClientException {
        return lmApi.callApiUsingFormula(cli, resultNamesOrLabels);
    }

    Object getCalculableLineItemCollection(String typedId) throws PfxClientException {
        return lmApi.callApiUsingFormula(typedId);
    }

    Object createNewRevision(String typedId) throws PfxClientException {
        return lmApi.callApiUsingFormula(typedId);
    }

    /**
     * Adds the passed warning message to the current context
     * @param message the warning message
     */
    void addWarning(String message) {
        ctx.addWarning(message);
    }

    /**
     * Fetches a context parameter with the given label and returns its value.
     * @param label the parameter's label
     */
    Object contextByLabel(String label) throws PfxClientException {
        return lmApi.callApiUsingFormula(label);
    }

    /**
     * Looks up the parameter defined with the passed `parameterName`
     * @param parameterName uniqueName of parameter
     */
    Object vLookup(String parameterName) throws PfxClientException {
        return lmApi.callApi(parameterName);
    }

    /**
     * Resolves the value for the parameter referenced using the passed `parameterName`
     * @param parameterName uniqueName of parameter
     * @param attributeNameOrKeyOrRangeValue could be either referenced `attributeName` or 1. `key` or `rangeValue`
     */
    Object vLookup(String parameterName, Object attributeNameOrKeyOrRangeValue) throws PfxClientException {
        return lmApi.callApi(parameterName, attributeNameOrKeyOrRangeValue);
    }

    /**
     * Looks up the value of `attributeName` for the passed key in the parameter referenced by `parameterName`.
     * @param parameterName uniqueName of parameter
     * @param attributeName field to be returned
     * @param key the first key level
     */
    Object vLookup(String parameterName, String attributeName, String key) throws PfxClientException {
        return lmApi.callApi(parameterName, attributeName, key);
    }

    Object vLookup(String parameterName, String attributeName, String key1, String key2) throws PfxClientException {
        return lmApi.callApi(parameterName, attributeName, key1, key2);
    }

    Object vLookup(String parameterName, String attributeName, String key1, String key2, String key3) throws PfxClientException {
        return lmApi.callApi(parameterName, attributeName, key1, key2, key3);
    }

    Object vLookup(String parameterName, String attributeName, String key1, String key2, String key3, String key4) throws PfxClientException {
        return lmApi.callApi(parameterName, attributeName, key1, key2, key3, key4);
    }

    Object vLookup(String parameterName, String attributeName, String key1, String key2, String key3, String key4, String key5) throws PfxClientException {
        return lmApi.callApi(parameterName, attributeName, key1, key2, key3, key4, key5);
    }

    Object vLookup(String parameterName, String attributeName, String key1, String key2, String key3, String key4, String key5, String key6) throws PfxClientException {
        return lmApi.callApi(parameterName, attributeName, key1, key2, key3, key4, key5, key6);
    }

    /**
     * Looks up the value of `attributeName` for the passed keys in the parameter referenced by `parameterName`.
     * @param parameterName uniqueName of parameter
     * @param attributeName field to be returned
     * @param keys the key levels
     */
    Object vLookup(String parameterName, String attributeName, Map keys) throws PfxClientException {
        return lmApi.callApi(parameterName, attributeName, keys);
    }

    /**
     * Looks up the value of `attributeName` for the passed keys in the parameter referenced by `parameterName`.
     * @param parameterName uniqueName of parameter
     * @param attributeName field to be returned
     * @param keys the key levels
     * @param defaultValue alternative value
     */
    Object vLookup(String parameterName, String attributeName, Map keys, String defaultValue) throws PfxClientException {
        return lmApi.callApi(parameterName, attributeName, keys, defaultValue);
    }

    /**
     * Returns the value of the parameter referenced by the passed `entryName`
     * @param entryName uniqueName of parameter
     */
    Object userEntry(String entryName) {
        return lmApi.getParameter(entryName);
    }

    /**
     * Returns the value of the parameter referenced by the passed `entryName`
     * @param entryName uniqueName of parameter
     */
    Object decimalUserEntry(String entryName) {
        return lmApi.getParameter(entryName);
    }

    /**
     * Returns the value of the parameter referenced by the passed `entryName`
     * @param entryName uniqueName of parameter
     */
    Object integerUserEntry(String entryName) {
        return lmApi.getParameter(entryName);
    }

    /**
     * Returns the value of the parameter referenced by the passed `entryName`
     * @param entryName uniqueName of parameter
     */
    public Object stringUserEntry(String entryName) {
        return lmApi.getParameter(entryName);
    }

    /**
     * Returns the value of the parameter referenced by the passed `entryName`
     * @param entryName uniqueName of parameter
     */
    Object stringUserEntry(String entryName, String textMask) {
        // The text mask is ignored.
        return lmApi.getParameter(entryName);
    }

    /**
     * Returns the value of the parameter referenced by the passed `entryName`
     * @param entryName uniqueName of parameter
     */
    Object booleanUserEntry(String entryName) {
        return lmApi.getParameter(entryName);
    }

    /**
     * Returns the value of the parameter referenced by the passed `entryName`
     * @param entryName uniqueName of parameter
     */
    Object dateUserEntry(String entryName) {
        return lmApi.getParameter(entryName);
    }

    /**
     * Returns the value of the parameter referenced by the passed `entryName`
     * @param entryName uniqueName of parameter
     */
    Object dateRangeUserEntry(String entryName) {
        return lmApi.getParameter(entryName);
    }

    /**
     * Returns the value of the parameter referenced by the passed `entryName`
     * @param entryName uniqueName of parameter
     */
    Object timeUserEntry(String entryName) {
        return lmApi.getParameter(entryName);
    }

    /**
     * Returns the value of the parameter referenced by the passed `entryName`
     * @param entryName uniqueName of parameter
     */
    Object dateTimeUserEntry(String entryName) {
        return lmApi.getParameter(entryName);
    }

    Object productGroupEntry(String... entryName) {
        return lmApi.getParameter(entryName);
    }

    // The filter formula name and parameter are ignored.
    Object productGroupEntry(String entryName, String filterFormulaName, Object filterFormulaParam) {
        return lmApi.getParameter(entryName);
    }

    Object customerGroupEntry(String... entryName) {
        return lmApi.getParameter(entryName);
    }

    // The value hints are ignored.
    Object multiTierEntry(String entryName, String... valueHints) {
        return lmApi.getParameter(entryName);
    }

    /**
     * Returns the value of the parameter referenced by the passed `entryName`; the options are ignored
     * @param entryName uniqueName of parameter
     */
    public Object option(String entryName, Object... options) {
        return lmApi.getParameter(entryName);
    }

    /**
     * Returns the value of the parameter referenced by the passed `entryName`; the options and labels are ignored
     * @param entryName uniqueName of parameter
     */
    public Object option(String entryName, List<Object> options, Map<String, Object> labels) {
        return lmApi.getParameter(entryName);
    }

    /**
     * Returns the value of the parameter referenced by the passed `entryName`
     * @param entryName uniqueName of parameter
     * @param typeCode type code the filter is defined for
     */
    Object filterBuilderUserEntry(String entryName, String typeCode) {
        return lmApi.getParameter(entryName);
    }

    @Deprecated
    Object datamartFilterBuilderUserEntry(String entryName, String datamart) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    /**
     * Looks up a value from the pricelist specified by `listName`.
     * Example: `api.pricelist(listName)`
     * @param listName uniqueName of pricelist
     */
    Object pricelist(String listName) throws PfxClientException {
        return lmApi.callApi(listName);
    }

    /**
     * Looks up a value from the pricelist specified by `listName`.
     * @param listName uniqueName of pricelist
     * @param attributeName referenced field
     */
    Object pricelist(String listName, String attributeName) throws PfxClientException {
        return lmApi.callApi(listName, attributeName);
    }

    /**
     * Looks up a value from the pricelist specified by `listName`.
     * @param listName unique name of the pricelist
     * @param attributeName referenced field
     * @param sku referenced sku
     */
    Object pricelist(String listName, String attributeName, String sku) throws PfxClientException {
        return lmApi.callApi(listName, attributeName, sku);
    }

    Object pricelist(String listName, String attributeName, String sku, String key2) throws PfxClientException {
        return lmApi.callApi(listName, attributeName, sku, key2);
    }

    /**
     * Looks up an item of the pricelist specified by `listName`.
     * Example: `api.pricelistItem(listName)`
     * @param listName unique name of the pricelist
     * @return a Map result wrapped in a `MapExtended`, any other result as is
     */
    Object pricelistItem(String listName) throws PfxClientException {
        Object result = lmApi.callApi(listName);
        if (result instanceof Map) {
            // A Map result is tagged as a price list item, using its "pricelistId" value as the
            // MapExtended identifier, which may be null. Non-Map results, including null, pass
            // through untouched.
            return new MapExtended((Map<String, Object>) result,
                    TypeCode.PRICELISTITEM.getShortName(), ((Map<String, Object>) result).get("pricelistId"));
        }
        return result;
    }

    /**
     * Looks up an item of the pricelist specified by `listName`.
     * @param listName unique name of the pricelist
     * @param sku referenced sku
     * @return a Map result wrapped in a `MapExtended`, any other result as is
     */
    Object pricelistItem(String listName, String sku) throws PfxClientException {
        Object result = lmApi.callApi(listName, sku);
        if (result instanceof Map) {
            return new MapExtended((Map<String, Object>) result,
                    TypeCode.PRICELISTITEM.getShortName(), ((Map<String, Object>) result).get("pricelistId"));
        }
        return result;
    }

    /**
     * Looks up an item of the pricelist specified by `listName`.
     * @param listName unique name of the pricelist
     * @param sku referenced sku
     * @param key2 second key
     * @return a Map result wrapped in a `MapExtended`, any other result as is
     */
    Object pricelistItem(String listName, String sku, String key2) throws PfxClientException {
        Object result = lmApi.callApi(listName, sku, key2);
        if (result instanceof Map) {
            return new MapExtended((Map<String, Object>) result,
                    TypeCode.PRICELISTITEM.getShortName(), ((Map<String, Object>) result).get("pricelistId"));
        }
        return result;
    }

    /**
     * Looks up an item of the pricelist specified by `listName` for a given date.
     * @param listName unique name of the pricelist
     * @param sku referenced sku
     * @param key2 second key
     * @param targetDate date for the lookup
     * @return a Map result wrapped in a `MapExtended`, any other result as is
     */
    Object pricelistItem(String listName, String sku, String key2, Date targetDate) throws PfxClientException {
        Object result = lmApi.callApi(listName, sku, key2, targetDate);
        if (result instanceof Map) {
            return new MapExtended((Map<String, Object>) result,
                    TypeCode.PRICELISTITEM.getShortName(), ((Map<String, Object>) result).get("pricelistId"));
        }
        return result;
    }

    /**
     * Looks up an item of the pricelist specified by `listName`.
     * @param listName unique name of the pricelist
     * @return a Map result wrapped in a `MapExtended`, any other result as is
     */
    Object getPricelistItem(String listName) throws PfxClientException {
        Object result = lmApi.callApi(listName);
        if (result instanceof Map) {
            return new MapExtended((Map<String, Object>) result,
                    TypeCode.PRICELISTITEM.getShortName(), ((Map<String, Object>) result).get("pricelistId"));
        }
        return result;
    }

    /**
     * Fetches the bill of material data.
     */
    Object bom() throws PfxClientException {
        return lmApi.callApi();
    }

    /**
     * Fetches the bill of material data.
     * @param lookupTableName unique name of lookup table
     */
    Object bom(String lookupTableName) throws PfxClientException {
        return lmApi.callApi(lookupTableName);
    }

    /**
     * Fetches the bill of material data for a category.
     * @param lookupTableName unique name of lookup table
     * @param categoryName name of category
     */
    Object bom(String lookupTableName, String categoryName) throws PfxClientException {
        return lmApi.callApi(lookupTableName, categoryName);
    }

    /**
     * Fetches the bill of material data for a material of a category.
     * Example: `api.bom("bomLookupTableName", "BOMCategoryName", "MaterialNo")`
     * @param lookupTableName unique name of lookup table
     * @param categoryName name of category
     * @param materialName name of material
     */
    Object bom(String lookupTableName, String categoryName, String materialName) throws PfxClientException {
        return lmApi.callApi(lookupTableName, categoryName, materialName);
    }

    /**
     * Fetches the list of bill of material items.
     */
    Object bomList() throws PfxClientException {
        return lmApi.callApi();
    }

    /**
     * Returns the 'attributeName' field of the current user
     */
    Object user(String attributeName) throws PfxClientException {
        // This goes through user(), so every call queries the API and nothing is cached.
        return user().get(attributeName);
    }

    /**
     * Looks up the current user.
     * @return the user wrapped in a `MapExtended`
     */
    Map<String, Object> user() throws PfxClientException {
        // A null user from the API is still wrapped, with no null check. The wrapper is tagged by
        // the enum name(), not by getShortName().
        Map<String, Object> user = (Map<String, Object>) lmApi.callApi();
        return new MapExtended(user, TypeCode.USER.name(), (Object) null);
    }

    // input / input matrix support:
    // -----------------------------------
    Object input(String inputName) {
        return ctx.getParameter(inputName);
    }

    Object inputMatrix(String inputMatrixName, String... columnNames) {
        return ctx.getParameter(inputMatrixName);
    }

    // filter helpers:
    // -------------------
    Object filter(String property, Object value) {
        return new Filter(property, value, Filter.OP_EQUAL);
    }

    Filter filterFromMap(Map<String, Object> filterMap) {
        return AdvancedFilterUtil.buildFilterFromAdvancedCriterion(filterMap, null);
    }

    // Without a recognised operator, the middle argument is taken as the inclusive lower bound and
    // the last as the exclusive upper bound. For example, filter("price", 10, 20) matches 10 <=
    // price < 20, and filter("price", 10, null) gives only price >= 10.
    Filter filter(String property, Object opString, Object value) {
        Integer op = getFilterOp(opString);
        // no known operator: treat the two values as a [lower, upper) range
        if (op == null && (opString != null || value != null)) {
            Object lowerBound = opString;
            Object upperBound = value;
            List<Filter> filters = new ArrayList<Filter>();
            if (lowerBound != null) {
                filters.add(Filter.greaterOrEqual(property, lowerBound));
            }
            if (upperBound != null) {
                filters.add(Filter.lessThan(property, upperBound));
            }
            return Filter.and(filters.toArray(new Filter[0]));
        }
        // This line is reached with a null op only when both opString and value are null, so a
        // call like filter("x", null, null) unboxes null and throws NullPointerException.
        return new Filter(property, value, op.intValue());
    }

    Filter customerToRelatedObjectsFilter(String relatedObjectTypeCode, String customerId) throws PfxClientException {
        return (Filter) lmApi.callApi(relatedObjectTypeCode, customerId);
    }

    Filter relatedObjectToCustomersFilter(String relatedObjectTypedId) throws PfxClientException {
        return (Filter) lmApi.callApi(relatedObjectTypedId);
    }

    Filter productToRelatedObjectsFilter(String relatedObjectTypeCode, String sku) throws PfxClientException {
        return (Filter) lmApi.callApi(relatedObjectTypeCode, sku);
    }

    Filter relatedObjectToProductsFilter(String relatedObjectTypedId) throws PfxClientException {
        return (Filter) lmApi.callApi(relatedObjectTypedId);
    }

    // generic helper functions:
    boolean isUserInGroup(String userGroupName, String loginUserName) throws PfxClientException {
        // The Boolean result is unboxed, so a null answer throws NullPointerException.
        return (Boolean) lmApi.callApi(userGroupName, loginUserName);
    }

    void trace(String functionName, String parameters, Object result) {
        if (ctx.isTraceEnabled()) {
            FormulaTraceMessage trace = new FormulaTraceMessage();
            trace.setFunctionName(functionName);
            trace.setParameters(parameters);
            // The result is stored as its toString() text, and null stays null.
            trace.setResult(result != null ? result.toString() : null);
            ctx.addTraceMessage(trace);
        }
    }

    /**
     * Adds a trace message to the context if tracing is enabled.
     * Example: `api.trace("fn", "Hello")`
     */
    public void trace(String functionName, Object result) {
        trace(functionName, null, result);
    }

    /**
     * Adds a trace message to the context if tracing is enabled.
     * Example: `api.trace("Hello")`
     * @param result is the message that will be traced
     */
    public void trace(Object result) {
        // An empty function name is used for bare messages.
        trace("", null, result);
    }

    ContextParameter getParameter(String parameterName) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    // The key2 overloads always return null, so both sku-based context lookups always yield null.
    Map<String, Object> currentContext(String sku) {
        return currentContext(sku, null);
    }

    Map<String, Object> currentContext(String sku, String key2) {
        return null;
    }

    Map<String, Object> previousContext(String sku) {
        return previousContext(sku, null);
    }

    Map<String, Object> previousContext(String sku, String key2) {
        return null;
    }

    String contextName() {
        return null;
    }

    /**
     * Returns the shortName of the type of the current context item.
     * Transforms PRICELISTITEM to PRICELIST, and PRICEGRIDITEM to PRICEGRID
     */
    String contextType() {
        // If the "item" parameter is absent or does not convert to a type code, type is null and
        // equals() throws NullPointerException. Item types are reported as their parent list
        // types, so callers see PRICELIST or PRICEGRID.
        String type = Utils.convertTypedIdToTypeCode((String) ctx.getParameter("item"));
        if (type.equals(TypeCode.PRICEGRIDITEM.getShortName())) {
            return TypeCode.PRICEGRID.getShortName();
        }
        if (type.equals(TypeCode.PRICELISTITEM.getShortName())) {
            return TypeCode.PRICELIST.getShortName();
        }
        return type;
    }

    /**
     * Returns the typedId of the current context item.
     */
    String contextTypedId() {
        return (String) ctx.getParameter("item");
    }

    Object getProperty(Object object, String path) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    Object getPropertyByElementName(Map<String, Object> object, String elementName) throws PfxClientException {
        return lmApi.callApi(object, elementName);
    }

    // current item (call to API only when needed, then cache result in the context)
    MapExtended currentItem() throws PfxClientException {
        // The first lookup through the API is cached in the context. A null API result is not
        // cached, so each later call queries the API again.
        MapExtended currentItem = ctx.getCurrentItem();
        if (currentItem == null) {
            Map<String, Object> currentItemMap = (Map<String, Object>) lmApi.callApi();
            if (currentItemMap == null)
                return null; // no current item available

            // A current item map without a "typedId" throws NullPointerException here. Its type
            // code then selects the identifier field: the first name in getIdentifierFieldNames()
            // supplies the identifier of the MapExtended.
            String typeCodeStr = Utils.convertTypedIdToTypeCode(currentItemMap.get("typedId").toString());
            Object identifier = currentItemMap.get(TypeCode.findByShortName(typeCodeStr).getIdentifierFieldNames()[0]);
            currentItem = new MapExtended(currentItemMap, typeCodeStr, identifier);
            ctx.setCurrentItem(currentItem);
        }
        return currentItem;
    }

    Object currentItemByElementName(String elementName) throws PfxClientException {
        return getPropertyByElementName(currentItem(), elementName);
    }

    Object currentItem(String attributeName) throws PfxClientException {
        // If no current item is available this throws NullPointerException rather than returning
        // null.
        return currentItem().get(attributeName);
    }

    // generic get/find/lookup/query/filter/emit:
    Set<Object> contextSkuSet(int startRow) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    int getMaxFindResultsLimit() throws PfxClientException {
        // The API result is unboxed, so null throws NullPointerException.
        return (Integer) lmApi.callApi();
    }

    /**
     * Typical use of find is with an equals filter, but find can be used with an advanced filter
     *
     * @param typeCode type of data model
     * @param filters filters
     * @return list of Maps representing the objects found
     */
    List<Map<String, Object>> find(String typeCode, Filter... filters) throws PfxClientException {
        return find(typeCode, 0, null, filters);
    }

    /**
     * Find with a start row.
     * for example advancedCriteria = Filter.and(Filter.greaterThan("name", "a"),Filter.lessThan("name", "c"))
     * @param typeCode type of data model
     * @param startRow row where results should start
     * @param filters filters
     * @return list of Maps representing the objects found
     */
    List<Map<String, Object>> find(String typeCode, int startRow, Filter... filters) throws PfxClientException {
        return find(typeCode, startRow, null, filters);
    }

    /**
     * Generic find method with startRow and sortBy parameters.
     *
     * @param typeCode type of data model
     * @param startRow row where results should start
     * @param sortBy Sort results ASC using String, -sort results DESC
     * @param filters filters
     */
    List<Map<String, Object>> find(String typeCode, int startRow, String sortBy, Filter... filters) throws PfxClientException {
        // Passing 0 for maxRows makes the next overload use the context's full row limit.
        return find(typeCode, startRow, 0, sortBy, filters);
    }

    /**
     * Generic find method with startRow, maxRows and sortBy parameters.
     *
     * @param typeCode type of data model
     * @param startRow row where results should start
     * @param maxRows maximum number of rows; 0 or values above the context's row limit use that limit
     * @param sortBy Sort results ASC using String, -sort results DESC
     */
    List<Map<String, Object>> find(String typeCode, int startRow, int maxRows, String sortBy, Filter... filters) throws PfxClientException {
        // maxRows is capped by the context's row limit. With a limit of 500, maxRows 0 gives 500,
        // maxRows 200 gives 200, and maxRows 900 gives 500. A negative maxRows is not zero and not
        // above the limit, so it is passed through unchanged.
        int rowsLimit = maxRows != 0 && maxRows <= ctx.getLmLimitRows() ? maxRows : ctx.getLmLimitRows();
        return find(typeCode, startRow, rowsLimit, sortBy, null, filters);
    }

    List<Map<String, Object>> find(String typeCode, int startRow, int maxRows, String sortBy,
                                   List<String> fields, Filter... filters) throws PfxClientException {
        return find(typeCode, startRow, maxRows, sortBy, fields, false, filters);
    }

    /**
     * Find with start row, row limit, sorting, field selection and optional distinct values.
     * for example advancedCriteria = Filter.and(Filter.greaterThan("name", "a"),Filter.lessThan("name", "c"))
     *
     * @param typeCode type of data model
     * @param filters filter object
     * @return rows that match the search criteria
     */
    List find(String typeCode, int startRow, int maxRows, String sortBy,
              List<String> fields, boolean distinctValuesOnly, Filter... filters) throws PfxClientException {
        // The positional order typeCode, startRow, maxRows, sortBy, fields, distinctValuesOnly is
        // followed by the filters. The agent receives this as one array, so the order must not
        // change.
        Object[] params = ArrayUtils.addAll(
                new Object[]{typeCode, startRow, maxRows, sortBy, fields, distinctValuesOnly}, filters);

        // The filters are handed to MapExtended together with the rows, which are tagged with
        // typeCode.
        return MapExtended.convertList(
                (List<Map<String, Object>>) lmApi.callApi(params), typeCode, filters);
    }

    // This overload matches the List-fields variant except that fields is a Map. It goes through
    // the same positional parameter array.
    List find(String typeCode, int startRow, int maxRows, String sortBy,
              Map<String, String> fields, boolean distinctValuesOnly, Filter... filters) throws PfxClientException {
        Object[] params = ArrayUtils.addAll(
                new Object[]{typeCode, startRow, maxRows, sortBy, fields, distinctValuesOnly}, filters);

        return MapExtended.convertList(
                (List<Map<String, Object>>) lmApi.callApi(params), typeCode, filters);
    }

    // iterator variants backed by find() with the context's row limit
    AbstractProducer.ResultIterator stream(String typeCode, String sortBy, Filter... filters) throws PfxClientException {
        // Streaming is not paged here. It is a single find capped at the context's row limit, so
        // rows beyond that limit are never produced.
        Iterator<Map<String, Object>> it = find(typeCode, 0, ctx.getLmLimitRows(), sortBy, filters).iterator();
        return new AbstractProducer.ResultIterator(it);
    }

    AbstractProducer.ResultIterator stream(String typeCode, String sortBy, List<String> fields, Filter... filters) throws PfxClientException {
        Iterator<Map<String, Object>> it = find(typeCode, 0, ctx.getLmLimitRows(), sortBy, fields, filters).iterator();
        return new AbstractProducer.ResultIterator(it);
    }

    AbstractProducer.ResultIterator stream(String typeCode, String sortBy, List<String> fields, boolean distinctValuesOnly, Filter... filters)
            throws PfxClientException {
        Iterator<Map<String, Object>> it = find(typeCode, 0, ctx.getLmLimitRows(), sortBy, fields, distinctValuesOnly, filters).iterator();
        return new AbstractProducer.ResultIterator(it);
    }

    AbstractProducer.ResultIterator stream(String typeCode, String sortBy, Map<String, String> fields, boolean distinctValuesOnly, Filter... filters)
            throws PfxClientException {
        Iterator<Map<String, Object>> it = find(typeCode, 0, ctx.getLmLimitRows(), sortBy, fields, distinctValuesOnly, filters).iterator();
        return new AbstractProducer.ResultIterator(it);
    }

    boolean emit(Object obj) {
        return false;
    }

    void emitRebateRecords(String dateFieldName, String sortBy, Filter... filters) throws PfxClientException {
        // The date field and sort order come first, then the filters. The agent's result is
        // discarded.
        Object[] params = ArrayUtils.addAll(new Object[]{dateFieldName, sortBy}, filters);
        lmApi.callApi(params);
    }

    boolean emitPersistedObject(String typedId) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    boolean emitPersistedObject(String typeCode, Long id) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    /**
     * Return how many entities of the given typeCode match a particular filter.
     *
     * @param typeCode type of data model
     * @param filters  filters
     * @return number of objects found
     */
    int count(String typeCode, Filter... filters) throws PfxClientException {
        Object[] params = ArrayUtils.addAll(new Object[]{typeCode}, filters);
        // A null or non-Integer result fails on the cast or unboxing.
        return (Integer) lmApi.callApi(params);
    }

    Object findLookupTable(String tableName) throws PfxClientException {
        return lmApi.callApi(tableName);
    }

    List findLookupTableValues(String tableName, Filter... filters) throws PfxClientException {
        Object[] params = ArrayUtils.addAll(new Object[]{tableName}, filters);
        // Every row is tagged as a lookup table with the table name as its identifier.
        return MapExtended.convertList(
                (List<Map<String, Object>>) lmApi.callApi(params), TypeCode.LOOKUPTABLE.getShortName(), tableName);
    }

    Map<String, Object> findWorkflowInfo(String approvableTypeCode, Object approvableId) throws PfxClientException {
        return (Map<String, Object>) lmApi.callApi(approvableTypeCode, approvableId);
    }

    Map<String, Object> findPreviousApprovableState(String typedId, String... workflowStatuses) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    Object findPreviousWorkflowInfo(String typedId, String... workflowStatuses) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    List<Map<String, Object>> findCustomerAssignments(String customerId) throws PfxClientException {
        return (List<Map<String, Object>>) lmApi.callApi(customerId);
    }

    List<Map<String, Object>> findPricelists(Date targetDate, String listName) throws PfxClientException {
        return (List<Map<String, Object>>) lmApi.callApi(targetDate, listName);
    }

    List<Map<String, Object>> findSimulations(Date targetDate, String simulationName) throws PfxClientException {
        return (List<Map<String, Object>>) lmApi.callApi(targetDate, simulationName);
    }

    List<Map<String, Object>> findPriceGrids(Date targetDate, String priceGridName) throws PfxClientException {
        return (List<Map<String, Object>>) lmApi.callApi(targetDate, priceGridName);
    }

    List<Map<String, Object>> findCalculatedFieldSets(Date targetDate, String cfsName) throws PfxClientException {
        return (List<Map<String, Object>>) lmApi.callApi(targetDate, cfsName);
    }

    List<Map<String, Object>> findManualPricelists(Date targetDate, String listName) throws PfxClientException {
        return (List<Map<String, Object>>) lmApi.callApi(targetDate, listName);
    }

    List<Map<String, Object>> findApprovedPricelistItems(String sku) throws PfxClientException {
        return (List<Map<String, Object>>) lmApi.callApi(sku);
    }

    List<Map<String, Object>> findCustomersInGroup(Object group) throws PfxClientException {
        return (List<Map<String, Object>>) lmApi.callApi(group);
    }

    List<Map<String, Object>> findCustomersInGroup(Object group, int startRow, String sortBy) throws PfxClientException {
        return (List<Map<String, Object>>) lmApi.callApi(group, startRow, sortBy);
    }

    /**
     * Returns the manual override value of the passed element from the context.
     *
     * @param elementName - name of formula or step to get override value.
     */
    Object getManualOverride(String elementName) {
        return ctx.getManualResultOverrideValue(elementName);
    }

    /**
     * Removes the manual override of the passed element from the context
     *
     * @param elementName - name of formula or step whose override is removed.
     */
    void removeManualOverride(String elementName) {
        ctx.removeManualResultOverride(elementName);
    }

    // stop the calculation of the current item
    void abortCalculation() {
        // The abort always passes false; keepOld from the overload is discarded.
        ctx.abortCalculation(false);
    }

    // keepOld is ignored
    void abortCalculation(boolean keepOld) {
        abortCalculation();
    }

    // Throw with the given errorMessage.
    void throwException(String errorMessage) throws XExpression {
        throw new XExpression(errorMessage);
    }

    // no-op
    void markItemDirty(String sku) {
    }

    void markItemDirty(String sku, String key2) {
    }

    void markItemDirty() {
    }

    // no-op
    void markItemClean() {
    }

    void markItemClean(String sku, String key2) {
    }

    void markItemClean(String sku) {
    }

    /**
     * @return always false
     */
    boolean isSecondPass() {
        // No second pass happens here.
        return false;
    }

    /**
     * @return always 0
     */
    int getIterationNumber() {
        // No iteration counting happens here.
        return 0;
    }

    // String.format
    // -------------------------------
    /**
     * Formats a String value.
     *
     * @param locale i.e. "EN"
     * @param format i.e. "%s (%s)"
     * @param args   i.e. "Apple", "Malus domesticus"
     * @return "Apple (Malus domesticus)"
     */
    String formatString(String locale, String format, Object... args) {
        // The locale String is used directly as a language code, so "EN" and "en" both select
        // English.
        return String.format(new Locale(locale), format, args);
    }

    // formatNumber
    // -------------------------------
    /**
     * Formats a number
     *
     * @param pattern i.e. "#,###.00"
     * @param n       i.e. "12345.7895"
     * @return "12,345.79"
     */
    String formatNumber(String pattern, Object n) {
        // A numeric String is converted to BigDecimal so it formats exactly, with no double
        // rounding. For example, "12345.7895" with "#,###.00" gives "12,345.79" using
        // DecimalFormat's default HALF_EVEN rounding. A non-numeric String stays a String and is
        // rejected below.
        if (n instanceof String) {
            try {
                n = new BigDecimal((String) n);
            } catch (NumberFormatException ex) {
                // not a number
            }
        }
        if (n instanceof Number) {
            return new DecimalFormat(pattern).format(n);
        } else {
            String errorMessage = "API call: formatNumber(pattern, n). Cannot format passed value as a Number. It was: " +
                    ((n != null) ? n.getClass().getName() : null);
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Formats a number with the pattern, using the symbols of the given locale
     *
     * @param locale  i.e. "en" or "de"
     * @param pattern i.e. "#,###.00"
     * @param n       i.e. "12345.7895"
     * @return the formatted number
     */
    String formatNumber(String locale, String pattern, Object n) {
        if (n instanceof String) {
            try {
                n = new BigDecimal((String) n);
            } catch (NumberFormatException ex) {
                // not a number
            }
        }

        if (n instanceof Number) {
            // Starting from the locale's number instance keeps that locale's grouping and decimal
            // symbols after applyPattern. For example, "de" with "#,###.00" formats 12345.7895 as
            // "12.345,79".
            DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale(locale));
            decimalFormat.applyPattern(pattern);
            return decimalFormat.format(n);
        } else {
            String errorMessage = "API call: formatNumber(locale, pattern, n). Cannot format passed value as a Number. It was: " +
                    ((n != null) ? n.getClass().getName() : null);
            throw new IllegalArgumentException(errorMessage);
        }
    }

    // JSON decode
    // -------------------------------------
    Object jsonDecode(String json) {
        // Null input yields an empty mutable map, not null. Input that is valid JSON but not an
        // object fails to bind to a HashMap and is rethrown with the input text.
        if (json == null)
            return new HashMap<String, Object>();
        try {
            return Util.getObjectMapper().readValue(json, new TypeReference<HashMap<String, Object>>() {
            });
        } catch (Exception ex) {
            // The full input JSON is appended to the error message.
            String msg = "deserialization error: " + ex.getMessage() + "\ninput: " + json;
            throw new RuntimeException(msg, ex);
        }
    }

    List jsonDecodeList(String json) {
        // Null input yields an empty list. Anything that is not a JSON array fails and is rethrown
        // with the input text.
        if (json == null)
            return new ArrayList<>();
        try {
            return Util.getObjectMapper().readValue(json, new TypeReference<List<Object>>() {
            });
        } catch (Exception ex) {
            String msg = "deserialization error: " + ex.getMessage() + "\ninput: " + json;
            throw new RuntimeException(msg, ex);
        }
    }

    // JSON encode
    // -------------------------------------
    String jsonEncode(Object input) {
        // Null is returned as null, not as the JSON literal "null".
        if (input == null)
            return null;
        try {
            return Util.getObjectMapper().writeValueAsString(input);
        } catch (Exception e) {
            String msg = "serialization of " + input + " failed: " + e.getMessage();
            throw new RuntimeException(msg, e);
        }
    }

    // send an alert from the formula:
    void criticalAlert(String msg) {
        ctx.setAlertType("CRITICAL");
        ctx.setAlertMessage(msg);
    }

    void redAlert(String msg) {
        ctx.setAlertType("RED");
        ctx.setAlertMessage(msg);
    }

    void yellowAlert(String msg) {
        ctx.setAlertType("YELLOW");
        ctx.setAlertMessage(msg);
    }

    void setAlertMessage(String msg) {
        ctx.setAlertMessage(msg);
    }

    ResultFlexChart buildFlexChart(Object definition) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    ResultFlexChart buildFlexChart(String baseTemplateToUse, Object definition) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    // price list summary query
    // --------------------------------------------------
    ItemSummaryQuery getPricelistSummaryQuery() {
        // The two summary queries differ only in the id field they group by: "pricelistId" or
        // "priceGridId".
        return new ItemSummaryQuery("pricelistId");
    }

    SimulationItemSummaryQuery getSimulationSummaryQuery() throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    ItemSummaryQuery getPriceGridSummaryQuery() {
        return new ItemSummaryQuery("priceGridId");
    }

    RebateRecordSummaryQuery getRebateRecordSummaryQuery() {
        return new RebateRecordSummaryQuery();
    }

    List<Map<String, Object>> runSummaryQuery(ItemSummaryQuery query) throws PfxClientException {
        return (List<Map<String, Object>>) lmApi.callApi(query);
    }

    Object createConfiguratorEntry(InputType type, String name) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    ConfiguratorEntry createConfiguratorEntry(InputType type, String name, Date targetDate) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    ConfiguratorEntry createConfiguratorEntry() throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    ConfiguratorEntryArray createConfiguratorEntryArray(Object... entries) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    Object configurator(String configuratorName, String formulaName) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    Object configurator(String configuratorName, String formulaName, Object width) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    Object configurator(String configuratorName, String formulaName, Object width, Object height) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    Object inlineConfigurator(String configuratorName, String formulaName) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    Date parseDate(String pattern, String date) {
        try {
            DateTimeFormatter dtf = DateTimeFormat.forPattern(pattern);
            // A pattern without an offset field is read as UTC instead of the JVM default zone.
            // With an offset field, the parsed offset decides the instant.
            if (!dtf.isOffsetParsed()) {
                dtf = dtf.withZoneUTC();
            }
            // Any parse or pattern error is returned as null instead of being thrown, so callers
            // must check for null.
            return new Date(dtf.parseMillis(date));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * returns date time from string, in UTC unless the pattern parses an offset; null if parsing fails
     */
    DateTime parseDateTime(String pattern, String datetime) {
        try {
            DateTimeFormatter dtf = DateTimeFormat.forPattern(pattern);
            if (!dtf.isOffsetParsed()) {
                dtf = dtf.withZoneUTC();
            }
            return dtf.parseDateTime(datetime);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * returns date time from string in the time zone given by the hours and minutes offset; null if parsing fails
     */
    DateTime parseDateTime(String pattern, String datetime, int tzHoursOffset, int tzMinutesOffset) {
        try {
            // The given zone is always applied, even when the pattern parses an offset.
            // forOffsetHoursMinutes rejects out-of-range offsets, which lands in the catch and
            // returns null.
            DateTimeFormatter dtf = DateTimeFormat.forPattern(pattern).withZone(DateTimeZone.forOffsetHoursMinutes(tzHoursOffset, tzMinutesOffset));
            return dtf.parseDateTime(datetime);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // the API returns the filter as JSON, which is deserialized here
    Filter createElementNameFilter(String elementName, Object fieldValue, String... listTypedIds) throws IOException {
        Object[] params = ArrayUtils.addAll(new Object[]{elementName, fieldValue}, listTypedIds);
        Object result = lmApi.callApi(params);
        // The agent's result is cast to String and read as JSON into a Filter. A non-String result
        // throws ClassCastException, and malformed JSON surfaces as IOException.
        return Utils.getObjectMapper().readValue((String) result, Filter.class);
    }

    Map<String, Object> getItemCompleteCalculationResults(String typedId) throws PfxClientException {
        return (Map<String, Object>) lmApi.callApi(typedId);
    }

    Object httpCall(String url, String body) throws PfxClientException {
        return lmApi.callApi(url, body);
    }

    Object boundCall(String uniqueName, String relativeUrl, String body, Boolean... responseBodyAsAString) throws PfxClientException {
        // Any responseBodyAsAString flags follow the three fixed parameters. With no flags, the
        // agent receives just three parameters.
        Object[] params = ArrayUtils.addAll(new Object[]{uniqueName, relativeUrl, body}, responseBodyAsAString);

        return lmApi.callApi(params);
    }

    Object getBoundPartitionNames() throws PfxClientException {
        return lmApi.callApi();
    }

    Object httpCall(String url, String body, String methodType, String contentType, Map... properties) throws PfxClientException {
        // Any property maps are appended after the four fixed parameters.
        Object[] params = ArrayUtils.addAll(new Object[]{url, body, methodType, contentType}, properties);

        return lmApi.callApi(params);
    }

    /**
     * No-op here.
     * @return always null
     */
    Object add(String typeCode, Map<String, Object> values ) {
        return null;
    }

    /**
     * No-op here.
     * @return always null
     */
    Object addOrUpdate(String typeCode, Map<String, Object> values) {
        return null;
    }

    /**
     * No-op here.
     * @return always null
     */
    Object update(String typeCode, Map<String, Object> values) {
        return null;
    }

    /**
     * No-op here.
     * @return always null
     */
    Object delete(String typeCode, Map<String, Object> values) {
        return null;
    }

    // misc:
    void sendEmail(String to, String subject, String message) {}

    void customEvent(Object object) {
        customEvent(object, null, null);
    }

    void customEvent(Object object, String customEventType) {
        customEvent(object, customEventType, null);
    }

    void customEvent(Object object, String customEventType, String operation) {}

    Object updateCalculableObjectHeader(String calcObjTypeCode, String calcObjName) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    AttributedResult attributedResult(Object result) {
        return new AttributedResult(result);
    }

    Object wrap(Object result) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    // return a new matrix result
    ResultMatrix newMatrix() {
        return new ResultMatrix();
    }

    ResultMatrix newMatrix(String... columns) {
        return new ResultMatrix(columns);
    }

    ResultMatrix newMatrix(Collection<String> columns) {
        return new ResultMatrix(columns);
    }

    ResultGauge newGauge() throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    DashboardController newController() throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    Filter walkFilter(Filter filter, Closure<?> visitBefore, Closure<?> visitAfter, boolean removeNulls) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    /**
     * Fetch a DataLoad.
     * @return the result wrapped in a `MapExtended`
     */
    Object findDataLoad(String dataLoadLabel, String dataLoadType, String target) throws PfxClientException {
        // The result is wrapped under the data load type. A null result is wrapped too.
        Map<String, Object> user = (Map<String, Object>) lmApi.callApi(dataLoadLabel, dataLoadType, target);
        return new MapExtended(user, TypeCode.DMDATALOAD.name(), (Object) null);
    }

    /**
     * Fetch a rebate record load by label.
     * @return the result wrapped in a `MapExtended`
     */
    Object findRebateRecordLoad(String rebateRecordLoadLabel) throws PfxClientException {
        Object result = lmApi.callApi(rebateRecordLoadLabel);
        // A non-Map result throws ClassCastException.
        return new MapExtended((Map<String, Object>) result, TypeCode.REBATERECORDSETCALCULATION.name(), (Object) null);
    }

    String currentPartitionName() {
        return partitionName;
    }

    DateTimeZone getTimeZone(String tzString) {
        return DateTimeZone.forID(tzString);
    }

    /**
     * Generate a UUID in base62 format
     *
     * @param len length of the uuid
     */
    String uuid(int len) throws PfxClientException {
        // The default radix is 62.
        return uuid(len, 62);
    }

    /**
     * Generate a UUID in a specified format
     *
     * @param len   length of the uuid
     * @param radix base for the generated random id.
     */
    String uuid(int len, int radix) throws PfxClientException {
        return (String) lmApi.callApi(len, radix);
    }

    String uuid() throws PfxClientException {
        return (String) lmApi.callApi();
    }

    Object multiKey(Object... keys) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    // returns a map of role keys and their labels
    Map<String, String> roles() throws PfxClientException {
        return (Map<String, String>) lmApi.callApi();
    }

    String entityRef(Object po) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    /**
     * Evaluates a formula like "(avg / ( avgCompetitor * 100 )) * 100" and returns the resulting `double`
     * Example: `api.evalExpression('(avg / ( avgCompetitor * 100 )) * 100')`
     * @param mathExpression - Formula Expression to be evaluated.
     * @return Returns the result of the formula
     */
    double evalExpression(String mathExpression) throws PfxClientException {
        // Only a Number result is accepted. Any other result, including null, is reported as a
        // PfxClientException.
        Object result = lmApi.callFormulaExpression(mathExpression);
        if (result instanceof Number) {
            return ((Number) result).doubleValue();
        }
        throw new PfxClientException("Cannot convert result of evalExpression() to double");
    }

    // sandbox-API (emulate shared cache)
    public void setSharedCache(String key, String value) {
        sharedCache.put(key, value);
    }

    public String getSharedCache(String key) {
        return sharedCache.get(key);
    }

    public Object removeSharedCache(String key) {
        return sharedCache.remove(key);
    }

    // logger
    // ------------------------
    public void log(String msg, Object arg1) {
        log.debug("[LmSandboxAPI script] {}: {}", msg, arg1);
    }

    public void log(Object msg) {
        log.debug("[LmSandboxAPI script] {}", msg);
    }

    public void logInfo(String msg, Object arg1) {
        log.info("[LmSandboxAPI script] {}: {}", msg, arg1);
    }

    public void logInfo(Object msg) {
        log.info("[LmSandboxAPI script] {}", msg);
    }

    public void logWarn(String msg, Object arg1) {
        log.warn("[LmSandboxAPI script] {}: {}", msg, arg1);
    }

    public void logWarn(Object msg) {
        log.warn("[LmSandboxAPI script] {}", msg);
    }

    // Helpers:
    // ---------------------------

    // maps an operator string to the Filter operator code
    private Integer getFilterOp(Object op) {
        // The returned codes are the Filter operator constants handed to the Filter constructor,
        // so each string must keep its code. "=<" and "=>" are accepted as aliases of "<=" and
        // ">=". Non-strings and unknown strings give null, which filter() treats as a range.
        if (op != null && op instanceof String) {
            if ("=".equals(op)) {
                return 0;
            }
            if ("<".equals(op)) {
                return 2;
            }
            if ("<=".equals(op) || "=<".equals(op)) {
                return 4;
            }
            if (">".equals(op)) {
                return 3;
            }
            if (">=".equals(op) || "=>".equals(op)) {
                return 5;
            }
            if ("<>".equals(op)) {
                return 1;
            }
            if ("~".equals(op)) {
                return 7;
            }
        }
        return null;
    }

    String base64Encode(String string) {
        // The input is encoded as UTF-8, and decoding reads UTF-8 back, so the two round-trip any
        // String. A null input throws NullPointerException.
        return new String(Base64.encodeBase64(string.getBytes(StandardCharsets.UTF_8)));
    }

    String base64Decode(String base64String) {
        // Characters outside the Base64 alphabet are ignored by commons-codec decoding rather than
        // rejected.
        return new String(Base64.decodeBase64(base64String), StandardCharsets.UTF_8);
    }

    List<?> getProductReferences(String typeCode, Set<String> skus) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    String getLocale() throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    String getBaseURL() throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    Object newCreationWorkflow() throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    Object newCreationWorkflowStep() throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    Map<String, List<String>> findNextRevUNs(String typeCode, String... uniqueNames) throws PfxClientException{
        return (Map<String, List<String>>) lmApi.callApi(typeCode, uniqueNames);
    }

    Object getClaimContext() throws LmDebugUnsupportedException{
        throw new LmDebugUnsupportedException();
    }

    Boolean isFullListCalculation() throws LmDebugUnsupportedException{
        // Although the signature declares LmDebugUnsupportedException, this method always returns
        // false and never throws.
        return false;
    }

    Long triggerPriceGridCalculation(Long priceGridId, Map<String, Object> parameters) throws PfxClientException{
        return (Long) lmApi.callApi(priceGridId, parameters);
    }

    Long triggerCFSCalculation(Long cfsID) throws PfxClientException {
        return (Long) lmApi.callApi(cfsID);
    }

    Map currentContext() throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    void resetCurrentItemFields(String... fields) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    List<Filter> evalProductFilterLogic(String logicName, String logicParam) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    List<Filter> evalCustomerFilterLogic(String logicName, String logicParam) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    Object createOrUpdatePricegridInputAttribute(String fieldName, String elementName, String label, Long priceGridId) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    Object removePricegridInputAttribute(Long id) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    Object createOrUpdatePricelistInputAttribute(String fieldName, String elementName, String label, Long pricelistId) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    Object removePricelistInputAttribute(Long id) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    Object setPricegridCalculationOutput(Long pricegridId, String name, String label, String value, String message) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    void removePricegridCalculationOutput(Long pricegridId, String name) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }

    Object setPricegridCalculationChart(Map<String, ?> definition, Long pricegridId) throws LmDebugUnsupportedException {
        throw new LmDebugUnsupportedException();
    }
}
