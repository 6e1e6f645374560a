/*
 * Serializes a calculation logic to disk and prepares the parameters for logic tests. An instance
 * holds the on-disk formula and its directory, and subclasses implement the abstract hooks that
 * write logic.json, element files and parameter files. createElement uses these hooks: it writes
 * the element file, updates the formula's element list, then rewrites logic.json. The static
 * convertParameters takes a user-facing test parameter map and resolves the context object over
 * the REST client through fetch, fetchId and fetchCached, which can share a CachedEntry. It then
 * replaces the names, SKUs and ids with typedIds. Other static helpers read logics from a module
 * directory through a Transformations pipeline and pick the latest dated library that is already
 * valid.
 */
package net.galsazo.logic.core;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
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
import java.util.stream.Stream;

import net.galsazo.common.api.FormulaNature;
import net.galsazo.common.api.InputType;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.AbstractFormulaElement;
import net.galsazo.logic.core.model.ContextParameter;
import net.galsazo.logic.core.model.ElementCombinationType;
import net.galsazo.pckg.filesystem.FS_SupplierFactory;
import net.galsazo.pckg.filesystem.FileSystemOpsBase;
import net.galsazo.pckg.memory.ReplyingSupplierFactory;
import net.galsazo.pckg.processing.ProcessingContext;
import net.galsazo.pckg.processing.ProcessingContextImpl;
import net.galsazo.pckg.processing.ProcessingException;
import net.galsazo.pckg.processing.SupplierFactory;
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
import net.galsazo.restapiclient.criteria.Criterion;
import net.galsazo.restapiclient.criteria.FieldCriteria;
import net.galsazo.restapiclient.criteria.Or;
import net.galsazo.restapiclient.model.BaseMap;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses supply the actual file writing and reading through the abstract methods at the end;
 * the static helpers need no instance.
 */
public abstract class AbstractLogicSerializer<T> extends FileSystemOpsBase {

  private static final Logger log = LoggerFactory.getLogger(AbstractLogicSerializer.class);

  /**
   * Names for the on-disk layout of a logic and of its tests; none of them is read by the code
   * here.
   */
  public static final String LOGIC_JSON_FILENAME = "logic.json";
  public static final String ELEMENTS_SUBDIR = "elements";
  public static final String PARAMETERS_SUBDIR = "parameters";
  public static final String RESULTS_SUBDIR = "results";
  public static final String PARAM_FILE_SUFFIX = ".json";
  public static final String LOGIC_TESTS_DIR = "CalculationLogicTest";

  /**
   * Type code of the object the logic test runs against.
   */
  public static final String PARAM_STUDIO_TYPE_CODE = "PFX_STUDIO_TYPECODE";

  /**
   * Display label paired with PARAM_STUDIO_TYPE_CODE.
   */
  public static final String PARAM_STUDIO_TYPE_CODE_LABEL = "Context";

  /**
   * Name of the object extension to look up.
   */
  public static final String PARAM_STUDIO_OX_NAME = "PFX_STUDIO_OX_NAME";

  /**
   * Data mart / data source / data feed name.
   */
  public static final String PARAM_STUDIO_DS_NAME = "PFX_STUDIO_DS_NAME";
  /**
   * Display label paired with PARAM_STUDIO_DS_NAME.
   */
  public static final String PARAM_STUDIO_DS_LABEL = "Datasource name";

  // Prefix of dynamic key parameters, e.g. "PFX_STUDIO_KEY_1_xxx": key index, then field name
  public static final String PARAM_STUDIO_KEY = "PFX_STUDIO_KEY_";

  /**
   * The three id parameters are Integers in the param map, and convertParameterIdStrings only
   * reads them. They stay in the map until removeParamsAfterConversion drops them.
   */
  public static final String PARAM_PRICE_GRID_ID = "PriceGridId";

  public static final String PARAM_PRICE_LIST_ID = "PriceListId";

  public static final String PARAM_MANUAL_PRICE_LIST_ID = "ManualPriceListId";

  /**
   * Read on each pass over the SKUs for the matrix item types, and removed once after the loop.
   */
  public static final String PARAM_SECONDARY_KEY = "SecondaryKey";

  public static final String PARAM_DATA_CHANGE_REQUEST_NAME = "DataChangeRequestName";

  public static final String PARAM_QUOTE_NAME = "QuoteName";

  public static final String PARAM_REBATE_AGREEMENT_NAME = "RebateAgreementName";

  public static final String PARAM_REBATE_TYPE_NAME = "RebateTypeName";

  public static final String PARAM_REBATE_RECORD_NAME = "RebateRecordName";

  public static final String PARAM_CONTRACT_NAME = "ContractName";

  public static final String PARAM_CONTRACT_TERM_TYPE_NAME = "ContractTermTypeName";

  public static final String PARAM_SUBMITTER_NAME = "SubmitterName";

  public static final String PARAM_CLAIM_NAME = "ClaimId";

  public static final String PARAM_MODEL_RECORD_NAME = "ModelRecord";

  /**
   * Phase names and their display labels, kept as pairs.
   */
  public static final String HEADER_PHASE_PREPROCESSING = "PREPROCESSING";

  public static final String HEADER_PHASE_POSTPROCESSING = "POSTPROCESSING";

  public static final String HEADER_PHASE_PREPROCESSING_LABEL = "Preprocessing phase";

  public static final String HEADER_PHASE_POSTPROCESSING_LABEL = "Postprocessing phase";

  /**
   * One mapper shared by all instances and static helpers; getObjectMapper hands out this same
   * instance.
   */
  private static final ObjectMapper objectMapper = Utils.getObjectMapper();

  /**
   * The formula this serializer writes; createElement changes its element list in place.
   */
  protected AbstractFormula onDiskLogic;
  protected Path logicDir;

  /**
   * The null check must come before getDirPath, which would otherwise fail with a
   * NullPointerException instead of this clearer message.
   */
  public AbstractLogicSerializer(AbstractFormula onDiskLogic) {
    super(false, true);
    this.onDiskLogic = onDiskLogic;
    if (onDiskLogic == null) {
      throw new IllegalArgumentException("LogicSerializer cannot be created with onDiskLogic=null");
    }
    this.logicDir = onDiskLogic.getDirPath();
  }

  /**
   * Joins the name and the combination type's extension with a dot, e.g. name "Foo" and extension
   * "x" give "Foo.x".
   */
  public static String getFileName(String elementName, ElementCombinationType combinationType) {
    return elementName + '.' + combinationType.getFileExtension();
  }

  public static String getFileNameForElement(AbstractFormulaElement element) {
    // Enum.valueOf throws IllegalArgumentException when the element's combination type string
    // names no ElementCombinationType constant, and NullPointerException when it is null.
    return getFileName(element.getElementName(), ElementCombinationType.valueOf(element.getCombinationType()));
  }

  public static String getTestFileNameForElement(AbstractFormulaElement element) {
    // Appends "Test" before the extension, so "Foo" becomes "FooTest.<ext>".
    return getFileName(element.getElementName() + "Test", ElementCombinationType.valueOf(element.getCombinationType()));
  }

  public static String getFileExtensionForElement(AbstractFormulaElement element) {
    return ElementCombinationType.valueOf(element.getCombinationType()).getFileExtension();
  }

  public static ObjectMapper getObjectMapper() {
    return objectMapper;
  }

  /**
   * Careful: parameter list can contain multiple params with same key, the last one wins.
   */
  public static Map<String, Object> convertParamListToMap(
      List<? extends ContextParameter> paramsList
  ) {
    // A HashMap keeps no order; a later parameter with the same name overwrites the earlier value.
    // Parameters with a null name all share the one null key.
    Map<String, Object> paramsMap = new HashMap<>();

    for (ContextParameter param : paramsList) {
      paramsMap.put(
          param.getName(),
          param.getValue()
      );
    }

    return paramsMap;
  }

  /**
   * Fetches a single object of the given type code identified by the given values.
   */
  public static BaseMap fetch(PfxClient client, TypeCode typeCode, Object ... values
  ) throws PfxClientException {
    // Item types are looked up inside their parent grid or list. values[0] must be a Long parent
    // id (any other type fails the cast), values[1] is the SKU and, for matrix types, values[2] is
    // the second key.
    switch (typeCode) {

      case MANUALPRICELISTITEM: {
        return ManualPriceListApi.fetchManualPriceListItem(
            client,
            (Long) values[0],
            PfxFilters.getSimpleCriteria("sku", values[1])
        );
      }

      case PRICEGRIDITEM: {
        return PriceGridApi.fetchPriceGridItem(
            client,
            (Long) values[0],
            PfxFilters.getSimpleCriteria("sku", values[1])
        );
      }

      case PRICELISTITEM: {
        return PriceListApi.fetchPriceListItem(
            client,
            (Long) values[0],
            PfxFilters.getSimpleCriteria("sku", values[1])
        );
      }

      case MATRIXPRICEGRIDITEM: {
        return PriceGridApi.fetchPriceGridItem(
            client,
            (Long) values[0],
            PfxFilters.getSimpleCriteria2("sku", values[1], "key2", values[2])
        );
      }

      case MATRIXPRICELISTITEM: {
        return PriceListApi.fetchPriceListItem(
            client,
            (Long) values[0],
            PfxFilters.getSimpleCriteria2("sku", values[1], "key2", values[2])
        );
      }

      default:
        // Other types are found by their identifier fields paired with the values in order. Fewer
        // values than identifier fields is rejected before any request is sent.
        String[] identifierFieldNames = typeCode.getIdentifierFieldNames();

        if (identifierFieldNames.length > values.length) {
          throw new IllegalArgumentException(
              "TypeCode.getIdentifierFieldNames() for " + typeCode.name() + " is not yet supported");
        }

        return GeneralApi.fetchOne(
            client,
            typeCode.getShortName(),
            PfxFilters.getSimpleCriteriaN(identifierFieldNames, values)
        );
    }
  }

  /**
   * Returns the typedId already present in the params under "items", "item" or "approvable", if any.
   */
  private static String getCachedTypedId(
      Map<String, Object> params
  ) {
    // Keys are checked in the order items, item, approvable, and the first non-null value wins.
    // Each value is cast to String.
    String typedId;
    typedId = (String) params.get("items");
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
   * Remembers the last looked up typedId per type code, so repeated lookups with the same client and values are not
   * fetched again.
   */
  public static class CachedEntry {

    /**
     * One client is shared by all type codes, and set replaces it. After set(c1, PRODUCT, ["A"],
     * "P.1"), get(c1, PRODUCT, ["A"]) returns "P.1". After a later set(c2, QUOTE, ...), the
     * PRODUCT entry is still stored, but get(c1, PRODUCT, ["A"]) misses because the client is now
     * c2.
     */
    PfxClient client = null;
    Map<TypeCode, Object[]> values = new HashMap<>();
    Map<TypeCode, String> typedIds = new HashMap<>();

    /**
     * An overload, not Object.equals. Clients match when both are null or equal. Values are
     * compared element by element with Arrays.equals. An unknown type code yields null, which only
     * a null values array matches.
     */
    public boolean equals(PfxClient client, TypeCode typeCode, Object[] values) {
      return (
              ((this.client == null) && (client == null))
                  || ((this.client != null) && this.client.equals(client))
          )
          && Arrays.equals(values, this.values.get(typeCode));
    }

    /**
     * Returns the typedId it stores, so fetchCached can cache and return it in one expression.
     */
    public String set(PfxClient client, TypeCode typeCode, Object[] values, String typedId) {
      this.client = client;
      this.values.put(typeCode, values);
      this.typedIds.put(typeCode, typedId);
      return typedId;
    }

    /**
     * Returns null on a miss, and also when the stored typedId is null, so callers cannot tell the
     * two apart.
     */
    public String get(PfxClient client, TypeCode typeCode, Object[] values) {
      if (equals(client, typeCode, values)) {
        return typedIds.get(typeCode);
      }
      return null;
    }

  }

  /**
   * A missing object raises an exception instead of returning null; the id is read from the item's
   * "typedId" field.
   */
  private static String fetchId(
      PfxClient client, TypeCode typeCode,
      Object ...values
  ) throws PfxClientException {
    BaseMap item = fetch(client, typeCode, values);
    if (item == null) {
      throw new PfxClientException(typeCode.name() + " object was not found");
    }
    return (String) item.get("typedId");
  }

  /**
   * The cache is optional. A null from the cache counts as a miss and triggers a fetch, whose
   * result is stored only when a cache is given.
   */
  private static String fetchCached(
      CachedEntry cachedEntry,
      PfxClient client, TypeCode typeCode,
      Object ...values
  ) throws PfxClientException {
    if (cachedEntry != null) {
      String typedId = cachedEntry.get(client, typeCode, values);
      if (typedId != null) {
        return typedId;
      }
    }
    String fetchedTypedId = fetchId(client, typeCode, values);
    return cachedEntry == null ? fetchedTypedId : cachedEntry.set(client, typeCode, values, fetchedTypedId);
  }

  /**
   * Each named param is removed from the map whether or not a lookup follows, so a second call
   * with the same names finds nulls.
   */
  private static String convertParameterStrings(
      CachedEntry cachedEntry,
      PfxClient client, TypeCode typeCode,
      Map<String, Object> params, String... paramNames
  ) throws PfxClientException {
    Object[] values = new Object[paramNames.length];

    for (int i = 0; i < paramNames.length; i++) {
      values[i] = params.remove(paramNames[i]);
    }

    // Only an empty String as the first value skips the lookup, e.g. {"QuoteName": ""} returns
    // null with no request; a null first value still goes on to fetchCached.
    if (values.length > 0 && values[0] instanceof String && StringUtils.isEmpty((String) values[0])) {
      return null;
    }

    return fetchCached(cachedEntry, client, typeCode, values);
  }

  private static String convertParameterIdStrings(
      CachedEntry cachedEntry,
      PfxClient client, TypeCode typeCode,
      Map<String, Object> params, String paramName, Object ...values
  ) throws PfxClientException {
    // The id param is read, not removed, and must be an Integer. Absent or 0 means no id was
    // given.
    Integer value = (Integer) params.get(paramName);

    if (value == null || value == 0) {
      return null;
    }

    // The id is widened to Long and put first, e.g. PriceListId 42 with SKU "A" gives [42L, "A"],
    // the layout fetch expects for item types.
    return fetchCached(cachedEntry, client, typeCode, ArrayUtils.addAll(new Object[]{ value.longValue() }, values));
  }

  /**
   * Rebate date fields need to be moved under the nature field.
   */
  private static void convertRebateDates(Map<String, Object> params) {
    // LinkedHashMap keeps the four dates in this order. Absent dates become null entries, and any
    // existing "nature" param is replaced.
    Map<String, Object> nature = new LinkedHashMap<>();

    Object param;

    param = params.remove("startDate");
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
   * Finds an object extension row by its name, owner key and dynamic key params, and returns its typedId.
   */
  private static String convertParametersObjectExtension(
      PfxClient client,
      Map<String, Object> params,
      String datasetFields,
      Object value,
      TypeCode typeCode
  ) throws
      PfxClientException, LogicException {
    // When the extension name is null or empty, nothing else is removed or fetched, the key params
    // stay in the map and null is returned.
    String extensionName = (String) params.remove(PARAM_STUDIO_OX_NAME);

    if (!StringUtils.isEmpty(extensionName)) {

      And condition = new And(new Criterion[]{
          FieldCriteria.equal("name", extensionName),
          FieldCriteria.equal(datasetFields, value)
      });

      // Iterates over a copy of the key set, because removing from the map while iterating its own
      // key set would throw ConcurrentModificationException.
      for (String paramName : new HashSet<>(params.keySet())) {
        if (paramName != null && paramName.startsWith(PARAM_STUDIO_KEY)) {

          // The text after the prefix up to the next underscore is the key index, which is ignored
          // here: all keys are AND-ed. E.g. "PFX_STUDIO_KEY_1_attribute1" gives field
          // "attribute1". Without a further underscore, indexOf returns -1 and the whole param
          // name becomes the field name.
          int i = paramName.indexOf('_', PARAM_STUDIO_KEY.length());

          String fieldName = paramName.substring(i + 1);

          Object keyValue = params.remove(paramName);

          condition.addCriterion(
              FieldCriteria.equal(fieldName, keyValue)
          );
        }

      }

      // A typedId already placed in the params wins over the lookup, but the key params have
      // already been removed by then.
      String typedId = getCachedTypedId(params);
      if (typedId != null) {
        return typedId;
      }

      BaseMap item = GeneralApi.fetchOne(client, typeCode.getShortName(), condition);

      if (item == null) {
        String msg = typeCode.name() + " object was not found";
        throw new LogicException(msg);
      }

      return (String) item.get("typedId");

    }
    return null;
  }

  /**
   * Finds the data mart / data source / data feed by name, fetches the rows matching the dynamic key params into the
   * nature param and returns its typedId.
   */
  private static String convertParametersPaDataload(
      PfxClient client,
      Map<String, Object> params,
      MetadataCache metadataProvider,
      TypeCode typeCode
  ) throws
      PfxClientException {
    String datamartName = (String) params.remove(PARAM_STUDIO_DS_NAME);

    // Unlike the object extension lookup, only null skips this branch; an empty name still goes on
    // to the metadata lookup.
    if (datamartName != null) {

      // Keys with the same index are AND-ed, the groups are OR-ed
      Map<String, CriteriaList> filterMap = new HashMap<>();
      // Keys are grouped by index, e.g. "PFX_STUDIO_KEY_1_a", "PFX_STUDIO_KEY_1_b" and
      // "PFX_STUDIO_KEY_2_a" give (a AND b) OR (a). A key param with no underscore after its index
      // makes substring throw StringIndexOutOfBoundsException.
      for (String paramName : new HashSet<>(params.keySet())) {
        if (paramName.startsWith(PARAM_STUDIO_KEY)) {

          int i = paramName.indexOf('_', PARAM_STUDIO_KEY.length());

          String indexStr = paramName.substring(PARAM_STUDIO_KEY.length(), i);
          String name = paramName.substring(i + 1);

          Object value = params.remove(paramName);

          if (!filterMap.containsKey(indexStr)) {
            filterMap.put(indexStr, new And());
          }

          filterMap.get(indexStr).addCriterion(
              FieldCriteria.equal(name, value)
          );
        }
      }

      // An unknown name returns null, after the key params are already removed and without setting
      // "nature".
      Map<String, Object> datamart = metadataProvider.getMetasDatamartByName(typeCode, datamartName);
      if (datamart != null) {

        String typedId = (String) datamart.get("typedId");

        List<BaseMap> records = DatamartApi.fetchDatamart(client, typedId, new Or(filterMap.values()));

        // The fetched rows replace any existing "nature" param.
        HashMap<String, Object> nature = new HashMap<>();
        nature.put("selectedRows", records);
        params.put("nature", nature);

        return typedId;
      }
    }
    return null;
  }

  /**
   * Replaces the user facing test parameters (names, SKUs, ids, keys) by the typedIds of the objects they identify,
   * stored under "items", "item" or "approvable".
   *
   * @see #convertRebateDates
   */
  public static void convertParameters(
      CachedEntry cache,
      PfxClient client,
      Map<String, Object> params,
      AbstractFormula logic,
      MetadataCache metadataProvider
  ) throws
      PfxClientException, LogicException {
    // For workflow logic the submitter is resolved first and stored under "submitter", even when
    // it resolves to null.
    boolean isWorkflowLogic = logic.isWorkflowLogic();
    String typedId = null;

    // A single SKU or an absent one becomes a one-element list, so the loop below runs at least
    // once, with a null SKU when none was given.
    Object skusObject = params.remove("ProductSKU");

    List<String> skus;

    if (skusObject instanceof List) {
      skus = (List<String>) skusObject;
    } else {
      skus = new ArrayList<>();
      skus.add((String) skusObject);
    }

    // The type code may arrive as the enum or as its name. Anything else yields null, which no
    // branch below assigns a typedId for.
    Object typeCodeObj = params.remove(PARAM_STUDIO_TYPE_CODE);

    // TypeCode.valueOf throws IllegalArgumentException for a String that names no constant.
    TypeCode typeCode = typeCodeObj instanceof TypeCode ?
        (TypeCode) typeCodeObj : typeCodeObj instanceof String ?
            TypeCode.valueOf((String) typeCodeObj) : null;

    if (isWorkflowLogic) {
      String submitterTypedId = convertParameterStrings(cache, client, TypeCode.USER, params, PARAM_SUBMITTER_NAME);
      params.put("submitter", submitterTypedId);
    }

    // One typedId is collected per SKU. Types that are not keyed by SKU still run once per list
    // entry. typedId is not reset between passes, so a pass that assigns nothing adds the previous
    // value.
    List typedIds = new ArrayList();
    for (String sku : skus) {

      if (typeCode == TypeCode.QUOTE) {
        typedId = convertParameterStrings(
            cache,
            client, typeCode,
            params, PARAM_QUOTE_NAME
        );

      } else if (typeCode == TypeCode.CONTRACT) {
        typedId = convertParameterStrings(
            cache,
            client, typeCode,
            params, PARAM_CONTRACT_NAME
        );

      } else if (typeCode == TypeCode.REBATEAGREEMENT) {
        typedId = convertParameterStrings(
            cache,
            client, typeCode,
            params, PARAM_REBATE_AGREEMENT_NAME
        );

      } else if (typeCode == TypeCode.PRODUCT && !StringUtils.isEmpty(sku)) {
        // A PRODUCT with an empty SKU falls through to the empty-SKU branch, where nothing is
        // assigned.
        typedId = fetchCached(cache, client, typeCode, sku);

      } else if (typeCode == TypeCode.PRICELIST) {
        typedId = convertParameterIdStrings(
            cache,
            client, typeCode,
            params, PARAM_PRICE_LIST_ID
        );

      } else if (typeCode == TypeCode.REBATETYPE) {
        // Dates are moved under "nature" before the type is looked up by name; the same holds for
        // rebate records below.
        convertRebateDates(params);
        typedId = convertParameterStrings(
            cache,
            client, typeCode,
            params, PARAM_REBATE_TYPE_NAME
        );

      } else if (typeCode == TypeCode.REBATERECORD) {
        convertRebateDates(params);
        typedId = convertParameterStrings(
            cache,
            client, typeCode,
            params, PARAM_REBATE_RECORD_NAME
        );

      } else if (typeCode == TypeCode.CONTRACTTERMTYPE) {
        typedId = convertParameterStrings(
            cache,
            client, typeCode,
            params, PARAM_CONTRACT_TERM_TYPE_NAME
        );

      } else if (typeCode == TypeCode.DMDATAMART
          || typeCode == TypeCode.DMDATASOURCE
          || typeCode == TypeCode.DMDATAFEED) {

        typedId = convertParametersPaDataload(
            client,
            params,
            metadataProvider,
            typeCode
        );

      } else if (typeCode == TypeCode.PRICERECORD) {
        // Price records are identified by two params, which reach fetch's default branch paired
        // with the type's identifier fields.
        typedId = convertParameterStrings(
            cache,
            client, typeCode,
            params, "sourceId", "lineId"
        );

      } else if (typeCode == TypeCode.DATACHANGEREQUEST) {
        typedId = convertParameterStrings(
            cache,
            client, typeCode,
            params, PARAM_DATA_CHANGE_REQUEST_NAME
        );

      } else if (typeCode == TypeCode.CLAIM) {
        typedId = convertParameterStrings(
            cache,
            client, typeCode,
            params, PARAM_CLAIM_NAME
        );

      } else if (typeCode == TypeCode.MODELRECORD) {
        typedId = convertParameterStrings(
            cache,
            client, typeCode,
            params, PARAM_MODEL_RECORD_NAME
        );

      } else if (StringUtils.isEmpty(sku)) {
        // Customer types are handled only when the SKU is empty; with a SKU they reach the item
        // branch below, where none matches.
        if (typeCode == TypeCode.CUSTOMER || typeCode == TypeCode.CUSTOMEREXTENSION) {
          if (typeCode == TypeCode.CUSTOMER) {
            typedId = convertParameterStrings(
                cache,
                client, typeCode,
                params, "Customer"
            );
          } else {
            // The customer id is removed here and used as the customerId value in the extension
            // row lookup.
            String customerId = (String) params.remove("Customer");

            typedId = convertParametersObjectExtension(
                client,
                params,
                "customerId",
                customerId,
                typeCode
            );
          }
        }

      } else {

        // The secondary key is read on every pass and removed after the loop, so it never
        // reaches the logic as a plain param.
        String key2 = (String) params.get(PARAM_SECONDARY_KEY);

        // A matrix type without a secondary key matches no branch, so typedId keeps its value from
        // the previous pass (null on the first).
        if (typeCode == TypeCode.PRICEGRIDITEM) {
          typedId = convertParameterIdStrings(
              cache,
              client, typeCode,
              params, PARAM_PRICE_GRID_ID, sku
          );
        } else if (typeCode == TypeCode.MATRIXPRICEGRIDITEM && key2 != null) {
          typedId = convertParameterIdStrings(
              cache,
              client, typeCode,
              params, PARAM_PRICE_GRID_ID, sku, key2
          );
        } else if (typeCode == TypeCode.PRICELISTITEM) {
          typedId = convertParameterIdStrings(
              cache,
              client, typeCode,
              params, PARAM_PRICE_LIST_ID, sku
          );
        } else if (typeCode == TypeCode.MATRIXPRICELISTITEM && key2 != null) {
          typedId = convertParameterIdStrings(
              cache,
              client, typeCode,
              params, PARAM_PRICE_LIST_ID, sku, key2
          );
        } else if (typeCode == TypeCode.MANUALPRICELISTITEM) {
          typedId = convertParameterIdStrings(
              cache,
              client, typeCode,
              params, PARAM_MANUAL_PRICE_LIST_ID, sku
          );
        } else if (typeCode == TypeCode.PRODUCTEXTENSION) {

          typedId = convertParametersObjectExtension(
              client,
              params,
              "sku",
              sku,
              typeCode
          );
        }
      }
      typedIds.add(typedId);
    }

    // With several SKUs the whole list, nulls included, goes under "items". With one SKU the
    // single id goes under "approvable" for workflow logic and under "item" otherwise. Nothing is
    // added when that id is null.
    if (typedIds.size() > 1) {
      params.put("items", typedIds);
    } else if (typedId != null) { // => size == 1
      params.put(isWorkflowLogic ? "approvable" : "item", typedId);
    }

    // The id and secondary key params were only read during conversion, so they are removed here.
    removeParamsAfterConversion(params);

  }

  private static void removeParamsAfterConversion(Map<String, Object> params) {

    // Removing an absent key is a no-op, so this also holds when no branch used these params.
    params.remove(PARAM_PRICE_LIST_ID);
    params.remove(PARAM_PRICE_GRID_ID);
    params.remove(PARAM_MANUAL_PRICE_LIST_ID);
    params.remove(PARAM_SECONDARY_KEY);
  }

  public void createElement(
      AbstractFormulaElement element,
      int index,
      boolean overwrite
  ) throws IOException {
    // The returned list is changed in place below. getElementIndexByName returns -1 for an absent
    // name.
    List elements = onDiskLogic.getOrCreateElements();

    int existingElement = onDiskLogic.getElementIndexByName(element.getElementName());
    boolean elementAlreadyExists = (existingElement != -1);

    if (!overwrite && elementAlreadyExists) {
      String msg = String.format(
          "Element with name '%s' exists already in logic '%s'!",
          element.getElementName(), onDiskLogic.getUniqueName());
      throw new IOException(msg);
    }

    // The file is written before the list changes, so an IOException here leaves the element list
    // and logic.json untouched.
    writeElementAsFile(element);

    // Removal comes before insertion, so index counts positions after removal, e.g. [a, b, c] with
    // b overwritten at index 2 becomes [a, c] and then [a, c, b].
    if (overwrite && elementAlreadyExists) {
      elements.remove(existingElement);
    }

    elements.add(index, element.getHolder());

    writeLogicJsonFile();
  }

  public static ReplyingSupplierFactory getReplyingSupplierFactory(
      TypeDescriptor typeDescriptor,
      Path modulePath,
      ProcessingContext context,
      ObjectNode node,
      ItemFilter filter
  ) throws LogicException, ProcessingException {
    try {
      // Reads from the module directory and collects the transformed objects in memory, where the
      // returned factory serves them to the caller.
      SupplierFactory supplierFactory = new FS_SupplierFactory(modulePath).with(new FileSystemOpsBase(false, true));
      ReplyingSupplierFactory replyingSupplierFactory = new ReplyingSupplierFactory();
      Transformations transformations = new Transformations(supplierFactory, replyingSupplierFactory.consumerFactory());
      // The single-item filter is applied only when a node is given, and is keyed by the type
      // descriptor's name.
      if (node != null) {
        transformations
            .withSingleItemFilter(typeDescriptor.getName(), node);
      }
      transformations
          .withFilter(filter)
          .with(context)
          .transform();
      return replyingSupplierFactory;
    } catch (IOException | URISyntaxException e) {
      throw new LogicException(e);
    }
  }

  public static AbstractFormula readLogic(
      Path modulePath, ProcessingContext context, Path relPath, boolean isShallow
  ) throws ProcessingException, LogicException {
    try {
      TypeDescriptor typeDescriptor = TypeDescriptors.fromPath(relPath);
      // readObjectsonPath never returns an empty list, so get(0) is always in range; only the
      // first object builds the formula.
      List<ObjectNode> objects = readObjectsonPath(context, modulePath, relPath, isShallow);
      AbstractFormula logic = AbstractFormula.createLogic(objects.get(0), typeDescriptor, modulePath);
      return logic;
    } catch (IOException | URISyntaxException e) {
      throw new LogicException(e);
    }
  }

  /**
   * Reads the objects on the given relative path (only the top level when shallow mode is activated).
   */
  public static List<ObjectNode> readObjectsonPath(
      ProcessingContext context, Path dir, Path relPath, boolean isShallow
  )
      throws IOException, URISyntaxException, LogicException {
    // The same in-memory pipeline as getReplyingSupplierFactory, limited to relPath and, when
    // shallow, to the top level.
    SupplierFactory supplierFactory = new FS_SupplierFactory(dir).with(new FileSystemOpsBase(false, true));
    ReplyingSupplierFactory replyingSupplierFactory = new ReplyingSupplierFactory();
    new Transformations(supplierFactory, replyingSupplierFactory.consumerFactory())
        .with(context)
        .shallow(isShallow)
        .withPathFilter(relPath)
        .transform();

    TypeDescriptor typeDescriptor = TypeDescriptors.fromPath(relPath);
    // Objects are looked up by the type name taken from relPath; an empty result throws instead of
    // returning an empty list.
    List<ObjectNode> objects = replyingSupplierFactory.list(typeDescriptor.getName());
    if (objects.size() < 1) {
      throw new LogicException("Cannot load object " + dir.toString());
    }
    return objects;
  }

  /**
   * Convert configurators recursively (configurator values are nested parameter lists)
   */
  protected static List<ContextParameter> convertConfigurators(List<ContextParameter> contextParameters) {
    // Works in place and returns the same list. A configurator's raw value is converted to a
    // ContextParameter list, which is converted recursively before it is set back, so nested
    // configurators become typed lists too.
    for (ContextParameter contextParameter : contextParameters) {
      if (InputType.INLINECONFIGURATOR.name().equals(contextParameter.getType())
          || InputType.CONFIGURATOR.name().equals(contextParameter.getType())) {
        List<ContextParameter> params = Utils.getObjectMapper()
            .convertValue(contextParameter.getValue(), new TypeReference<List<ContextParameter>>() {
            });
        convertConfigurators(params);
        contextParameter.setValue(params);
      }
    }
    return contextParameters;
  }

  @Override
  public String toString() {
    // Prints the logic directory when known, which is set from the formula in the constructor.
    return logicDir == null ? super.toString() : logicDir.toString();
  }

  /**
   * Abstract persistence hooks that subclasses implement; createElement calls writeElementAsFile
   * first and writeLogicJsonFile last.
   */
  public abstract void writeLogicJsonFile() throws IOException;

  public abstract void writeElementAsFile(AbstractFormulaElement element) throws IOException;

  public abstract <P extends ContextParameter> void writeParamsJson(
      List<P> params,
      String fileName
  ) throws IOException;

  public abstract String[] readParamFiles();

  public abstract List<ContextParameter> readParamsFile(String paramFileName) throws IOException;

  public abstract void deleteParamsFile(String paramsFileName) throws IOException;

  /**
   * Find all libraries with the given name, with or without a "+yyyy-MM-dd" suffix
   *
   * @param calculationLogicDir(part of module dir)
   * @param libraryName(part of logic unique name pk)
   * @return matched library names
   * @throws IOException
   */
  public static List<String> getAllMatchedLibraries(Path calculationLogicDir, String libraryName) throws IOException {
    List<String> matchedLibraries = new ArrayList<>();

    // With depth 1, Files.find visits the directory itself and its direct children. A directory
    // matches when its name equals libraryName ignoring case, or is libraryName followed by "+"
    // and a yyyy-MM-dd date with month 01-12 and day 01-31. libraryName is inserted into the regex
    // as is and matched case-sensitively.
    try (Stream<Path> paths = Files.find(
        calculationLogicDir,
        1, (path, basicFileAttributes) ->
            path.toFile().isDirectory()
                && (path.getFileName().toString().matches(libraryName + "\\+([12]\\d{3}-(0[1-9]|1[0-2])-(0[1-9]|[12]\\d|3[01]))")
                || libraryName.equalsIgnoreCase(path.getFileName().toString()))
    )) {
      paths.forEach(path -> matchedLibraries.add(path.getFileName().toString()));
    }
    return matchedLibraries;
  }

  /**
   * Get the latest library with given name that is already valid
   *
   * @param modulePath(ULD path)
   * @param uniqueName(library unique name)
   * @param libraryNames(all available matched libararies from DISK)
   * @return the latest valid library, or null if none
   */
  public static AbstractFormula getLatestLibrary(Path modulePath, String uniqueName, List<String> libraryNames) {
    Path calculationLogicDir = modulePath.resolve("CalculationLogic");
    // Sorts the caller's list in place. Because yyyy-MM-dd is fixed width, dated names of one
    // library sort by date, and the plain name sorts before them because it is their prefix.
    Collections.sort(libraryNames);
    AbstractFormula latestFormula = null;
    // The last library in sort order that matches the unique name and is valid on or before today
    // wins; libraries that fail to load are logged and skipped.
    for (String libraryName : libraryNames) {
      Path libraryPath = calculationLogicDir.resolve(libraryName);
      Path relPath = modulePath.relativize(libraryPath);
      try {
        AbstractFormula formula = LogicSerializer.readLogic(modulePath, new ProcessingContextImpl(), relPath, true);
        if (formula.getFormulaNatureObject() == FormulaNature.LIBRARY && formula.getUniqueName()
            .equalsIgnoreCase(uniqueName)) {
          // LocalDate.parse throws DateTimeParseException for a malformed validAfter, and the
          // catch below does not handle it.
          LocalDate validAfter = LocalDate.parse(formula.getValidAfter());
          if (validAfter.isBefore(LocalDate.now()) || validAfter.isEqual(LocalDate.now())) {
            latestFormula = formula;
          }
        }
      } catch (ProcessingException | LogicException e) {
        log.warn("Ignored Library:" + libraryName, e);
      }
    }
    return latestFormula;
  }

  public static boolean isLogicFolder(String name) {
    // Exact, case-sensitive match of the two folder names.
    return "CalculationLogic".equals(name) || "WorkflowFormula".equals(name);
  }

}
