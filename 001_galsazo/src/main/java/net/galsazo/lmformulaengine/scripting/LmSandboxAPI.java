/*
 * Gives formula scripts a sandboxed API bound to one LmFormulaEngineContext and one
 * LmSandboxApiAgent, both created or captured in the constructor. Calls that are answered locally
 * read or write the context: parameters, target date, trace messages, alerts, manual overrides and
 * result values. Most data lookups pass their arguments on to the agent's callApi or
 * callApiUsingFormula, and list or map results are often wrapped as MapExtended with a type code.
 * Product, customer and current item are fetched once and then kept in the context, so later calls
 * reuse them. Filters, number and string formatting, JSON, date parsing and Base64 are computed in
 * place, and many other entry points throw LmDebugUnsupportedException.
 */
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
import net.galsazo.logic.core.LogicException;
import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.Utils;
import net.galsazo.logic.core.model.FormulaTraceMessage;
import net.galsazo.pckg.client.okhttp.PfxClient;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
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

/**
 * Within this class, the context and agent are set only by the constructor, so every call on one
 * instance reads the same context and goes through the same agent.
 */
public class LmSandboxAPI {

	private static final Logger log = LoggerFactory.getLogger(LmSandboxAPI.class);

	/**
	 * Engine context that supplies parameters, target date, limits and cached objects, and
	 * receives traces, alerts and the objects that product(), customer() and currentItem() load.
	 */
	protected transient LmFormulaEngineContext ctx;
	/**
	 * Mutable map that scripts can use directly; putGlobal replaces its contents but keeps the
	 * same map object, so references from getGlobal stay current.
	 */
	public transient Map<String, Object> global = new HashMap<String, Object>();
	/**
	 * Second script-visible map, created empty for each instance.
	 */
	public transient Map<String, Object> local = new HashMap<String, Object>();
	/**
	 * Per-instance string cache, accessed only through setSharedCache, getSharedCache and
	 * removeSharedCache; it is a plain HashMap with no synchronization.
	 */
	private transient Map<String, String> sharedCache = new HashMap<>();
	public boolean retainGlobal;
	/**
	 * Agent that receives the forwarded lookups; it is built from the client, the object type and
	 * the context's parameters.
	 */
	private LmSandboxApiAgent lmApi;
	/**
	 * Partition name read from the client once at construction and returned unchanged by
	 * currentPartitionName().
	 */
	private String partitionName;

	/**
	 * The client and context must be non-null here, because both are dereferenced before the agent
	 * is created.
	 */
	public LmSandboxAPI(PfxClient client, TypeDescriptor objectType, LmFormulaEngineContext ctx) {
		this.ctx = ctx;
		partitionName = client.getPartition();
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

	Map<String, Object> getGlobal() {
		return this.global;
	}

	/**
	 * Clears before copying, so keys missing from globalVars are dropped; a null argument leaves
	 * the map empty rather than unchanged.
	 */
	@SuppressWarnings("unused")
	void putGlobal(Map<String, Object> globalVars) {
		this.global.clear();
		if (globalVars != null) {
			this.global.putAll(globalVars);
		}
	}

	/**
	 * Throws LmDebugUnsupportedException on every call, as do the other methods whose only
	 * statement is that throw; a script calling any of them gets the exception instead of a value.
	 */
	String getCalculationContext() throws LogicException {
		throw new LmDebugUnsupportedException();
	}

	public List<String[]> getBatchInfo() {
		return ctx.getBatchInfo();
	}

	/**
	 * Resolves an id in order of preference. For a map, a non-null "id" wins and is parsed through
	 * toString, so {"id": 42} gives 42L, while a non-numeric id throws NumberFormatException.
	 * Otherwise "typedId" is converted by Utils. A String is treated as a typed id. Any other
	 * type, or a map with neither key, gives null.
	 */
	@SuppressWarnings("unchecked")
	Long getId(Object obj) {
		if (obj == null) {
			return null;
		} else if (obj instanceof Map) {
			if (((Map<String, Object>) obj).get("id") != null) {
				return Long.valueOf(((Map) obj).get("id").toString());
			} else if (((Map<String, Object>) obj).get("typedId") != null) {
				return Utils.convertTypedIdToId(((Map) obj).get("typedId").toString());
			}
		} else if (obj instanceof String) {
			return Utils.convertTypedIdToId((String) obj);
		}
		return null;
	}

	Object getElement(String name) { // name of the element whose calculation's result we want to fetch
		return ctx.getResultValue(name);
	}

	Object getSecondaryKey() {
		return ctx.getSecondaryKey();
	}

	/**
	 * Null-safe on both the context and its binding map, so an unknown name and a missing binding
	 * map both give null.
	 */
	Object getBinding(String name) {
		return ctx==null || ctx.getGroovyBindings() == null ? null:this.ctx.getGroovyBindings().get(name);
	}

	Date targetDate() {
		return ctx.getTargetDate();
	}

	Calendar calendar() {
		return calendar(null);
	}

	/**
	 * The date is chosen in order: the argument, then the context's target date, then the current
	 * time. The calendar uses the JVM's default time zone and locale.
	 */
	Calendar calendar(Date date) {
		final Calendar c = new GregorianCalendar();
		if (date == null) {
			date = ctx.getTargetDate() == null ? new Date() : ctx.getTargetDate();
		}
		c.setTime(date);
		return c;
	}

	Random random() {
		return ctx.getRandom();
	}

	@Deprecated
	Object datamartCalendar() throws LogicException {
		throw new LmDebugUnsupportedException();
	}

	@Deprecated
	Object newDatamartSlice() throws LogicException {
		throw new LmDebugUnsupportedException();
	}

	@Deprecated
	Object newDatamartSlice(String dateFieldName, Object... timePeriodsAndProductAndCustomerGroups) throws LogicException {
		throw new LmDebugUnsupportedException();
	}

	Filter datamartFilter(Object groupOrSlice) throws LogicException {
		throw new LmDebugUnsupportedException();
	}

	Object datamartQuery(Object... queryAndDatamartAndProjectionsAndFilters) throws LogicException {
		throw new LmDebugUnsupportedException();
	}

	Object datamartLookup(Object... queryAndProjectionsAndFilters) throws LogicException {
		throw new LmDebugUnsupportedException();
	}

	DatamartContext getDatamartContext() throws LogicException {
		throw new LmDebugUnsupportedException();
	}

	TableContext getTableContext() throws LogicException {
		throw new LmDebugUnsupportedException();
	}

	DatamartRowSet getDatamartRowSet() throws LogicException {
		throw new LmDebugUnsupportedException();
	}

	DatamartRowSet getDatamartRowSet(String name) throws LogicException {
		throw new LmDebugUnsupportedException();
	}

	void switchSKUContext(String newSKU) {
		ctx.switchSKUContext(newSKU);
	}

	void resetSKUContextSwitch() {
		ctx.resetSKUContextSwitch();
	}

	/**
	 * The product is loaded lazily. While the context holds none, the agent is asked and its
	 * answer is stored back, so a non-null product is fetched once. A null answer is stored too,
	 * and the next call asks again.
	 */
	@SuppressWarnings("unchecked")
	Map<String, Object> product() throws LogicException {
		Map<String, Object> product = ctx.getProduct();
		if (product == null) {
			product = (Map<String, Object>) lmApi.callApi();
			ctx.setProduct(product);
		}
		return product;
	}

	public InputBuilderFactory inputBuilderFactory() {
		return new InputBuilderFactory(this.ctx, null);
	}


	/**
	 * Goes through product(), so the first attribute read may trigger the agent call; a missing
	 * product gives null instead of an exception.
	 */
	Object product(String attributeName) throws LogicException {
		Map<String, Object> product = product();
		return product != null ? product.get(attributeName) : null;
	}

	/**
	 * Unlike the one-argument form, this neither reads nor fills the cached product; each call
	 * goes to the agent with the attribute and SKU.
	 */
	Object product(String attributeName, String sku) throws LogicException {
		return lmApi.callApi(attributeName, sku);
	}

	@SuppressWarnings("unused")
	Object product(String attributeName, String sku, String filterFormulaName, Object filterFormulaParam) throws LogicException {
		return lmApi.callApi(attributeName, sku, filterFormulaName, filterFormulaParam);
	}

	Object otherProduct(String parameterName, String attributeName) throws LogicException {
		return lmApi.callApiUsingFormula(parameterName, attributeName);
	}


	Object otherProduct(String parameterName) throws LogicException {
		return otherProduct(parameterName, null);
	}

	/**
	 * List results become MapExtended entries tagged with the product-extension short name and the
	 * extension name; any other result is returned as the agent gave it.
	 */
	Object productExtension(String extensionName) throws LogicException {
		Object result = lmApi.callApi(extensionName);
		if (result instanceof List) {
			return MapExtended.convertList((List<Map<String, Object>>) result, TypeCode.PRODUCTEXTENSION.getShortName(), extensionName);
		}
		return result;
	}

	Object productExtension(String extensionName, Filter... filters) throws LogicException {
		// ArrayUtils.addAll puts the extension name first and the filters after it, so the agent
		// gets one flat argument array, for example [name, f1, f2].
		Object[] params = ArrayUtils.addAll(new Object[]{extensionName}, (Object[]) filters);
		Object result = lmApi.callApi(params);
		if (result instanceof List) {
			return MapExtended.convertList((List<Map<String, Object>>) result, TypeCode.PRODUCTEXTENSION.getShortName(), extensionName);
		}
		return result;
	}

	/**
	 * Reads "sku" from product(), which loads and caches the product if needed, and runs find with
	 * that single equality filter; the find chain then applies the context's row limit.
	 */
	Object productCompetition() throws LogicException {
		return find(TypeCode.PRODUCTCOMPETITION.getShortName(), new Filter[]{Filter.equal("sku", product("sku"))});
	}

	Object productCompetition(Filter... filters) throws LogicException {
		Object result = lmApi.callApi((Object[]) filters);
		if (result instanceof List) {
			return MapExtended.convertList((List<Map<String, Object>>) result, TypeCode.PRODUCTCOMPETITION.getShortName());
		}
		return result;
	}

	/**
	 * Same pattern as productCompetition(): an SKU equality filter taken from the cached product,
	 * run through find under the cross-reference type code.
	 */
	Object productXRef() throws LogicException {
		return find(TypeCode.PRODUCTXREFERENCE.getShortName(), new Filter[]{Filter.equal("sku", product("sku"))});
	}


	Object rebateAgreementUserEntry(String parameterName, String attributeName) {
		return lmApi.getParameter(parameterName);
	}


	Object productXRef(Filter... filters) throws LogicException {
		Object result = lmApi.callApi((Object[]) filters);
		if (result instanceof List) {
			return MapExtended.convertList((List<Map<String, Object>>) result, TypeCode.PRODUCTXREFERENCE.getShortName());
		}
		return result;
	}

	/**
	 * Lazily resolves the context customer. If none is cached, the "Customer" parameter is looked
	 * up through find with maxRows 1, and the first row is cached only when found. A missing
	 * parameter or no match gives null for every attribute, and later calls search again. A
	 * non-String parameter fails on the cast.
	 */
	@SuppressWarnings("unchecked")
	Object customer(String attributeName) throws LogicException {
		Map<String, Object> customer = ctx.getCustomer();
		if (customer == null) {
			final String customerId = (String) ctx.getParameter("Customer");
			if (customerId != null) {
				final List<Map<String, Object>> customers;
				customers = find(TypeCode.CUSTOMER.getShortName(), 0, 1, null,
					new Filter[]{Filter.equal("customerId", customerId)});
				if (!customers.isEmpty()) {
					customer = customers.get(0);
					ctx.setCustomer(customer);
				}
			}
		}
		return customer != null ? customer.get(attributeName) : null;
	}

	Object customer(String attributeName, boolean defaultFromParent) throws LogicException {
		return lmApi.callApiUsingFormula(attributeName, defaultFromParent);
	}


	Object customer(String attributeName, String customerId) throws LogicException {
		return lmApi.callApi(attributeName, customerId);
	}


	Object customer(String attributeName, String customerId, boolean defaultFromParent) throws LogicException {
		return lmApi.callApi(attributeName, customerId, defaultFromParent);
	}

	Object customer(String attributeName, String customerId, boolean defaultFromParent, String filterFormulaName, Object filterFormulaParam) throws LogicException {
		return lmApi.callApi(attributeName, customerId, defaultFromParent, filterFormulaName, filterFormulaParam);
	}


	Object otherCustomer(String parameterName) throws LogicException {
		return otherCustomer(parameterName, null);
	}

	/**
	 * Defaults defaultFromParent to false before delegating to the three-argument form, which
	 * calls the agent's formula variant.
	 */
	Object otherCustomer(String parameterName, String attributeName) throws LogicException {
		return otherCustomer(parameterName, attributeName, false);
	}


	Object otherCustomer(String parameterName, String attributeName, boolean defaultFromParent) throws LogicException {
		return lmApi.callApiUsingFormula(parameterName, attributeName, defaultFromParent);
	}

	/**
	 * Builds the argument array with the extension name first, then the filters, and tags list
	 * results with the customer-extension short name.
	 */
	@SuppressWarnings("unchecked")
	Object customerExtension(String extensionName, Filter... filters) throws LogicException {
		Object[] params = ArrayUtils.addAll(new Object[]{extensionName}, (Object[]) filters);
		Object result = lmApi.callApi(params);

		if (result instanceof List) {
			return MapExtended.convertList((List<Map<String, Object>>) result, TypeCode.CUSTOMEREXTENSION.getShortName(), extensionName);
		}
		return result;
	}

	Object getCalculableLineItem(Object clic, String lineId) throws LogicException {
		throw new LmDebugUnsupportedException();
	}

	Object getCalculableLineItemResult(Object cli, String ... resultNamesOrLabels) throws LogicException {
		return lmApi.callApiUsingFormula(cli, resultNamesOrLabels);
	}

	Object getCalculableLineItemCollection(String typedId) throws LogicException {
		return lmApi.callApiUsingFormula(typedId);
	}

	Object createNewRevision(String typedId) throws LogicException {
		return lmApi.callApiUsingFormula(typedId);
	}

	void addWarning(String message) {
		ctx.addWarning(message);
	}

	Object contextByLabel(String label) throws LogicException {
		return lmApi.callApiUsingFormula(label);
	}

	Object vLookup(String parameterName) throws LogicException {
		return lmApi.callApi(parameterName);
	}

	Object vLookup(String parameterName, Object attributeNameOrKeyOrRangeValue) throws LogicException {
		return lmApi.callApi(parameterName, attributeNameOrKeyOrRangeValue);
	}

	Object vLookup(String parameterName, String attributeName, String key) throws LogicException {
		return lmApi.callApi(parameterName, attributeName, key);
	}

	Object vLookup(String parameterName, String attributeName, String key1, String key2) throws LogicException {
		return lmApi.callApi(parameterName, attributeName, key1, key2);
	}

	Object vLookup(String parameterName, String attributeName, String key1, String key2, String key3) throws LogicException {
		return lmApi.callApi(parameterName, attributeName, key1, key2, key3);
	}

	Object vLookup(String parameterName, String attributeName, String key1, String key2, String key3, String key4)
		throws LogicException {
		return lmApi.callApi(parameterName, attributeName, key1, key2, key3, key4);
	}

	Object vLookup(String parameterName, String attributeName,
				   String key1, String key2, String key3, String key4, String key5) throws LogicException {
		return lmApi.callApi(parameterName, attributeName, key1, key2, key3, key4, key5);
	}

	Object vLookup(String parameterName, String attributeName,
				   String key1, String key2, String key3, String key4, String key5, String key6) throws LogicException {
		return lmApi.callApi(parameterName, attributeName, key1, key2, key3, key4, key5, key6);
	}

	Object vLookup(String parameterName, String attributeName, Map keys) throws LogicException {
		return lmApi.callApi(parameterName, attributeName, keys);
	}

	Object vLookup(String parameterName, String attributeName, Map keys, String defaultValue) throws LogicException {
		return lmApi.callApi(parameterName, attributeName, keys, defaultValue);
	}

	/**
	 * Each of the user-entry readers below passes only the entry name, or the name array, to the
	 * agent's getParameter; type hints, masks, filter formulas, value hints and options do not
	 * change the lookup.
	 */
	Object userEntry(String entryName) {
		return lmApi.getParameter(entryName);
	}

	Object decimalUserEntry(String entryName) {
		return lmApi.getParameter(entryName);
	}

	Object integerUserEntry(String entryName) {
		return lmApi.getParameter(entryName);
	}

	public Object stringUserEntry(String entryName) {
		return lmApi.getParameter(entryName);
	}

	Object stringUserEntry(String entryName, String textMask) {
		return lmApi.getParameter(entryName);
	}

	Object booleanUserEntry(String entryName) {
		return lmApi.getParameter(entryName);
	}

	Object dateUserEntry(String entryName) {
		return lmApi.getParameter(entryName);
	}

	Object dateRangeUserEntry(String entryName) {
		return lmApi.getParameter(entryName);
	}

	Object timeUserEntry(String entryName) {
		return lmApi.getParameter(entryName);
	}

	Object dateTimeUserEntry(String entryName) {
		return lmApi.getParameter(entryName);
	}

	Object productGroupEntry(String... entryName) {
		return lmApi.getParameter(entryName);
	}

	@SuppressWarnings("unused")
	Object productGroupEntry(String entryName, String filterFormulaName, Object filterFormulaParam) {
		return lmApi.getParameter(entryName);
	}


	Object customerGroupEntry(String... entryName) {
		return lmApi.getParameter(entryName);
	}

	Object multiTierEntry(String entryName, @SuppressWarnings("unused") String... valueHints) {
		return lmApi.getParameter(entryName);
	}

	public Object option(String entryName, @SuppressWarnings("unused") Object... options) {
		return lmApi.getParameter(entryName);
	}

	public Object option(String entryName, @SuppressWarnings("unused") List<Object> options, @SuppressWarnings("unused") Map<String, Object> labels) {
		return lmApi.getParameter(entryName);
	}

	Object filterBuilderUserEntry(String entryName, @SuppressWarnings("unused") String typeCode) {
		return lmApi.getParameter(entryName);
	}

	@Deprecated
	Object datamartFilterBuilderUserEntry(String entryName, @SuppressWarnings("unused") String datamart) throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	Object pricelist(String listName) throws LogicException {
		return lmApi.callApi(listName);
	}

	Object pricelist(String listName, String attributeName) throws LogicException {
		return lmApi.callApi(listName, attributeName);
	}


	Object pricelist(String listName, String attributeName, String sku) throws LogicException {
		return lmApi.callApi(listName, attributeName, sku);
	}

	Object pricelist(String listName, String attributeName, String sku, String key2) throws LogicException {
		return lmApi.callApi(listName, attributeName, sku, key2);
	}

	/**
	 * A map result is wrapped as a price list item, with the map's own "pricelistId" value as the
	 * identifier; non-map results, including null, pass through unchanged.
	 */
	@SuppressWarnings("unchecked")
	Object pricelistItem(String listName) throws LogicException {
		Object result = lmApi.callApi(listName);
		if (result instanceof Map) {
			return new MapExtended((Map<String, Object>) result, TypeCode.PRICELISTITEM.getShortName(),
				((Map<String, Object>) result).get("pricelistId"));
		}
		return result;
	}


	@SuppressWarnings("unchecked")
	Object pricelistItem(String listName, String sku) throws LogicException {
		Object result = lmApi.callApi(listName, sku);
		if (result instanceof Map) {
			return new MapExtended((Map<String, Object>) result, TypeCode.PRICELISTITEM.getShortName(),
				((Map<String, Object>) result).get("pricelistId"));
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	Object pricelistItem(String listName, String sku, String key2) throws LogicException {
		Object result = lmApi.callApi(listName, sku, key2);
		if (result instanceof Map) {
			return new MapExtended((Map<String, Object>) result, TypeCode.PRICELISTITEM.getShortName(),
				((Map<String, Object>) result).get("pricelistId"));
		}
		return result;
	}


	@SuppressWarnings({"unchecked", "unused"})
	Object pricelistItem(String listName, String sku, String key2, Date targetDate) throws LogicException {
		Object result = lmApi.callApi(listName, sku, key2, targetDate);
		if (result instanceof Map) {
			return new MapExtended((Map<String, Object>) result, TypeCode.PRICELISTITEM.getShortName(),
				((Map<String, Object>) result).get("pricelistId"));
		}
		return result;
	}

	/**
	 * Same forwarding and wrapping as pricelistItem(listName).
	 */
	@SuppressWarnings("unchecked")
	Object getPricelistItem(String listName) throws LogicException {
		Object result = lmApi.callApi(listName);
		if (result instanceof Map) {
			return new MapExtended((Map<String, Object>) result, TypeCode.PRICELISTITEM.getShortName(),
				((Map<String, Object>) result).get("pricelistId"));
		}
		return result;
	}


	Object bom() throws LogicException {
		return lmApi.callApi();
	}

	Object bom(String lookupTableName) throws LogicException {
		return lmApi.callApi(lookupTableName);
	}

	Object bom(String lookupTableName, String categoryName) throws LogicException {
		return lmApi.callApi(lookupTableName, categoryName);
	}

	Object bom(String lookupTableName, String categoryName,
			   String materialName) throws LogicException {
		return lmApi.callApi(lookupTableName, categoryName, materialName);
	}


	Object bomList() throws LogicException {
		return lmApi.callApi();
	}

	/**
	 * Calls user() each time, so every attribute read makes a new agent request; nothing is
	 * cached.
	 */
	Object user(String attributeName) throws LogicException {
		return user().get(attributeName);
	}


	/**
	 * Wraps with TypeCode.USER.name(), the enum constant name, instead of the short name the other
	 * wrappers use, and with a null identifier.
	 */
	@SuppressWarnings("unchecked")
	Map<String, Object> user() throws LogicException {
		Map<String, Object> user = (Map<String, Object>) lmApi.callApi();
		return new MapExtended(user, TypeCode.USER.name(), (Object) null);
	}


	Object input(String inputName) {
		return ctx.getParameter(inputName);
	}


	/**
	 * Returns the input matrix parameter; the column names are not used here.
	 */
	Object inputMatrix(String inputMatrixName, @SuppressWarnings("unused") String... columnNames) {
		return ctx.getParameter(inputMatrixName);
	}

	/**
	 * Builds a plain equality filter; filter("sku", "A1") matches rows whose sku equals "A1".
	 */
	Object filter(String property, Object value) {
		return new Filter(property, value, Filter.OP_EQUAL);
	}


	/**
	 * The map is read as an advanced-criterion structure and turned into a Filter by
	 * AdvancedFilterUtil.
	 */
	Filter filterFromMap(Map<String, Object> filterMap) {
		return AdvancedFilterUtil.buildFilterFromAdvancedCriterion(filterMap, null);
	}

	/**
	 * A middle argument that is one of the recognised operator strings selects that operator, so
	 * filter("price", ">=", 10) gives price >= 10. Anything else turns the call into a half-open
	 * range: filter("price", 10, 20) gives price >= 10 AND price < 20, and filter("price", null,
	 * 20) gives only price < 20.
	 */
	Filter filter(String property, Object opString, Object value) {
		Integer op = getFilterOp(opString);
		if (op == null) {
			Object o1 = opString;
			Object o2 = value;
			if (o1 != null || o2 != null) {
				final List<Filter> filters = new ArrayList<Filter>();
				if (o1 != null) {
					filters.add(Filter.greaterOrEqual(property, o1));
				}
				if (o2 != null) {
					filters.add(Filter.lessThan(property, o2));
				}
				return Filter.and(filters.toArray(new Filter[]{}));
			}
		}
		return new Filter(property, value, op);
	}


	/**
	 * These relation-filter methods pass their arguments to the agent and cast its answer to
	 * Filter, so a result of any other type fails with ClassCastException.
	 */
	Filter customerToRelatedObjectsFilter(String relatedObjectTypeCode, String customerId) throws LogicException {
		return (Filter) lmApi.callApi(relatedObjectTypeCode, customerId);
	}


	Filter relatedObjectToCustomersFilter(String relatedObjectTypedId) throws LogicException {
		return (Filter) lmApi.callApi(relatedObjectTypedId);
	}

	Filter productToRelatedObjectsFilter(String relatedObjectTypeCode, String sku) throws LogicException {
		return (Filter) lmApi.callApi(relatedObjectTypeCode, sku);
	}

	Filter relatedObjectToProductsFilter(String relatedObjectTypedId) throws LogicException {
		return (Filter) lmApi.callApi(relatedObjectTypedId);
	}

	/**
	 * The agent's answer is unboxed, so anything but a Boolean fails on the cast or on unboxing.
	 */
	boolean isUserInGroup(String userGroupName, String loginUserName) throws LogicException {
		return (Boolean) lmApi.callApi(userGroupName, loginUserName);
	}

	/**
	 * Builds a trace message only when the context has tracing enabled; the result is stored as
	 * its toString() value, or null.
	 */
	void trace(String functionName, String parameters, Object result) {
		if (ctx.isTraceEnabled()) {
			final FormulaTraceMessage trace = new FormulaTraceMessage();
			trace.setFunctionName(functionName);
			trace.setParameters(parameters);
			trace.setResult(result != null ? result.toString() : null);
			ctx.addTraceMessage(trace);
		}
	}

	public void trace(String functionName, Object result) {
		trace(functionName, null, result);
	}

	/**
	 * Uses an empty function name and no parameters.
	 */
	public void trace(Object result) {
		trace("", null, result);
	}

	ContextParameter getParameter(String parameterName) throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	@SuppressWarnings("unused")
	Map<String, Object> currentContext(String sku) {
		return currentContext(sku, null);
	}


	@SuppressWarnings("unused")
	Map<String, Object> currentContext(String sku, String key2) {
		return null;
	}

	@SuppressWarnings("unused")
	Map<String, Object> previousContext(String sku) {
		return previousContext(sku, null);
	}


	@SuppressWarnings("unused")
	Map<String, Object> previousContext(String sku, String key2) {
		return null;
	}


	String contextName() {
		return null;
	}

	/**
	 * Takes the type code of the "item" parameter's typed id and maps item-level codes to their
	 * parent: a price grid item gives the price grid code, and a price list item gives the price
	 * list code. Other codes are returned as they are.
	 */
	String contextType() {
		String type = Utils.convertTypedIdToTypeCode((String) ctx.getParameter("item"));
		if (type.equals(TypeCode.PRICEGRIDITEM.getShortName())) {
			type = TypeCode.PRICEGRID.getShortName();
		} else if (type.equals(TypeCode.PRICELISTITEM.getShortName())) {
			type = TypeCode.PRICELIST.getShortName();
		}
		return type;
	}


	String contextTypedId() {
		return (String) ctx.getParameter("item");
	}


	Object getProperty(Object object, String path) throws LogicException {
		throw new LmDebugUnsupportedException();
	}

	@SuppressWarnings("unchecked")
	Object getPropertyByElementName(Map<String, Object> object, String elementName) throws LogicException {
		return lmApi.callApi(object, elementName);
	}


	/**
	 * Lazily builds the current item. The agent's map must have a "typedId", and its type code
	 * selects the first identifier field name, whose value becomes the MapExtended identifier. The
	 * wrapped item is cached in the context, and an empty answer returns null without caching.
	 */
	@SuppressWarnings("unchecked")
	MapExtended currentItem() throws LogicException {
		MapExtended currentItem = ctx.getCurrentItem();
		if (currentItem == null) {
			final Map<String, Object> currentItemMap = (Map<String, Object>) lmApi.callApi();
			if (currentItemMap == null) {
				return null;
			} else {
				final String typeCodeStr = Utils.convertTypedIdToTypeCode(currentItemMap.get("typedId").toString());
				final Object identifier = currentItemMap.get(TypeCode.findByShortName(typeCodeStr).getIdentifierFieldNames()[0]);
				currentItem = new MapExtended(currentItemMap, typeCodeStr, identifier);
				ctx.setCurrentItem(currentItem);
			}
		}
		return currentItem;
	}

	/**
	 * Loads the current item through currentItem(), so the agent is asked only if none is cached
	 * yet.
	 */
	Object currentItemByElementName(String elementName) throws LogicException {
		return getPropertyByElementName(currentItem(), elementName);
	}


	Object currentItem(String attributeName) throws LogicException {
		return currentItem().get(attributeName);
	}


	Set<Object> contextSkuSet(int startRow) throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	int getMaxFindResultsLimit() throws LogicException {
		return (Integer) lmApi.callApi();
	}


	/**
	 * The shorter find overloads fill in defaults and funnel into the five-argument form: startRow
	 * 0, sortBy null and maxRows 0.
	 */
	List<Map<String, Object>> find(String typeCode, Filter... filters) throws LogicException {
		// return object in specified type code
		return find(typeCode, 0, null, filters);
	}


	List<Map<String, Object>> find(String typeCode, int startRow, Filter... filters) throws LogicException {
		// return object in specified type code
		return find(typeCode, startRow, null, filters);
	}


	List<Map<String, Object>> find(String typeCode, int startRow, String sortBy, Filter... filters) throws LogicException {
		// return object in specified type code
		return find(typeCode, startRow, 0, sortBy, filters);
	}

	/**
	 * Caps the row count at the context limit. With a limit of 200, maxRows 0 gives 200, 50 stays
	 * 50 and 500 gives 200. Fields stay null and distinctValuesOnly stays false.
	 */
	List<Map<String, Object>> find(String typeCode, int startRow, int maxRows, String sortBy, Filter... filters) throws LogicException {
		final int rowsLimit = (maxRows == 0 || maxRows > ctx.getLmLimitRows()) ? ctx.getLmLimitRows() : maxRows;
		return find(typeCode, startRow, rowsLimit, sortBy, null, filters);
	}

	/**
	 * Overloads from here on pass maxRows through as given, without the cap applied above.
	 */
	@SuppressWarnings("unchecked")
	List<Map<String, Object>> find(String typeCode, int startRow, int maxRows, String sortBy, List<String> fields,
								   Filter... filters) throws LogicException {
		return find(typeCode, startRow, maxRows, sortBy, fields, false, filters);
	}

	/**
	 * Sends a flat array ordered as typeCode, startRow, maxRows, sortBy, fields,
	 * distinctValuesOnly, then each filter, and converts the returned list to MapExtended rows
	 * tagged with the type code and the filters.
	 */
	@SuppressWarnings("unchecked")
	List find(String typeCode, int startRow, int maxRows, String sortBy, List<String> fields,
								   boolean distinctValuesOnly, Filter... filters) throws LogicException {
		Object[] params = ArrayUtils.addAll(new Object[]{typeCode, startRow, maxRows, sortBy, fields, distinctValuesOnly}, (Object[]) filters);
		return MapExtended.convertList((List<Map<String, Object>>)lmApi.callApi(params), typeCode, filters);
	}

	/**
	 * Same argument order and conversion as the list-of-fields overload; only the type of the
	 * fields argument differs.
	 */
	@SuppressWarnings("unchecked")
	List find(String typeCode, int startRow, int maxRows, String sortBy, Map<String,String> fields,
													boolean distinctValuesOnly, Filter... filters) throws LogicException {
		Object[] params = ArrayUtils.addAll(new Object[]{typeCode, startRow, maxRows, sortBy, fields, distinctValuesOnly}, (Object[]) filters);
		return MapExtended.convertList((List<Map<String, Object>>)lmApi.callApi(params), typeCode, filters);
	}

	/**
	 * Runs one find call limited to the context's row limit and wraps the resulting list's
	 * iterator, so the stream holds at most one page of rows and does not fetch further pages.
	 */
	AbstractProducer.ResultIterator stream(String typeCode, String sortBy,
											Filter... filters) throws LogicException {
		final Iterator it = find(typeCode, 0, ctx.getLmLimitRows(), sortBy, filters).iterator();
		return new AbstractProducer.ResultIterator(it);
	}

	AbstractProducer.ResultIterator stream(String typeCode, String sortBy,
											List<String> fields, Filter... filters) throws LogicException {
		final Iterator it = find(typeCode, 0, ctx.getLmLimitRows(), sortBy, fields, filters).iterator();
		return new AbstractProducer.ResultIterator(it);
	}

	AbstractProducer.ResultIterator stream(String typeCode, String sortBy,
								List<String> fields, boolean distinctValuesOnly, Filter... filters) throws LogicException {
		final Iterator it = find(typeCode, 0, ctx.getLmLimitRows(), sortBy, fields,
				distinctValuesOnly, filters).iterator();
		return new AbstractProducer.ResultIterator(it);
	}

	@SuppressWarnings({"unused", "unchecked"})
	AbstractProducer.ResultIterator stream(String typeCode, String sortBy,
					   Map<String,String> fields, boolean distinctValuesOnly,Filter... filters) throws Exception {
		final Iterator it = find(typeCode, 0, ctx.getLmLimitRows(), sortBy, fields,
				distinctValuesOnly, filters).iterator();
		return new AbstractProducer.ResultIterator(it);
	}

	@SuppressWarnings("unused")
	boolean emit(Object obj) {
		return false;
	}

	/**
	 * Sends the date field name and sort key first, then the filters, as one flat array; nothing
	 * is returned to the script.
	 */
	@SuppressWarnings({"unused", "unchecked"})
	void emitRebateRecords(String dateFieldName, String sortBy,
						   Filter... filters) throws LogicException {
		Object[] params = ArrayUtils.addAll(new Object[]{dateFieldName, sortBy}, (Object[]) filters);
		lmApi.callApi(params);
	}

	@SuppressWarnings("unused")
	boolean emitPersistedObject(String typedId) throws LogicException {
		throw new LmDebugUnsupportedException();
	}

	@SuppressWarnings("unused")
	boolean emitPersistedObject(String typeCode, Long id) throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	/**
	 * The agent's count is cast to Integer and unboxed, so a missing result fails instead of
	 * giving zero.
	 */
	@SuppressWarnings("unchecked")
	int count(String typeCode, Filter... filters) throws LogicException {
		Object[] params = ArrayUtils.addAll(new Object[]{typeCode}, (Object[]) filters);
		return (Integer)lmApi.callApi(params);
	}


	Object findLookupTable(String tableName) throws LogicException {
		return lmApi.callApi(tableName);
	}


	/**
	 * Rows are converted to MapExtended tagged with the lookup-table short name and the table
	 * name.
	 */
	@SuppressWarnings("unchecked")
	List findLookupTableValues(final String tableName, final Filter... filters) throws LogicException {
		Object[] params = ArrayUtils.addAll(new Object[]{tableName}, (Object[]) filters);
		return MapExtended.convertList((List<Map<String, Object>>)lmApi.callApi(params),
				TypeCode.LOOKUPTABLE.getShortName(), tableName);
	}


	@SuppressWarnings("unchecked")
	Map<String, Object> findWorkflowInfo(String approvableTypeCode, Object approvableId) throws LogicException {
		return (Map<String, Object>) lmApi.callApi(approvableTypeCode, approvableId);
	}

	@SuppressWarnings("unused")
	Map<String, Object> findPreviousApprovableState(String typedId, String... workflowStatuses) throws LogicException {
		throw new LmDebugUnsupportedException();
	}

	@SuppressWarnings("unused")
	Object findPreviousWorkflowInfo(String typedId, String... workflowStatuses) throws LogicException {
		throw new LmDebugUnsupportedException();

	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> findCustomerAssignments(String customerId) throws LogicException {
		return (List<Map<String, Object>>) lmApi.callApi(customerId);
	}


	@SuppressWarnings("unchecked")
	List<Map<String, Object>> findPricelists(Date targetDate, String listName) throws LogicException {
		return (List<Map<String, Object>>) lmApi.callApi(targetDate, listName);
	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> findSimulations(Date targetDate, String simulationName) throws LogicException {
		return (List<Map<String, Object>>) lmApi.callApi(targetDate, simulationName);
	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> findPriceGrids(Date targetDate, String priceGridName) throws LogicException {
		return (List<Map<String, Object>>) lmApi.callApi(targetDate, priceGridName);
	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> findCalculatedFieldSets(Date targetDate, String cfsName) throws LogicException {
		return (List<Map<String, Object>>) lmApi.callApi(targetDate, cfsName);
	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> findManualPricelists(Date targetDate, String listName) throws LogicException {
		return (List<Map<String, Object>>) lmApi.callApi(targetDate, listName);
	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> findApprovedPricelistItems(String sku) throws LogicException {
		return (List<Map<String, Object>>) lmApi.callApi(sku);
	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> findCustomersInGroup(Object group) throws LogicException {
		return (List<Map<String, Object>>) lmApi.callApi(group);
	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> findCustomersInGroup(Object group, int startRow, String sortBy) throws LogicException {
		return (List<Map<String, Object>>) lmApi.callApi(group, startRow, sortBy);
	}

	/**
	 * Reads and removes manual overrides held by the context, keyed by element name.
	 */
	Object getManualOverride(String elementName) {
		return ctx.getManualResultOverrideValue(elementName);
	}

	void removeManualOverride(String elementName) {
		this.ctx.removeManualResultOverride(elementName);
	}

	void abortCalculation() {
		this.ctx.abortCalculation(false);
	}

	/**
	 * The flag is ignored; both forms ask the context to abort with false.
	 */
	void abortCalculation(@SuppressWarnings("unused") boolean keepOld) {
		abortCalculation();
	}


	/**
	 * Raises XExpression carrying the script's message.
	 */
	void throwException(String errorMessage) throws XExpression {
		throw new XExpression(errorMessage);
	}


	@SuppressWarnings("unused")
	void markItemDirty(String sku) {


	}

	@SuppressWarnings("unused")
	void markItemDirty(String sku, String key2) {


	}

	void markItemDirty() {

	}

	void markItemClean() {

	}

	@SuppressWarnings("unused")
	void markItemClean(String sku, String key2) {

	}

	@SuppressWarnings("unused")
	void markItemClean(String sku) {

	}

	boolean isSecondPass() {
		return false;
	}


	int getIterationNumber() {
		return 0;
	}


	/**
	 * The locale string goes to new Locale as a language code, so "de" formats 1.5 with "%.2f" as
	 * "1,50", while "en_US" is not split into language and country.
	 */
	String formatString(String locale, String format, Object... args) {
		return String.format(new Locale(locale), format, args);
	}


	/**
	 * Strings are first parsed as BigDecimal, and unparseable strings fall through to the
	 * exception. Formatting uses the JVM default locale's symbols, so with an English default,
	 * "1234.5" and "#,##0.00" give "1,234.50". Null and non-numeric objects throw
	 * IllegalArgumentException naming the class.
	 */
	String formatNumber(String pattern, Object n) {
		if (n instanceof String) {
			try {
				n = new BigDecimal((String) n);
			} catch (NumberFormatException e) {
				// ignore;
			}
		}

		if (n instanceof Number) {
			return new DecimalFormat(pattern).format(n);
		}
		String errorMessage =
				"API call: formatNumber(pattern, n). Cannot format passed value as a Number. It was: " +
						(n != null ? n.getClass().getName() : null);
		throw new IllegalArgumentException(errorMessage);

	}


	/**
	 * Same parsing as above, but the symbols come from the given locale before the pattern is
	 * applied, so "de", "#,##0.00" and 1234.5 give "1.234,50".
	 */
	String formatNumber(String locale, String pattern, Object n) {
		if (n instanceof String) {
			try {
				n = new BigDecimal((String) n);
			} catch (NumberFormatException e) {
				// ignore;
			}
		}

		if (n instanceof Number) {
			final DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale(locale));
			decimalFormat.applyPattern(pattern);
			return decimalFormat.format(n);
		}

		String errorMessage =
				"API call: formatNumber(locale, pattern, n). Cannot format passed value as a Number. It was: " +
						(n != null ? n.getClass().getName() : null);
		throw new IllegalArgumentException(errorMessage);
	}


	/**
	 * Null gives an empty map. The JSON must be an object at top level, and an array or bad text
	 * becomes a RuntimeException whose message includes the input.
	 */
	Object jsonDecode(String json) {
		if (json == null) {
			return new HashMap<>();
		}

		try {
			return Util.getObjectMapper().readValue(json,
					new TypeReference<HashMap<String, Object>>() { });
		} catch (Exception ex) {
			final String msg = "deserialization error: " + ex.getMessage()
					+ "\ninput: " + json;
			throw new RuntimeException(msg, ex);
		}
	}

	@SuppressWarnings("unchecked")
	List jsonDecodeList(String json) {
		if (json == null) {
			return new ArrayList<>();
		}

		try {
			return Util.getObjectMapper().readValue(json,
					new TypeReference<List<Object>>() { });
		} catch (Exception ex) {
			final String msg = "deserialization error: " + ex.getMessage()
					+ "\ninput: " + json;
			throw new RuntimeException(msg, ex);
		}
	}


	/**
	 * Null gives null instead of the JSON literal; serialization errors are rethrown as
	 * RuntimeException that includes the input's toString().
	 */
	String jsonEncode(Object input) {
		if (input == null) {
			return null;
		}

		try {
			return Util.getObjectMapper().writeValueAsString(input);
		} catch (Exception e) {
			final String msg = "serialization of " + input + " failed: " + e.getMessage();
			throw new RuntimeException(msg, e);
		}
	}

	/**
	 * Each coloured alert sets the type first and then the message; setAlertMessage changes only
	 * the message and keeps whatever type was set before.
	 */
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


	ResultFlexChart buildFlexChart(Object definition) throws LogicException {
		throw new LmDebugUnsupportedException();
	}

	ResultFlexChart buildFlexChart(@SuppressWarnings("unused") String baseTemplateToUse, @SuppressWarnings("unused") Object definition) throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	/**
	 * Summary queries are grouped by the item's parent id field, "pricelistId" here and
	 * "priceGridId" for grids; only runSummaryQuery sends one to the agent.
	 */
	@SuppressWarnings("unchecked")
	ItemSummaryQuery getPricelistSummaryQuery() {
		return new ItemSummaryQuery<>("pricelistId");
	}

	SimulationItemSummaryQuery getSimulationSummaryQuery() throws LogicException {
		throw new LmDebugUnsupportedException();
	}

	@SuppressWarnings("unchecked")
	ItemSummaryQuery getPriceGridSummaryQuery() {
		return new ItemSummaryQuery<>("priceGridId");
	}

	RebateRecordSummaryQuery getRebateRecordSummaryQuery() {
		return new RebateRecordSummaryQuery();
	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> runSummaryQuery(ItemSummaryQuery query) throws LogicException {
		return (List<Map<String, Object>>) lmApi.callApi(query);
	}


	Object createConfiguratorEntry(InputType type, String name) throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	ConfiguratorEntry createConfiguratorEntry(InputType type, String name, Date targetDate) throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	ConfiguratorEntry createConfiguratorEntry() throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	ConfiguratorEntryArray createConfiguratorEntryArray(Object... entries) throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	Object configurator(String configuratorName, String formulaName) throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	Object configurator(String configuratorName, String formulaName, Object width) throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	Object configurator(String configuratorName, String formulaName, Object width, Object height) throws LogicException {
		throw new LmDebugUnsupportedException();
	}



	Object inlineConfigurator(String configuratorName, String formulaName) throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	/**
	 * Patterns without an offset are read in UTC, so a date-only pattern yields midnight UTC. A
	 * bad pattern or unparseable text gives null instead of an exception.
	 */
	Date parseDate(String pattern, String date) {
		try {
			DateTimeFormatter dtf = DateTimeFormat.forPattern(pattern);
			// dates without offset interpreted as UTC
			if (!dtf.isOffsetParsed()) {
				dtf = dtf.withZoneUTC();
			}
			final Date result = new Date(dtf.parseMillis(date));
			return result;
		} catch (RuntimeException e) {
			return null;
		}
	}


	/**
	 * Same UTC rule and null-on-failure as parseDate, but it returns a Joda DateTime.
	 */
	DateTime parseDateTime(String pattern, String datetime) {
		try {
			DateTimeFormatter dtf = DateTimeFormat.forPattern(pattern);
			// dates without offset interpreted as UTC
			if (!dtf.isOffsetParsed()) {
				dtf = dtf.withZoneUTC();
			}
			DateTime result = dtf.parseDateTime(datetime);
			return result;
		} catch (RuntimeException e) {
			// ignore, return null
		}
		return null;
	}


	/**
	 * Uses a fixed offset zone instead of UTC. Offsets Joda rejects, such as hours beyond ±23,
	 * throw inside the try and so also give null.
	 */
	DateTime parseDateTime(String pattern, String datetime, int tzHoursOffset, int tzMinutesOffset) {
		try {
			DateTimeFormatter dtf =
					DateTimeFormat.forPattern(pattern).withZone(DateTimeZone.forOffsetHoursMinutes(tzHoursOffset, tzMinutesOffset));
			DateTime result = dtf.parseDateTime(datetime);
			return result;
		} catch (RuntimeException e) {
			// ignore, return null
		}
		return null;
	}


	/**
	 * Sends element name, field value and the typed ids as one flat array. The answer must be a
	 * JSON string, which is deserialized into a Filter; a read failure becomes LogicException, and
	 * a non-String answer fails on the cast.
	 */
	Filter createElementNameFilter(String elementName, Object fieldValue, String... listTypedIds)
			throws LogicException {
		Object[] params = ArrayUtils.addAll(new Object[]{elementName, fieldValue}, (Object[]) listTypedIds);

		Object result = lmApi.callApi(params);
		try {
			return Utils.getObjectMapper().readValue((String) result, Filter.class);
		} catch (IOException e) {
			throw new LogicException(e);
		}
	}


	@SuppressWarnings("unchecked")
	Map<String, Object> getItemCompleteCalculationResults(String typedId) throws LogicException {
		return (Map<String, Object>) lmApi.callApi(typedId);
	}


	Object httpCall(String url, String body) throws LogicException {
		return lmApi.callApi(url, body);
	}


	/**
	 * The optional response-as-string flags are appended after the name, URL and body.
	 */
	@SuppressWarnings("unused")
	Object boundCall(String uniqueName, String relativeUrl, String body, Boolean... responseBodyAsAString)
			throws LogicException {
		Object[] params =
				ArrayUtils.addAll(new Object[]{uniqueName, relativeUrl, body}, (Object[]) responseBodyAsAString);
		return lmApi.callApi(params);
	}


	Object getBoundPartitionNames() throws LogicException {
		return lmApi.callApi();
	}


	/**
	 * Argument order for the agent is URL, body, method, content type, then each property map.
	 */
	Object httpCall(String url, String body, String methodType, String contentType, Map... properties) throws LogicException {
		Object[] params =
				ArrayUtils.addAll(new Object[]{url, body, methodType, contentType}, (Object[]) properties);
		return lmApi.callApi(params);
	}


	Object add(String typeCode, Map<String, Object> values) {
		return null;
	}

	Object addOrUpdate(String typeCode, Map<String, Object> values) {
		return null;
	}


	Object update(String typeCode, Map<String, Object> values) {
		return null;
	}


	Object delete(String typeCode, Map<String, Object> values) {
		return null;
	}

	@SuppressWarnings("unused")
	void sendEmail(String to, String subject, String message) {

	}

	void customEvent(Object object) {
		customEvent(object, null, null);
	}

	void customEvent(Object object, String customEventType) {
		customEvent(object, customEventType, null);
	}

	void customEvent(@SuppressWarnings("unused") Object object, @SuppressWarnings("unused") String customEventType,
			@SuppressWarnings("unused") String operation) {

	}

	@SuppressWarnings("unused")
	Object updateCalculableObjectHeader(String calcObjTypeCode, String calcObjName) throws LogicException {
		throw new LmDebugUnsupportedException();
	}

	AttributedResult attributedResult(Object result) {
		return new AttributedResult(result);
	}

	Object wrap(@SuppressWarnings("unused") Object result) throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	ResultMatrix newMatrix() {
		return new ResultMatrix();
	}

	ResultMatrix newMatrix(String... columns) {
		return new ResultMatrix(columns);
	}


	ResultMatrix newMatrix(Collection<String> columns) {
		return new ResultMatrix(columns);
	}


	ResultGauge newGauge() throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	DashboardController newController() throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	Filter walkFilter(Filter filter, Closure<?> visitBefore, Closure<?> visitAfter, @SuppressWarnings("unused") boolean removeNulls) throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	/**
	 * Wraps the agent's map under the data-load enum name with a null identifier.
	 */
	@SuppressWarnings("unchecked")
	Object findDataLoad(String dataLoadLabel, String dataLoadType, final String target) throws LogicException {
		Map<String, Object> user = (Map<String, Object>) lmApi.callApi(dataLoadLabel, dataLoadType, target);
		return new MapExtended(user, TypeCode.DMDATALOAD.name(), (Object) null);
	}

	/**
	 * Same wrapping pattern under the rebate-record calculation enum name; the cast fails if the
	 * answer is not a map.
	 */
	@SuppressWarnings("unchecked")
	Object findRebateRecordLoad(String rebateRecordLoadLabel) throws LogicException {
		Object result = lmApi.callApi(rebateRecordLoadLabel);
		return new MapExtended((Map<String, Object>) result, TypeCode.REBATERECORDSETCALCULATION.name(), (Object) null);
	}

	String currentPartitionName() {
		return this.partitionName;
	}

	/**
	 * Joda resolves the id; an unknown id throws IllegalArgumentException, and null gives the
	 * default zone.
	 */
	DateTimeZone getTimeZone(String tzString) {
		return DateTimeZone.forID(tzString);
	}

	/**
	 * Defaults the radix to 62 before asking the agent.
	 */
	String uuid(final int len) throws LogicException {
		return uuid(len, 62);
	}

	String uuid(final int len, final int radix) throws LogicException {
		return (String) lmApi.callApi(len, radix);
	}

	String uuid() throws LogicException {
		return (String) lmApi.callApi();
	}

	Object multiKey(Object... keys) throws LogicException {
		throw new LmDebugUnsupportedException();
	}

	@SuppressWarnings("unchecked")
	Map<String, String> roles() throws LogicException {
		return (Map<String, String>) lmApi.callApi();
	}

	String entityRef(Object po) throws LogicException {
		throw new LmDebugUnsupportedException();
	}

	/**
	 * Only numeric results are accepted and converted with doubleValue, so a BigDecimal 2.5 gives
	 * 2.5; null or a non-number raises LogicException.
	 */
	double evalExpression(final String mathExpression) throws LogicException {
		Object result = lmApi.callFormulaExpression(mathExpression);
		if (result instanceof Number) {
			return ((Number) result).doubleValue();
		}
		throw new LogicException("Cannot convert result of evalExpression() to double");
	}

	public void setSharedCache(String key, String value) {
		sharedCache.put(key, value);
	}

	public String getSharedCache(String key) {
		return sharedCache.get(key);
	}

	public Object removeSharedCache(String key) {
		return sharedCache.remove(key);
	}

	/**
	 * The log methods prefix each message with the class name tag and use SLF4J placeholders, so
	 * the arguments are formatted only when that level is enabled.
	 */
	public void log(String msg, Object arg1) {
		log.debug("[" + "LmSandboxAPI" + " script] {}: {}", msg, arg1);
	}

	public void log(Object msg) {
		log.debug("[" + "LmSandboxAPI" + " script] {}", msg);
	}

	public void logInfo(String msg, Object arg1) {
		log.info("[" + "LmSandboxAPI" + " script] {}: {}", msg, arg1);
	}

	public void logInfo(Object msg) {
		log.info("[" + "LmSandboxAPI" + " script] {}", msg);
	}

	public void logWarn(String msg, Object arg1) {
		log.warn("[" + "LmSandboxAPI" + " script] {}: {}", msg, arg1);
	}

	public void logWarn(Object msg) {
		log.warn("[" + "LmSandboxAPI" + " script] {}", msg);
	}

	/**
	 * Recognises "=", "<", "<=" or "=<", ">", ">=" or "=>", "<>" and "~" for case-insensitive
	 * like. Any other value, including non-strings and null, returns null, which makes filter()
	 * build a range.
	 */
	private Integer getFilterOp(Object op) {
		if (op != null && op instanceof String) {
			if ("=".equals(op)) {
				return Filter.OP_EQUAL;
			} else if ("<".equals(op)) {
				return Filter.OP_LESS_THAN;
			} else if ("<=".equals(op) || "=<".equals(op)) {
				return Filter.OP_LESS_OR_EQUAL;
			} else if (">".equals(op)) {
				return Filter.OP_GREATER_THAN;
			} else if (">=".equals(op) || "=>".equals(op)) {
				return Filter.OP_GREATER_OR_EQUAL;
			} else if ("<>".equals(op)) {
				return Filter.OP_NOT_EQUAL;
			} else if ("~".equals(op)) {
				return Filter.OP_ILIKE;
			}
		}
		return null;
	}

	/**
	 * Encodes the UTF-8 bytes, so "abc" gives "YWJj"; a null argument fails with
	 * NullPointerException.
	 */
	String base64Encode(String string) {
		return new String(Base64.encodeBase64(string.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Decodes to bytes and reads them as UTF-8.
	 */
	String base64Decode(String base64String) {
		return new String(Base64.decodeBase64(base64String), StandardCharsets.UTF_8);
	}

	@SuppressWarnings("unused")
	List<?> getProductReferences(String typeCode, Set<String> skus)
			throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	String getLocale() throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	String getBaseURL() throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	Object newCreationWorkflow() throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	Object newCreationWorkflowStep() throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	@SuppressWarnings("unused")
	Map<String, List<String>> findNextRevUNs(String typeCode, String... uniqueNames) throws LogicException {
		return (Map<String, List<String>>) lmApi.callApi(typeCode, uniqueNames);
	}


	Object getClaimContext() throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	Boolean isFullListCalculation() throws LogicException {
		return false;
	}


	/**
	 * The agent's answer is cast to Long, so another numeric type fails with ClassCastException.
	 */
	@SuppressWarnings("unused")
	Long triggerPriceGridCalculation(Long priceGridId, Map<String, Object> parameters) throws LogicException {
		return (Long) lmApi.callApi(priceGridId, parameters);
	}


	@SuppressWarnings("unused")
	Long triggerCFSCalculation(Long cfsID) throws LogicException {
		return (Long) lmApi.callApi(cfsID);
	}

	Map currentContext() throws LogicException {
		throw new LmDebugUnsupportedException();
	}

	void resetCurrentItemFields(String... fields) throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	@SuppressWarnings("unused")
	List<Filter> evalProductFilterLogic(String logicName, String logicParam) throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	@SuppressWarnings("unused")
	List<Filter> evalCustomerFilterLogic(String logicName, String logicParam) throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	@SuppressWarnings("unused")
	Object createOrUpdatePricegridInputAttribute(String fieldName, String elementName, String label, Long priceGridId)
			throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	@SuppressWarnings("unused")
	Object removePricegridInputAttribute(Long id) throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	@SuppressWarnings("unused")
	Object createOrUpdatePricelistInputAttribute(String fieldName, String elementName, String label, Long pricelistId)
			throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	@SuppressWarnings("unused")
	Object removePricelistInputAttribute(Long id) throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	@SuppressWarnings("unused")
	Object setPricegridCalculationOutput(Long pricegridId, String name, String label,
										 String value, String message) throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	@SuppressWarnings("unused")
	void removePricegridCalculationOutput(Long pricegridId, String name) throws LogicException {
		throw new LmDebugUnsupportedException();
	}


	@SuppressWarnings("unused")
	Object setPricegridCalculationChart(Map<String, ?> definition, Long pricegridId) throws LogicException {
		throw new LmDebugUnsupportedException();
	}
}
