/*
 * Keeps the shared on-disk handling of a calculation logic: it builds element file names from
 * combination types, reads logics and dated libraries from a module directory, and turns job
 * parameters into the typedIds of the objects they identify. convertParameters is the parameter
 * entry point: it removes ProductSKU and PFX_STUDIO_TYPECODE from the map, picks a REST lookup per
 * type code, and writes back "item", "approvable" or "items". A CachedEntry can carry typedIds
 * between calls so the same lookup is not repeated. Each instance holds one onDiskLogic;
 * createElement writes the element file through subclass hooks, then updates the element list and
 * rewrites the logic JSON.
 */
package net.galsazo.logic.core;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.galsazo.common.api.FormulaNature;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.AbstractFormulaElement;
import net.galsazo.logic.core.model.ContextParameter;
import net.galsazo.logic.core.model.ElementCombinationType;
import net.galsazo.pckg.BusinessKey;
import net.galsazo.pckg.filesystem.FS_SupplierFactory;
import net.galsazo.pckg.filesystem.FileSystemOpsBase;
import net.galsazo.pckg.memory.ReplyingSupplierFactory;
import net.galsazo.pckg.processing.ProcessingContext;
import net.galsazo.pckg.processing.ProcessingContextImpl;
import net.galsazo.pckg.processing.ProcessingException;
import net.galsazo.pckg.processing.SupplierFactory;
import net.galsazo.pckg.processing.element.UnfoldField;
import net.galsazo.pckg.processing.filter.ItemFilter;
import net.galsazo.pckg.transform.Transformations;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptors;
import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.api.DatamartApi;
import net.galsazo.restapiclient.api.GeneralApi;
import net.galsazo.restapiclient.api.ManualPriceListApi;
import net.galsazo.restapiclient.api.PriceGridApi;
import net.galsazo.restapiclient.api.PriceListApi;
import net.galsazo.restapiclient.criteria.And;
import net.galsazo.restapiclient.criteria.CriteriaList;
import net.galsazo.restapiclient.criteria.FieldCriteria;
import net.galsazo.restapiclient.criteria.Or;
import net.galsazo.restapiclient.model.BaseMap;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents the "common" elements of a logic on disk (location, naming etc.),
 */
public abstract class AbstractLogicSerializer<T> extends FileSystemOpsBase {
	private static final Logger log = LoggerFactory.getLogger(AbstractLogicSerializer.class);

	public static final String LOGIC_JSON_FILENAME = "logic.json";
	public static final String ELEMENTS_SUBDIR = "elements";
	public static final String PARAMETERS_SUBDIR = "parameters";
	public static final String RESULTS_SUBDIR = "results";

	public static final String PARAM_FILE_SUFFIX = ".json";

	public static final String LOGIC_TESTS_DIR = "CalculationLogicTest";

	public static final String PARAM_STUDIO_TYPE_CODE = "PFX_STUDIO_TYPECODE";
	public static final String PARAM_STUDIO_TYPE_CODE_LABEL = "Context";

	public static final String PARAM_STUDIO_OX_NAME = "PFX_STUDIO_OX_NAME";

	public static final String PARAM_STUDIO_DS_NAME = "PFX_STUDIO_DS_NAME";
	public static final String PARAM_STUDIO_DS_LABEL = "Datasource name";

	public static final String PARAM_STUDIO_KEY = "PFX_STUDIO_KEY_";

	public static final String PARAM_PRICE_GRID_ID = "PriceGridId";
	public static final String PARAM_PRICE_LIST_ID = "PriceListId";
	public static final String PARAM_MANUAL_PRICE_LIST_ID = "ManualPriceListId";
	public static final String PARAM_SECONDARY_KEY = "SecondaryKey";
	public static final String PARAM_DATA_CHANGE_REQUEST_NAME = "DataChangeRequestName";

	// Workflow
	public static final String PARAM_QUOTE_NAME = "QuoteName";

	// Middle Office
	public static final String PARAM_REBATE_AGREEMENT_NAME = "RebateAgreementName";
	public static final String PARAM_REBATE_TYPE_NAME = "RebateTypeName";
	public static final String PARAM_REBATE_RECORD_NAME = "RebateRecordName";
	public static final String PARAM_CONTRACT_NAME = "ContractName";
	public static final String PARAM_CONTRACT_TERM_TYPE_NAME = "ContractTermTypeName";
	public static final String PARAM_SUBMITTER_NAME = "SubmitterName";

	public static final String PARAM_CLAIM_NAME = "ClaimId";
	// Price Optimization
	public static final String PARAM_MODEL_RECORD_NAME = "ModelRecord";
	public static final String PARAM_MODEL_NAME = "Model";
	public static final String PARAM_MODEL_OBJECT_NAME = "ModelObject";

	public static final String HEADER_PHASE_PREPROCESSING = "PREPROCESSING";
	public static final String HEADER_PHASE_POSTPROCESSING = "POSTPROCESSING";

	public static final String HEADER_PHASE_PREPROCESSING_LABEL = "Preprocessing phase";
	public static final String HEADER_PHASE_POSTPROCESSING_LABEL = "Postprocessing phase";

	// Conditions
	public static final String PARAM_COMPENSATION_TYPE_NAME = "CompensationTypeName";
	public static final String PARAM_COMPENSATION_RECORD_NAME = "CompensationRecordName";
	public static final String PARAM_COMPENSATION_NAME = "CompensationName";

	/**
	 * @param elementName          Element name (without the suffix)
	 * @param combinationType      Type
	 * @return              Element file name
	 */
	public static String getFileName(String elementName, ElementCombinationType combinationType) {
		// The name is the element name, a dot and the type's extension; for example "Margin" with
		// an extension "x" gives "Margin.x".
		return elementName + "." + combinationType.getFileExtension();
	}

	/**
	 * @param element              Element
	 * @return              Element file name
	 */
	public static String getFileNameForElement(AbstractFormulaElement element) {
		// Enum.valueOf needs the element's combination type string to match a constant name
		// exactly; otherwise it throws IllegalArgumentException, or NullPointerException when the
		// string is null.
		return getFileName(element.getElementName(), ElementCombinationType.valueOf(element.getCombinationType()));
	}

	/**
	 * @return              Test file name
	 */
	public static String getTestFileNameForElement(AbstractFormulaElement element) {
		// "Test" is appended before the extension, so element "Margin" gives "MarginTest.<ext>" in
		// the same combination type.
		return getFileName(element.getElementName() + "Test",
				ElementCombinationType.valueOf(element.getCombinationType()));
	}

	/**
	 * @param element   Element
	 * @return          File extension
	 */
	public static String getFileExtensionForElement(AbstractFormulaElement element) {
		return ElementCombinationType.valueOf(element.getCombinationType()).getFileExtension();
	}

	/**
	 * One mapper is built when the class loads, and getObjectMapper hands every caller that same
	 * instance.
	 */
	private static final ObjectMapper objectMapper = Utils.getObjectMapper();

	public static ObjectMapper getObjectMapper() {
		return objectMapper;
	}

	// Logic content (attributes, formula parameters)
	protected AbstractFormula onDiskLogic;
	/**
	 * Taken from onDiskLogic once, in the constructor; toString reports it.
	 */
	protected Path logicDir;

	public AbstractLogicSerializer(AbstractFormula onDiskLogic) {
		super(false, true);
		this.onDiskLogic = onDiskLogic;
		// The null check runs after super(...) and the field assignment, but before getDirPath, so
		// a null logic ends in this exception rather than a NullPointerException.
		if (onDiskLogic == null) {
			throw new IllegalArgumentException("LogicSerializer cannot be created with onDiskLogic=null");
		}
		this.logicDir = onDiskLogic.getDirPath();
	}

	public static Map<String, Object> convertParamListToMap(List<? extends ContextParameter> paramsList) {
		// On a repeated parameter name the later entry overwrites the earlier one; an empty list
		// yields an empty map.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		for (ContextParameter param : paramsList) {
			paramsMap.put(param.getName(), param.getValue());
		}
		return paramsMap;
	}

	// Wrapper class around typedId and the params used to get typedId, to reuse for later calls
	public static class CachedEntry {
		/**
		 * A cache with one client and, per type code, the last lookup values and the typedId they
		 * resolved to; set replaces the client but keeps the entries of other type codes.
		 */
		PfxClient client = null;
		Map<TypeCode, Object[]> values = new HashMap<>();
		Map<TypeCode, String> typedIds = new HashMap<>();

		/**
		 * This overloads equals with other parameter types rather than overriding Object.equals;
		 * values are compared by content with Arrays.equals, so a fresh array holding the same ids
		 * still hits.
		 */
		public boolean equals(PfxClient client, TypeCode typeCode, Object[] values) {
			return ((this.client == null && client == null) || (this.client != null && this.client.equals(client))) &&
					Arrays.equals(values, this.values.get(typeCode));
		}

		/**
		 * Returns the typedId it stored so fetchCached can store and return in one expression.
		 */
		public String set(PfxClient client, TypeCode typeCode, Object[] values, String typedId) {
			this.client = client;
			this.values.put(typeCode, values);
			this.typedIds.put(typeCode, typedId);
			return typedId;
		}

		/**
		 * Returns null on any mismatch, which callers read as a miss and answer with a REST fetch.
		 */
		public String get(PfxClient client, TypeCode typeCode, Object[] values) {
			if (equals(client, typeCode, values)) {
				return typedIds.get(typeCode);
			}
			return null;
		}
	}

	/**
	 * values are positional: for the item types values[0] is the list or grid id and must be a
	 * Long, values[1] is the sku, and values[2] is the secondary key for matrix items. Every other
	 * type code is looked up by its identifier field names.
	 */
	public static BaseMap fetch(PfxClient client, TypeCode typeCode, Object... values) throws PfxClientException {
		String fieldNameSKU = "sku";
		switch (typeCode) {
			case MANUALPRICELISTITEM:
				return ManualPriceListApi.fetchManualPriceListItem(
						client,
						(Long) values[0],
						PfxFilters.getSimpleCriteria(fieldNameSKU, values[1]));
			case PRICEGRIDITEM:
				return PriceGridApi.fetchPriceGridItem(
						client,
						(Long) values[0],
						PfxFilters.getSimpleCriteria(fieldNameSKU, values[1]));
			case PRICELISTITEM:
				return PriceListApi.fetchPriceListItem(
						client,
						(Long) values[0],
						PfxFilters.getSimpleCriteria(fieldNameSKU, values[1]));
			// Matrix items add a second criterion, "key2", so a lookup needs three values, for
			// example [42L, "A", "K"].
			case MATRIXPRICEGRIDITEM:
				return PriceGridApi.fetchPriceGridItem(
						client,
						(Long) values[0],
						PfxFilters.getSimpleCriteria2(
								fieldNameSKU, values[1],
								"key2", values[2]));
			case MATRIXPRICELISTITEM:
				return PriceListApi.fetchPriceListItem(
						client,
						(Long) values[0],
						PfxFilters.getSimpleCriteria2(
								fieldNameSKU,
								values[1],
								"key2",
								values[2]));


			case PRODUCT:
			case CUSTOMER:
			case PRICERECORD:
			case DMDATAFEED:
			case DMDATAMART:
			case DMDATASOURCE:
			case PRICEOPTIMIZATIONMODEL:
			case MODELRECORD:
			case MODELOBJECT:
			case PRODUCTEXTENSION:
			case CUSTOMEREXTENSION:
			case REBATETYPE:
			case QUOTE:
			case CONTRACT:
			case REBATERECORD:
			case REBATEAGREEMENT:
			case PRICELIST:
			case CONTRACTTERMTYPE:
			case COMPENSATION:
			case COMPENSATIONCONDITIONTYPE:
			case COMPENSATIONRECORD:
			case DATACHANGEREQUEST:
			case CLAIM:
			case USER:
			default:
				// All the listed type codes share the default path; it needs at least as many
				// values as the type declares identifier field names.
				String[] identifierFieldNames = typeCode.getIdentifierFieldNames();
				if (identifierFieldNames.length > values.length) {
					throw new IllegalArgumentException(
							"TypeCode.getIdentifierFieldNames() for " + typeCode.name() + " is not yet supported");
				}
				return GeneralApi.fetchOne(client, typeCode.getShortName(),
						PfxFilters.getSimpleCriteriaN(identifierFieldNames, values));
		}
	}

	/**
	 * Checks "items", then "item", then "approvable", and returns the first non-null entry cast to
	 * String.
	 */
	private static String getCachedTypedId(Map<String, Object> params) {
		String typedId = (String) params.get("items");
		if (typedId != null) {
			return typedId;
		}
		typedId = (String) params.get("item");
		if (typedId != null) {
			return typedId;
		}
		typedId = (String) params.get("approvable");
		if (typedId != null) {
			return typedId;
		}
		return null;
	}

	/**
	 * A missing object becomes a PfxClientException naming the type code; a found object yields
	 * its "typedId" field.
	 */
	private static String fetchId(PfxClient client, TypeCode typeCode, Object... values) throws PfxClientException {
		BaseMap item = fetch(client, typeCode, values);
		if (item == null) {
			throw new PfxClientException(typeCode.name() + " object was not found");
		}
		return (String) item.get("typedId");
	}

	/**
	 * A null cachedEntry turns caching off. A cache hit skips the REST call, and a miss fetches
	 * and stores the result.
	 */
	private static String fetchCached(CachedEntry cachedEntry, PfxClient client, TypeCode typeCode, Object... values) throws PfxClientException {
		if (cachedEntry != null) {
			String typedId = cachedEntry.get(client, typeCode, values);
			// A stored null typedId reads as a miss here, so it is fetched again each time.
			if (typedId != null) {
				return typedId;
			}
		}
		String fetchedTypedId = fetchId(client, typeCode, values);
		return cachedEntry != null ? cachedEntry.set(client, typeCode, values, fetchedTypedId) : fetchedTypedId;
	}

	/**
	 * Removes each named parameter from params and passes the values, in paramNames order, to
	 * fetch. For PRICERECORD, sourceId and lineId become [sourceId, lineId].
	 */
	private static  String convertParameterStrings(CachedEntry cachedEntry, PfxClient client, TypeCode typeCode, Map<String, Object> params, String... paramNames) throws PfxClientException {

		Object[] values = new Object[paramNames.length];
		for (int i = 0; i < paramNames.length; i++) {
			// Removing rather than reading means these parameters are consumed even when the
			// lookup below is skipped.
			values[i] = params.remove(paramNames[i]);
		}
		// Only an empty String first value skips the lookup; a null first value fails the
		// instanceof test, so the lookup still runs with null.
		if (values.length > 0 && values[0] instanceof String && StringUtils.isEmpty((String)values[0])) {
			// Skip the lookup when the first value is empty
			return null;
		}
		return fetchCached(cachedEntry, client, typeCode, values);
	}

	/**
	 * The id is read with get, not removed, so each SKU in convertParameters' loop sees it again;
	 * removeParamsAfterConversion drops it at the end.
	 */
	private static  String convertParameterIdStrings(CachedEntry cachedEntry, PfxClient client, TypeCode typeCode, Map<String, Object> params, String paramName, Object... values) throws PfxClientException {
		// The id may come as an Integer or a Long, depending on how the params were read.
		Long value       = params.get(paramName) == null ? null : ((Number) params.get(paramName)).longValue();
		// A missing or zero id means nothing is looked up and null is returned.
		if (value == null || value == 0L) {
			return null;
		}

		// The id goes first, followed by the extra values: PriceGridId 42 (read as Integer) with
		// sku "A" gives [42L, "A"], the order fetch expects.
		return fetchCached(cachedEntry, client, typeCode, ArrayUtils.addAll(new Object[] {value}, values));
	}

	/**
	 * Moves startDate, endDate, payoutDate and calculationDate into a "nature" map in that order;
	 * absent dates become null entries.
	 */
	private static void convertRebateDates(Map<String, Object> params) {
		Map<String, Object> nature = new LinkedHashMap<>();

		Object param = params.remove("startDate");
		nature.put("startDate", param);

		param = params.remove("endDate");
		nature.put("endDate", param);

		param = params.remove("payoutDate");
		nature.put("payoutDate", param);

		param = params.remove("calculationDate");
		nature.put("calculationDate", param);

		// Replaces any "nature" value already in params.
		params.put("nature", nature);
	}

	/**
	 * Performs the same four date moves into "nature" as convertRebateDates, for the compensation
	 * type codes.
	 */
	private static void convertCompensationDates(Map<String, Object> params) {
		Map<String, Object> nature = new LinkedHashMap<>();

		Object param = params.remove("startDate");
		nature.put("startDate", param);

		param = params.remove("endDate");
		nature.put("endDate", param);

		param = params.remove("payoutDate");
		nature.put("payoutDate", param);

		param = params.remove("calculationDate");
		nature.put("calculationDate", param);

		params.put("nature", nature);
	}

	/**
	 *
	 * @param client         PfxClient.
	 * @param params         List of parameters of the Job.
	 * @param keyField       Name of the key field of the extension record.
	 * @param keyFieldValue  Value of the key field.
	 * @param typeCode       Type code of the object extension.
	 * @return Return the unique id (typedId) of the object extension record, or null when PFX_STUDIO_OX_NAME is not set.
	 *
	 * The parameter PFX_STUDIO_OX_NAME holds the name of the Object Extension.
	 * Parameters named PFX_STUDIO_KEY_&lt;index&gt;_&lt;field&gt; add a condition on the given field with the
	 * parameter value.
	 */
	 private static String convertParametersObjectExtension(PfxClient client, Map<String, Object> params,
															String keyField,
															Object keyFieldValue,
															TypeCode typeCode) throws PfxClientException {
		// Consumed here, so a missing or empty name returns null without touching the key
		// parameters.
		String pxName = (String) params.remove(PARAM_STUDIO_OX_NAME);

		if (!StringUtils.isEmpty(pxName)) {
			And condition = new And(
					FieldCriteria.equal("name", pxName),
					FieldCriteria.equal(keyField, keyFieldValue)
			);
			// Iterates over a copy of the key set because parameters are removed inside the loop;
			// for PFX_STUDIO_KEY_1_region = "EU" the condition gains region = "EU".
			for (String paramName : new HashSet<>(params.keySet())) {
				if (paramName != null && paramName.startsWith(PARAM_STUDIO_KEY)) {
					// The field name starts after the first underscore that follows the prefix; a
					// name with no such underscore gets index -1, so the whole parameter name
					// becomes the field name.
					int i = paramName.indexOf('_', PARAM_STUDIO_KEY.length());
					String fieldName = paramName.substring(i + 1);
					Object value  =  params.remove(paramName);
					condition.addCriterion(FieldCriteria.equal(fieldName,value));
				}
			}
			// An "items", "item" or "approvable" value already in params answers without a REST
			// call; the key parameters have already been consumed by then.
			String typedId = getCachedTypedId(params);
			if (typedId != null) {
				return typedId;
			}
			// All criteria must hold: the extension name, the key field and every PFX_STUDIO_KEY
			// field.
			BaseMap item = GeneralApi.fetchOne(client, typeCode.getShortName(), condition);
			if (item == null) {
				String msg = String.format("%s object was not found", typeCode.name());
				throw new PfxClientException(msg);
			}
			return (String) item.get("typedId");
		}
		return null;
	}

	/**
	 *
	 * @param client     PfxClient.
	 * @param params     List of parameters of the Job.
	 * @param metadataProvider  Source of the datamart metadata.
	 * @param typeCode   typeCode DMDATAMART, DMDATASOURCE or DMDATAFEED.
	 * @return Return the typedId of the datamart, or null when it cannot be determined.
	 *
	 * The parameter PFX_STUDIO_DS_NAME holds the name of the datamart.
	 * Parameters named PFX_STUDIO_KEY_&lt;index&gt;_&lt;field&gt; are grouped by index; each group selects rows
	 * matching all its fields. The selected rows are put into the "nature" parameter.
	 */
	private static String convertParametersPaDataload(PfxClient client, Map<String, Object> params,
														MetadataCache metadataProvider,
														TypeCode typeCode)
			throws PfxClientException {
		// Only null skips the dataload handling; an empty name still goes on to the metadata
		// lookup.
		String datamartName = (String) params.remove(PARAM_STUDIO_DS_NAME);

		// Each key parameter must have an underscore after its index, otherwise substring below
		// throws StringIndexOutOfBoundsException.
		if (datamartName != null) {
			Map<String, CriteriaList> filterMap = new HashMap<String, CriteriaList>();
			for (String paramName : new HashSet<>(params.keySet())) {
				if (paramName.startsWith(PARAM_STUDIO_KEY)) {
					int i = paramName.indexOf('_', PARAM_STUDIO_KEY.length());
					// PFX_STUDIO_KEY_0_sku=A, PFX_STUDIO_KEY_0_region=EU and
					// PFX_STUDIO_KEY_1_sku=B give groups "0" (sku=A and region=EU) and "1"
					// (sku=B).
					String indexStr = paramName.substring(PARAM_STUDIO_KEY.length(), i);
					String name = paramName.substring(i + 1);
					Object value = params.remove(paramName);
					if (!filterMap.containsKey(indexStr)) {
						filterMap.put(indexStr, new And());
					}
					// The groups are joined with Or below, so a row matching any group is
					// selected.
					filterMap.get(indexStr).addCriterion(FieldCriteria.equal(name, value));
				}
			}

			// An unknown datamart returns null without setting "nature", even though the key
			// parameters were already removed.
			Map<String, Object> datamart = metadataProvider.getMetasDatamartByName(typeCode, datamartName);
			if (datamart != null) {
				String typedId = (String) datamart.get("typedId");
				List<BaseMap> records = DatamartApi
						.fetchDatamart(client, typedId, 0, filterMap.size(), null, null, new Or(filterMap.values()));
				HashMap<String, Object> nature = new HashMap<String, Object>();
				nature.put("selectedRows", records);
				params.put("nature", nature);
				return typedId;
			}
		}
		return null;
	}

	/**
	 * Converts the studio parameters into the typedIds of the objects they identify.
	 *
	 * @param params   Parameters that are converted as follows:
	 *                 - for Workflow logics, the SubmitterName parameter is converted to a "submitter" typedId.
	 *                 - depending on PFX_STUDIO_TYPECODE, the identifying parameters (names, ids, ProductSKU,
	 *                   SecondaryKey etc.) are converted to an "item" typedId ("approvable" for Workflow logics),
	 *                   or to "items" when several SKUs are given.
	 *
	 * Once converted, the source params, PFX_STUDIO_TYPECODE and ProductSKU are removed.
	 */
	public static void convertParameters(CachedEntry cache, PfxClient client, Map<String, Object> params, AbstractFormula logic, MetadataCache metadataProvider)
			throws PfxClientException {
		// Workflow logics get a "submitter" and store a single result under "approvable" rather
		// than "item".
		boolean isWorkflowLogic = logic.isWorkflowLogic();

		String typedId = null;

		// A single or absent ProductSKU is wrapped in a one-element list, possibly holding null,
		// so the loop below runs at least once even for types that use no SKU.
		Object skusObject = params.remove("ProductSKU");
		List <String> skus;
		if (skusObject instanceof List) {
			skus = (List<String>)skusObject;
		}
		else {
			skus = new ArrayList<>();
			skus.add((String)skusObject);
		}
		// The type code may arrive as the enum or as its name; any other value, or none, leaves
		// typeCode null so no branch in the loop matches.
		Object         typeCodeObj = params.remove(PARAM_STUDIO_TYPE_CODE);
		TypeCode typeCode;
		if (typeCodeObj instanceof TypeCode) {
			typeCode = (TypeCode)typeCodeObj;
		}
		else if (typeCodeObj instanceof String) {
			// An unknown name makes TypeCode.valueOf throw IllegalArgumentException.
			typeCode = TypeCode.valueOf((String) typeCodeObj);
		}
		else {
			typeCode = null;
		}

		// Resolved once before the loop; "submitter" is set to null when SubmitterName is absent
		// or empty.
		if (isWorkflowLogic) {
			String submitterTypedId = convertParameterStrings(cache, client, TypeCode.USER, params, PARAM_SUBMITTER_NAME);
			// Stored even when null, so the key is present for every workflow logic.
			params.put("submitter", submitterTypedId);
		}
		// Collects one typedId per SKU, nulls included, so its size equals the number of SKUs.
		List typedIds = new ArrayList<>();
		for (String sku : skus) {
			if (typeCode == TypeCode.QUOTE) {
				typedId = convertParameterStrings(cache, client, typeCode, params, PARAM_QUOTE_NAME);
			}
			else if (typeCode == TypeCode.CONTRACT) {
				typedId = convertParameterStrings(cache, client, typeCode, params, PARAM_CONTRACT_NAME);
			}
			else if (typeCode == TypeCode.REBATEAGREEMENT) {
				typedId = convertParameterStrings(cache, client, typeCode, params, PARAM_REBATE_AGREEMENT_NAME);
			}
			else if(typeCode == TypeCode.PRODUCT && sku != null && !sku.isEmpty()) {
				// A PRODUCT with an empty SKU matches no branch, so no lookup is made for it.
				typedId = fetchCached(cache, client, typeCode, sku);
			}
			else if (typeCode == TypeCode.PRICELIST) {
				typedId = convertParameterIdStrings(cache, client, typeCode, params, PARAM_PRICE_LIST_ID);
			}
			else if (typeCode == TypeCode.REBATETYPE) {
				convertRebateDates(params);
				typedId = convertParameterStrings(cache, client, typeCode, params, PARAM_REBATE_TYPE_NAME);
			}
			else if (typeCode == TypeCode.REBATERECORD) {
				convertRebateDates(params);
				typedId = convertParameterStrings(cache, client, typeCode, params, PARAM_REBATE_RECORD_NAME);
			}
			else if (typeCode == TypeCode.CONTRACTTERMTYPE) {
				typedId = convertParameterStrings(cache, client, typeCode, params, PARAM_CONTRACT_TERM_TYPE_NAME);
			}
			else if (typeCode == TypeCode.DMDATAMART || typeCode == TypeCode.DMDATASOURCE || typeCode == TypeCode.DMDATAFEED) {
				// This path bypasses the CachedEntry, so it runs again for every SKU in the list.
				typedId = convertParametersPaDataload(client, params, metadataProvider, typeCode);
			}
			else if (typeCode == TypeCode.PRICERECORD) {
				// A price record is identified by two values, consumed in the order sourceId,
				// lineId.
				typedId = convertParameterStrings(cache, client, typeCode, params, "sourceId", "lineId");
			}
			else if (typeCode == TypeCode.DATACHANGEREQUEST) {
				typedId = convertParameterStrings(cache, client, typeCode, params, PARAM_DATA_CHANGE_REQUEST_NAME);
			}
			else if (typeCode == TypeCode.CLAIM){
				typedId = convertParameterStrings(cache, client, typeCode, params, PARAM_CLAIM_NAME);
			}
			else if (typeCode == TypeCode.MODELRECORD){
				typedId = convertParameterStrings(cache, client, typeCode, params, PARAM_MODEL_RECORD_NAME);
			}
			else if (typeCode == TypeCode.PRICEOPTIMIZATIONMODEL){
				typedId = convertParameterStrings(cache, client, typeCode, params, PARAM_MODEL_NAME);
			}
			else if (typeCode == TypeCode.MODELOBJECT){
				typedId = convertParameterStrings(cache, client, typeCode, params, PARAM_MODEL_OBJECT_NAME);
			}
			else if (typeCode == TypeCode.COMPENSATION) {
				typedId = convertParameterStrings(cache, client, typeCode, params, PARAM_COMPENSATION_NAME);
			}
			else if (typeCode == TypeCode.COMPENSATIONCONDITIONTYPE) {
				convertCompensationDates(params);
				typedId = convertParameterStrings(cache, client, typeCode, params, PARAM_COMPENSATION_TYPE_NAME);
			}
			else if (typeCode == TypeCode.COMPENSATIONRECORD) {
				convertCompensationDates(params);
				typedId = convertParameterStrings(cache, client, typeCode, params, PARAM_COMPENSATION_RECORD_NAME);
			}
			else if (! StringUtils.isEmpty(sku)) {
				// SecondaryKey is read, not removed, so every SKU reuses it; it is removed only
				// after the loop.
				String secondaryKey = (String) params.get(PARAM_SECONDARY_KEY);

				if (typeCode == TypeCode.PRICEGRIDITEM) {
					typedId = convertParameterIdStrings(cache, client, typeCode, params, PARAM_PRICE_GRID_ID, sku);
				}
				else if (typeCode == TypeCode.MATRIXPRICEGRIDITEM && secondaryKey != null) {
					// Matrix items without a SecondaryKey fall through every inner branch and stay
					// unresolved.
					typedId = convertParameterIdStrings(cache, client, typeCode, params, PARAM_PRICE_GRID_ID, sku, secondaryKey);
				}
				else if (typeCode == TypeCode.PRICELISTITEM) {
					typedId = convertParameterIdStrings(cache, client, typeCode, params, PARAM_PRICE_LIST_ID, sku);
				}
				else if (typeCode == TypeCode.MATRIXPRICELISTITEM && secondaryKey != null) {
					typedId = convertParameterIdStrings(cache, client, typeCode, params, PARAM_PRICE_LIST_ID, sku, secondaryKey);
				}
				else if (typeCode == TypeCode.MANUALPRICELISTITEM) {
					typedId = convertParameterIdStrings(cache, client, typeCode, params, PARAM_MANUAL_PRICE_LIST_ID, sku);
				}
				else if (typeCode == TypeCode.PRODUCTEXTENSION) {
					// The SKU is the extension's key value under field "sku"; the CachedEntry is
					// not used here.
					typedId = convertParametersObjectExtension(client, params, "sku", sku, typeCode);
				}
			}
			else if (typeCode == TypeCode.CUSTOMER || typeCode == TypeCode.CUSTOMEREXTENSION) {
				if (typeCode == TypeCode.CUSTOMER) {
					// Customers are reached only when the SKU is empty, since a non-empty SKU
					// enters the item branch above, where no case handles CUSTOMER.
					typedId = convertParameterStrings(cache, client, typeCode, params, "Customer");
				}
				else {
					// The customer id is removed first and becomes the extension's "customerId"
					// key value.
					String customerId = (String) params.remove("Customer");
					typedId = convertParametersObjectExtension(client, params, "customerId", customerId, typeCode);
				}
			}
			// Appended even when null, keeping typedIds aligned with skus.
			typedIds.add(typedId);
		}

		// Two SKUs A and B give "items" = [id(A), id(B)]; a single SKU stores its typedId only
		// when it is non-null.
		if (typedIds.size() > 1) {
			params.put("items", typedIds);
		}
		else if (typedId != null){
			// Workflow logics use "approvable", other logics "item".
			String propertyItem = isWorkflowLogic ? "approvable" : "item";
			params.put(propertyItem, typedId);
		}

		// The id parameters and the secondary key are dropped only after every lookup has read them.
		params.remove(PARAM_SECONDARY_KEY);
		// Runs after every lookup, because convertParameterIdStrings reads these ids with get and
		// needs them in each loop turn.
		removeParamsAfterConversion(params);
	}

	/**
	 * Each of the three id parameters is removed whether or not it was present; the names match
	 * PARAM_PRICE_LIST_ID, PARAM_PRICE_GRID_ID and PARAM_MANUAL_PRICE_LIST_ID.
	 */
	public static void removeParamsAfterConversion(Map<String, Object> params) {
		// Removing PriceListId/PriceGridId/ManualPriceListId after conversion
		params.remove("PriceListId");
		params.remove("PriceGridId");
		params.remove("ManualPriceListId");
	}


	/**
	 * Writes the element file first and then updates the in-memory list and logic JSON; index
	 * refers to the list after any removal of the element being replaced.
	 */
	public void createElement(AbstractFormulaElement element, int index, boolean overwrite) throws IOException {
		List<AbstractFormulaElement> elements = onDiskLogic.getElements();
		// -1 means no element with this name exists yet.
		final int existingElement = onDiskLogic.getElementIndexByName(element.getElementName());
		final boolean elementAlreadyExists = existingElement != -1;
		if (!overwrite && elementAlreadyExists) {
			String msg = String
					.format("Element with name '%s' exists already in logic '%s'!", element.getElementName(),
							onDiskLogic.getUniqueName());
			throw new IOException(msg);
		}

		// The file is written while the element still holds its expression; an IOException here
		// leaves the list and logic JSON unchanged.
		writeElementAsFile(element);
		// Cleared before the element enters the list, so the logic JSON is written from an element
		// without its expression.
		element.setFormulaExpression(null);
		if (overwrite && elementAlreadyExists) {
			// Overwriting b at index 2 in [a, b, c] first gives [a, c], then [a, c, b].
			elements.remove(existingElement);
		}

		// An index beyond the list size throws IndexOutOfBoundsException after the element file
		// has been written.
		elements.add(index, element);
		writeLogicJsonFile();
	}

	public static ReplyingSupplierFactory getReplyingSupplierFactory(TypeDescriptor typeDescriptor,
																	 Path modulePath,
																	 ProcessingContext context,
																	 ObjectNode node,
																	 ItemFilter filter) throws ProcessingException {
		try {
			// Reads from the module path and collects the results in memory, where the returned
			// factory serves them.
			SupplierFactory supplierFactory =
					new FS_SupplierFactory(modulePath).with(new FileSystemOpsBase(false, true));
			ReplyingSupplierFactory replyingSupplierFactory = new ReplyingSupplierFactory();
			Transformations transformations = new Transformations(supplierFactory, replyingSupplierFactory.consumerFactory());
			// A null node reads every item; a node limits the run to that single item of the
			// descriptor's type.
			if (node != null) {
				transformations.withSingleItemFilter(typeDescriptor.getName(), node);
			}
			transformations.withFilter(filter).with(context).transform();
			return replyingSupplierFactory;
		} catch (IOException | URISyntaxException e) {
			// The failure message names the item by the business key taken from node.
			BusinessKey businessKey = typeDescriptor.businessKey(node);
			String businessKeyString = businessKey.toString();
			throw new ProcessingException(
					node, String.format("Read of %s %s failed", typeDescriptor.getName(), businessKeyString), e);
		}
	}



	public static AbstractFormula readLogic(Path modulePath, ProcessingContext context, Path relPath, boolean isShallow)
			throws ProcessingException {
		// Delegates with adjustLabelTranslations false.
		return readLogic(modulePath, context, relPath, isShallow, false);
	}

	public static AbstractFormula readLogic(Path modulePath, ProcessingContext context, Path relPath, boolean isShallow,
			boolean adjustLabelTranslations) throws ProcessingException {

		// The relative path decides which type descriptor reads and builds the logic.
		TypeDescriptor typeDescriptor = TypeDescriptors.fromPath(relPath);
		List<ObjectNode> objects = readObjectsonPath(context, modulePath, relPath, isShallow);

		if (adjustLabelTranslations) {
			// Only the first object is adjusted; path returns a missing node when "elements" is
			// absent, so isArray is false and nothing changes.
			JsonNode elements = objects.get(0).path("elements");

			if (elements.isArray()) {
				ArrayNode array = (ArrayNode) elements;
				for (int i = 0; i < array.size(); i++) {
					// Each element is replaced by the UnfoldField result for its
					// "labelTranslations" field.
					array.set(i, new UnfoldField(context, "labelTranslations")
							.apply((ObjectNode) array.get(i)));
				}
			}
		}

		// Alternatively, if multiple logic are in arg.1 above, we would need a filter to select just one accordingly
		// to relPath
		return AbstractFormula.createLogic(objects.get(0), typeDescriptor, modulePath);
	}


	public static List<ObjectNode> readObjectsonPath(ProcessingContext context, Path dir,
													 Path relPath, boolean isShallow) throws ProcessingException {
		// The transformation is limited to relPath and to shallow reading when isShallow is set,
		// then its output is listed by type name.
		TypeDescriptor typeDescriptor = TypeDescriptors.fromPath(relPath);
		try {
			SupplierFactory supplierFactory = new FS_SupplierFactory(dir).with(new FileSystemOpsBase(false, true));
			ReplyingSupplierFactory replyingSupplierFactory = new ReplyingSupplierFactory();
			new Transformations(supplierFactory, replyingSupplierFactory.consumerFactory())
					.with(context).shallow(isShallow).withPathFilter(relPath).transform();
			List<ObjectNode> objects = replyingSupplierFactory.list(typeDescriptor.getName());

			// An empty result is raised as an error, so callers can take index 0 without checking.
			if (objects.size() < 1) {
				throw new ProcessingException(objects,
						String.format("Cannot read %s from %s", typeDescriptor.getName(), dir.toString()), null);
			}
			return objects;
		} catch (IOException | URISyntaxException e) {
			throw new ProcessingException(null,
					String.format("Cannot read %s from %s", typeDescriptor.getName(), dir.toString()), e);
		}
	}


	@Override
	public String toString() {
		// Falls back to Object.toString when the logic has no directory.
		return logicDir==null ? super.toString() : logicDir.toString();
	}

	// Implemented separately
	public abstract void writeLogicJsonFile() throws IOException;

	/**
	 * createElement calls this before it changes the element list.
	 */
	public abstract void writeElementAsFile(AbstractFormulaElement element) throws IOException;

	public abstract String[] readParamFiles();

	public abstract <T extends ContextParameter> List<T> readParamsFile(String fileName) throws IOException;

	public abstract void deleteParamsFile(String fileName) throws IOException;

	public static List<String> getAllMatchedLibraries(Path calculationLogicDir, String libraryName) throws IOException {
		List<String> matchedLibraries = new ArrayList<>();
		// Depth 1 also visits calculationLogicDir itself. Matches are a directory named
		// libraryName in any case, or "libraryName+" followed by a year starting with 1 or 2,
		// month 01-12 and day 01-31, joined by dashes.
		try (Stream<Path> paths = Files.find(calculationLogicDir, 1,
				(path, basicFileAttributes) ->
						path.toFile().isDirectory() &&
						(path.getFileName().toString().matches(Pattern.quote(libraryName) + "\\+([12]\\d{3}-(0[1-9]|1[0-2])-(0[1-9]|[12]\\d|3[01]))")
								|| libraryName.equalsIgnoreCase(path.getFileName().toString()))
		)) {
			// Returns folder names only, in the order Files.find yields them.
			paths.forEach(path -> matchedLibraries.add(path.getFileName().toString()));
		}
		return matchedLibraries;
	}

	public static AbstractFormula getLatestLibrary(Path modulePath, String uniqueName, List<String> libraryNames) {
		Path calculationLogicDir = modulePath.resolve("CalculationLogic");
		// Sorts the caller's list in place; the plain name sorts before its "+" dated forms, and
		// ISO dates sort by time.
		Collections.sort(libraryNames);
		AbstractFormula latestFormula = null;
		for (String libraryName : libraryNames) {
			Path libraryPath = calculationLogicDir.resolve(libraryName);
			Path relPath = modulePath.relativize(libraryPath);

			try {
				// Each library is read shallow and without label adjustment.
				AbstractFormula formula = LogicSerializer.readLogic(modulePath, new ProcessingContextImpl(), relPath, true, false);
				if (formula.getFormulaNatureObject() == FormulaNature.LIBRARY &&
						formula.getUniqueName().equalsIgnoreCase(uniqueName)) {
					// Only ProcessingException is caught, so a validAfter that is not an ISO date
					// escapes as DateTimeParseException.
					LocalDate validAfter = LocalDate.parse(formula.getValidAfter());
					// Later entries overwrite earlier ones, so the result is the last library in
					// sorted order that is valid today or earlier.
					if (validAfter.isBefore(LocalDate.now()) || validAfter.isEqual(LocalDate.now())) {
						latestFormula = formula;
					}
				}
			} catch (ProcessingException e) {
				// An unreadable library is logged and skipped; null is returned when none
				// qualifies.
				log.warn("Ignored Library:" + libraryName, e);
			}
		}
		return  latestFormula;
	}

	public static boolean isLogicFolder(String name) {
		// Only these two exact, case-sensitive folder names count.
		return "CalculationLogic".equals(name) || "WorkflowFormula".equals(name);
	}
}
