/*
 * Serializes calculation logic to disk and turns user-supplied run parameters into the object
 * references a logic run expects. A concrete subclass writes logic.json, element source files and
 * parameter files, and the shared createElement method calls those writers to add or replace an
 * element. The static convertParameters path removes studio-specific keys from a parameter map and
 * looks up each referenced object through PfxClient, reusing typedIds held in a CachedEntry
 * between runs. It then stores the result under "item", "approvable" or "items". Other static
 * helpers read logic objects from a module directory and pick the newest dated library version
 * that is already in effect.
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
import net.galsazo.logic.core.criteria.CriteriaBuilder;
import net.galsazo.logic.core.criteria.FilterCriteriaBuilder;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.AbstractFormulaElement;
import net.galsazo.logic.core.model.ContextParameter;
import net.galsazo.logic.core.model.ElementCombinationType;
import net.galsazo.pckg.client.okhttp.PfxClient;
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

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractLogicSerializer<T> extends FileSystemOpsBase {

    private static final Logger log = LoggerFactory.getLogger(AbstractLogicSerializer.class);

    // Logic serialization consts
    public static final String LOGIC_JSON_FILENAME = "logic.json";
    public static final String ELEMENTS_SUBDIR = "elements";
    public static final String PARAMETERS_SUBDIR = "parameters";
    public static final String RESULTS_SUBDIR = "results";
    public static final String PARAM_FILE_SUFFIX = ".json";
    public static final String LOGIC_TESTS_DIR = "CalculationLogicTest";


    // Special parameter keys used to resolve the logic's context objects.
    public static final String PARAM_STUDIO_TYPE_CODE = "PFX_STUDIO_TYPECODE";
    public static final String PARAM_STUDIO_TYPE_CODE_LABEL = "Context";
    public static final String PARAM_STUDIO_OX_NAME = "PFX_STUDIO_OX_NAME";
    public static final String PARAM_STUDIO_DS_NAME = "PFX_STUDIO_DS_NAME";
    public static final String PARAM_STUDIO_DS_LABEL = "Datasource name";
    /**
     * Prefix for row-key parameters: convertParametersObjectExtension reads the name after the
     * second underscore as a field, and convertParametersPaDataload reads the part between the
     * prefix and that underscore as a row index.
     */
    public static final String PARAM_STUDIO_KEY = "PFX_STUDIO_KEY_";
    public static final String PARAM_PRICE_GRID_ID = "PriceGridId";
    public static final String PARAM_PRICE_LIST_ID = "PriceListId";
    public static final String PARAM_MANUAL_PRICE_LIST_ID = "ManualPriceListId";
    public static final String PARAM_SECONDARY_KEY = "SecondaryKey";
    public static final String PARAM_DATA_CHANGE_REQUEST_NAME = "DataChangeRequestName";
    public static final String PARAM_QUOTE_NAME = "QuoteName";
    public static final String PARAM_REBATE_AGREEMENT_NAME = "RebateAgreementName";
    public static final String PARAM_REBATE_TYPE_NAME = "RebateTypeName";
    public static final String PARAM_REBATE_RECORD_NAME= "RebateRecordName";
    public static final String PARAM_CONTRACT_NAME = "ContractName";
    public static final String PARAM_CONTRACT_TERM_TYPE_NAME = "ContractTermTypeName";  //contract term types
    public static final String PARAM_SUBMITTER_NAME = "SubmitterName"; //workflow
    public static final String PARAM_CLAIM_NAME = "ClaimId";
    public static final String PARAM_MODEL_RECORD_NAME = "ModelRecord";


    //Header phase names and labels for preprocessing and postprocessing
    public static final String HEADER_PHASE_PREPROCESSING = "PREPROCESSING";
    public static final String HEADER_PHASE_POSTPROCESSING = "POSTPROCESSING";
    public static final String HEADER_PHASE_PREPROCESSING_LABEL = "Preprocessing phase";
    public static final String HEADER_PHASE_POSTPROCESSING_LABEL = "Postprocessing phase";

    /**
     * One shared mapper for the class; getObjectMapper hands out this same instance.
     */
    private static final ObjectMapper objectMapper = Utils.getObjectMapper();

    /**
     * Logic whose element list createElement edits in memory before the subclass writes it out
     * again.
     */
    protected AbstractFormula onDiskLogic;
    protected Path logicDir;

    /**
     * Fails with IllegalArgumentException on null, so subclasses can rely on onDiskLogic being
     * non-null.
     */
    public AbstractLogicSerializer(final AbstractFormula onDiskLogic) {
        super(false, true);
        this.onDiskLogic = onDiskLogic;
        if (onDiskLogic != null) {
            logicDir = onDiskLogic.getDirPath();
        } else {
            throw new IllegalArgumentException("LogicSerializer cannot be created with onDiskLogic=null");
        }
    }

    /**
     * Joins the name and the combination type's extension with a dot, so an element Margin becomes
     * "Margin.<ext>".
     */
    public static String getFileName(String elementName, ElementCombinationType combinationType) {
        return elementName + "." + combinationType.getFileExtension();
    }

    public static String getFileNameForElement(AbstractFormulaElement element) {
        // valueOf throws IllegalArgumentException if the element's combination type string is not
        // an ElementCombinationType constant.
        return getFileName(element.getElementName(), ElementCombinationType.valueOf(element.getCombinationType()));
    }

    public static String getTestFileNameForElement(AbstractFormulaElement element) {
        // Test files reuse the element's extension with "Test" appended to the name, for example
        // MarginTest.<ext>.
        return getFileName(element.getElementName() + "Test",
                ElementCombinationType.valueOf(element.getCombinationType()));
    }

    public static String getFileExtensionForElement(AbstractFormulaElement element) {
        return ElementCombinationType.valueOf(element.getCombinationType()).getFileExtension();
    }

    public static ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    /**
     * Duplicate parameter names collapse to the last one in list order, because each put
     * overwrites the earlier value.
     */
    public static Map<String, Object> convertParamListToMap(List<? extends ContextParameter> paramsList) {
        Map<String, Object> paramsMap = new HashMap<>();
        for (ContextParameter param : paramsList) {
            paramsMap.put(param.getName(), param.getValue());
        }
        return paramsMap;
    }

    /**
     * The values array is positional. For item type codes, values[0] must be a Long owner id,
     * values[1] the sku and, for the matrix variants, values[2] the second key. Every other type
     * code matches its values in order against the type code's identifier field names.
     */
    public static Map<String, Object> fetch(PfxClient client, final TypeCode typeCode, final Object... values)
            throws ProcessingException {
        switch (typeCode) {
            case MANUALPRICELISTITEM:
                return PfxCommonService.fetchManualPriceListItemMap(client, (Long) values[0],
                        PfxFilters.getSimpleCriteria("sku", values[1]));
            case PRICEGRIDITEM:
                return PfxCommonService.fetchPriceGridItemMap(client, (Long) values[0],
                        PfxFilters.getSimpleCriteria("sku", values[1]));
            case PRICELISTITEM:
                return PfxCommonService.fetchPriceListItemMap(client, (Long) values[0],
                        PfxFilters.getSimpleCriteria("sku", values[1]));
            case MATRIXPRICEGRIDITEM:
                return PfxCommonService.fetchPriceGridItemMap(client, (Long) values[0],
                        PfxFilters.getSimpleCriteria2("sku", values[1], "key2", values[2]));
            case MATRIXPRICELISTITEM:
                return PfxCommonService.fetchPriceListItemMap(client, (Long) values[0],
                        PfxFilters.getSimpleCriteria2("sku", values[1], "key2", values[2]));

            default: {
                String[] identifierFieldNames = typeCode.getIdentifierFieldNames();
                // With fewer values than identifier fields no criteria can be built, so the call
                // is refused instead of querying with a partial key.
                if (identifierFieldNames.length > values.length) {
                    throw new IllegalArgumentException("TypeCode.getIdentifierFieldNames() for " + typeCode.name() + " is not yet supported");
                } else {
                    return PfxCommonService.fetchAsMap(client, typeCode, PfxFilters.getSimpleCriteriaN(identifierFieldNames, values));
                }
            }
        }
    }

    /**
     * Returns a typedId that an earlier conversion already stored in the map, checking "items",
     * then "item", then "approvable". The cast to String assumes "items" does not hold the list
     * form.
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
     * Remembers, per type code, the lookup values last used and the typedId they resolved to.
     * There is a single client field for all type codes, so a hit needs both the same client and
     * equal values for that type code.
     */
    public static class CachedEntry {
        PfxClient client = null;
        Map<TypeCode, Object[]> values = new HashMap<>();
        Map<TypeCode, String> typedIds = new HashMap<>();

        /**
         * Arrays.equals compares element by element, so a freshly built array such as {42L, "A1"}
         * matches a stored one with the same contents.
         */
        public boolean equals(PfxClient client, final TypeCode typeCode, final Object[] values) {
            return ((this.client == null && client == null) || (this.client != null && this.client.equals(client)))
                    && Arrays.equals(values, this.values.get(typeCode));
        }

        /**
         * Overwrites the client for every type code, so a call with another client makes earlier
         * entries unreachable until they are set again.
         */
        public String set(PfxClient client, final TypeCode typeCode, final Object[] values, final String typedId) {
            this.client = client;
            this.values.put(typeCode, values);
            typedIds.put(typeCode, typedId);
            return typedId;
        }

        /**
         * A stored null typedId reads the same as a miss, so callers fetch again in that case.
         */
        public String get(PfxClient client, final TypeCode typeCode, final Object[] values) {
            if (equals(client, typeCode, values)) {
                return typedIds.get(typeCode);
            } else {
                return null;
            }
        }
    }


    /**
     * A missing object is a LogicException. A found object with no "typedId" field yields null
     * instead.
     */
    private static String fetchId(PfxClient client, final TypeCode typeCode, final Object... values)
            throws LogicException {
        // Try to load the item
        Map<String, Object> item = fetch(client, typeCode, values);
        if (item == null) {
            String msg = typeCode.name() + " object was not found";
            throw new LogicException(msg);
        }
        return (String) item.get("typedId");
    }

    private static String fetchCached(CachedEntry cachedEntry, PfxClient client, final TypeCode typeCode,
            final Object... values) throws LogicException {

        // Skip the call to Pfx if we already got the typedId for this typeCode and values in the previous iteration
        if (cachedEntry != null) {
            String typedId = cachedEntry.get(client, typeCode, values);
            if (typedId != null) {
                return typedId;
            }
        }

        // Without a cache each call goes to the server. With one, the fetched id is stored and
        // then returned.
        if (cachedEntry == null) {
            return fetchId(client, typeCode, values);
        }

        return cachedEntry.set(client, typeCode, values, fetchId(client, typeCode, values));
    }

    private static String convertParameterStrings(CachedEntry cachedEntry, PfxClient client, final TypeCode typeCode,
            Map<String, Object> params, String... paramNames) throws ProcessingException, LogicException {
        // Each named parameter is removed from the map while it is read, so later code and the
        // logic run no longer see the raw name.
        Object[] values = new Object[paramNames.length];

        for (int i = 0; i < paramNames.length; i++) {
            values[i] = params.remove(paramNames[i]);
        }

        // An empty string in the first key means the user chose no object, so no lookup happens
        // and null is returned.
        if ((values.length > 0) && (values[0] instanceof String) && (StringUtils.isEmpty((String) values[0]))) {
            return null;
        }

        return fetchCached(cachedEntry, client, typeCode, values);
    }

    private static String convertParameterIdStrings(CachedEntry cachedEntry, PfxClient client, final TypeCode typeCode,
            Map<String, Object> params, String paramName, Object... values)
                    throws ProcessingException, LogicException {

        // The id parameter must hold an Integer, or the cast fails. Both null and 0 mean "not
        // selected".
        final Integer value = (Integer) params.get(paramName);
        if (value != null && value != 0) {
            // Puts the owner id first as a Long, as fetch expects. For example PriceGridId 42 and
            // sku "A1" give {42L, "A1"}, which fetch sends to the price grid item query with sku
            // A1.
            return fetchCached(cachedEntry, client, typeCode,
                    ArrayUtils.addAll(new Object[] { value.longValue() }, values));
        }

        // The id parameter is read with get, not remove. removeParamsAfterConversion deletes it
        // later.
        return null;
    }

    /**
     * Moves the four rebate dates into a nested "nature" map in a fixed order. A date that is
     * missing still gets a key with a null value.
     */
    private static void convertRebateDates(Map<String, Object> params) {
        Map<String,Object> nature = new LinkedHashMap<>();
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

    private static String convertParametersObjectExtension(PfxClient client, Map<String, Object> params,
            String keyField, Object keyFieldValue, TypeCode typeCode) throws ProcessingException, LogicException {
        // The extension name is removed whatever the outcome. Without a name no lookup is
        // attempted and null is returned.
        String pxName = (String) params.remove(PARAM_STUDIO_OX_NAME);

        if (!StringUtils.isEmpty(pxName)) {
            // build filter
            FilterCriteriaBuilder builder = new FilterCriteriaBuilder().and()
                    .with(CriteriaBuilder.equal("name", pxName))
                    .with(CriteriaBuilder.equal(keyField, keyFieldValue));

            // Iterates over a copy of the keys because the loop removes entries from params.
            // Removing them from a live key set view during the loop would throw
            // ConcurrentModificationException.
            for (String paramName : new HashSet<>(params.keySet())) {
                if (paramName != null && paramName.startsWith(PARAM_STUDIO_KEY)) {
                    // Skips the row index after the prefix. For PFX_STUDIO_KEY_1_attribute1, the
                    // underscore after "1" is found and "attribute1" becomes the filter field.
                    int i = paramName.indexOf('_', PARAM_STUDIO_KEY.length());
                    String fieldName = paramName.substring(i + 1);
                    Object value = params.remove(paramName);
                    builder.with(CriteriaBuilder.equal(fieldName, value));
                }
            }


            // An id already present in the map wins over the filter that was just built, and no
            // query is sent.
            String typedId = getCachedTypedId(params);
            if (typedId != null) {
                return typedId;
            }

            // finally try to load the item
            Map<String, Object> item = PfxCommonService.fetchAsMap(client, typeCode, builder.create());
            if (item == null) {
                String msg = typeCode.name() + " object was not found";
                throw new LogicException(msg);
            }
            return (String) item.get("typedId");
        }
        return null;
    }

    private static String convertParametersPaDataload(PfxClient client, Map<String, Object> params,
            MetadataCache metadataProvider, TypeCode typeCode) throws ProcessingException, LogicException {
        // Only a datasource name switches this path on. All row-key parameters are then consumed
        // into filters.
        String datamartName = (String) params.remove(PARAM_STUDIO_DS_NAME);
        if (datamartName != null) {
            // Builds one AND filter per row index, keyed by the index string. For example, keys
            // PFX_STUDIO_KEY_0_a and PFX_STUDIO_KEY_0_b end up in the same builder.
            Map<String, FilterCriteriaBuilder> filterMap = new HashMap<>(); // Maps line numbers to filters.
            for (String paramName : new HashSet<>(params.keySet())) {
                if (paramName.startsWith(PARAM_STUDIO_KEY)) {
                    // Source parameters are in form of
                    // 'PFX_STUDIO_KEY_${line}_${fieldName}'
                    int i = paramName.indexOf('_', PARAM_STUDIO_KEY.length());
                    String indexStr = paramName.substring(PARAM_STUDIO_KEY.length(), i);
                    String name = paramName.substring(i + 1);
                    Object value = params.remove(paramName);
                    if (!filterMap.containsKey(indexStr)) {
                        filterMap.put(indexStr, new FilterCriteriaBuilder().and());
                    }
                    filterMap.get(indexStr).with(CriteriaBuilder.equal(name, value));
                }
            }

            // The row filters are joined with OR, so the query returns every selected row.
            FilterCriteriaBuilder fcb = new FilterCriteriaBuilder().or();
            for (FilterCriteriaBuilder f : filterMap.values()) {
                fcb.withSubFilter(f.create());
                fcb.withSubFilter(f.create());
            }

            // Now get the datamart objects
            Map<String, Object> datamart = metadataProvider.getMetasDatamartByName(typeCode, datamartName);
            if (datamart != null) {
                String typedId = (String) datamart.get("typedId");
                List<Map<String, Object>> records = PfxCommonService.fetchDatamart(client, typedId, fcb.create());
                // The fetched rows go to the logic under nature.selectedRows. When no datamart
                // matches, the row-key parameters are gone and nothing is added.
                HashMap<String, Object> nature = new HashMap<>();
                nature.put("selectedRows", records);
                params.put("nature", nature);
                return typedId;
            } else {
                // datamart does not exist
                return null;
            }
        }
        return null;
    }


    /**
     * Rewrites params in place for a run. It removes the studio keys, resolves the context object
     * for each sku through the client (using the cache), and stores the typedId(s) for the logic.
     * The conversion steps assume the map is mutable and that its values have the types being
     * cast.
     */
    public static void convertParameters(CachedEntry cache, PfxClient client, Map<String, Object> params,
            AbstractFormula logic, MetadataCache metadataProvider)
                    throws ProcessingException, LogicException {
        final boolean isWorkflowLogic = logic.isWorkflowLogic();
        String typedId = null;
        List<String> skus;

        // ProductSKU may be a list or a single value. A missing value becomes a one-element list
        // holding null, so the loop below still runs once.
        Object skusObject = params.remove("ProductSKU");
        if (skusObject instanceof List) {
            skus = (List<String>) skusObject;
        } else {
            skus = new ArrayList<>();
            skus.add((String) skusObject);
        }

        // The type code may arrive as the enum itself or as its name. Any other value is treated
        // as no type code, and then none of the branches match.
        final Object typeCodeObj = params.remove(PARAM_STUDIO_TYPE_CODE);
        final TypeCode typeCode =
                typeCodeObj instanceof TypeCode ? (TypeCode) typeCodeObj :
                        typeCodeObj instanceof String ? TypeCode.valueOf((String) typeCodeObj) : null;

        // Workflow logic also needs the submitter, resolved from the submitter name as a USER
        // typedId.
        if (isWorkflowLogic) {
            String submitterTypedId =
                    convertParameterStrings(cache, client, TypeCode.USER, params, PARAM_SUBMITTER_NAME);
            params.put("submitter", submitterTypedId);
        }

        List<String> typedIds = new ArrayList<>();
        // The branch order matters: the header-level type codes are checked first, and the item
        // type codes further down are tried only when the sku is non-empty.
        for (String sku : skus) {

            // Each branch's helper removes the parameters it reads, so on a later sku in the loop
            // those names are no longer present in params.
            if (typeCode == TypeCode.QUOTE) {
                typedId = convertParameterStrings(cache, client, typeCode, params, PARAM_QUOTE_NAME);

            } else if (typeCode == TypeCode.CONTRACT) {
                typedId = convertParameterStrings(cache, client, typeCode, params, PARAM_CONTRACT_NAME);

            } else if (typeCode == TypeCode.REBATEAGREEMENT) {
                typedId = convertParameterStrings(cache, client, typeCode, params, PARAM_REBATE_AGREEMENT_NAME);

            } else if (typeCode == TypeCode.PRODUCT && sku != null && !sku.isEmpty()) {
                typedId = fetchCached(cache, client, typeCode, sku);

            } else if (typeCode == TypeCode.PRICELIST) {
                typedId = convertParameterIdStrings(cache, client, typeCode, params, PARAM_PRICE_LIST_ID);

            } else if (typeCode == TypeCode.REBATETYPE) {
                // Rebate types and records get their dates moved into nature before the name
                // lookup.
                convertRebateDates(params);
                typedId = convertParameterStrings(cache, client, typeCode, params, PARAM_REBATE_TYPE_NAME);

            } else if (typeCode == TypeCode.REBATERECORD) {
                convertRebateDates(params);
                typedId = convertParameterStrings(cache, client, typeCode, params, PARAM_REBATE_RECORD_NAME);

            }else if (typeCode == TypeCode.CONTRACTTERMTYPE) {
                typedId = convertParameterStrings(cache, client, typeCode, params, PARAM_CONTRACT_TERM_TYPE_NAME);

            } else if (typeCode == TypeCode.DMDATAMART || typeCode == TypeCode.DMDATASOURCE
                    || typeCode == TypeCode.DMDATAFEED) {
                typedId = convertParametersPaDataload(client, params, metadataProvider, typeCode);

            } else if (typeCode == TypeCode.PRICERECORD) {
                typedId = convertParameterStrings(cache, client, typeCode, params, "sourceId", "lineId");

            } else if (typeCode == TypeCode.DATACHANGEREQUEST) {
                typedId = convertParameterStrings(cache, client, typeCode, params, PARAM_DATA_CHANGE_REQUEST_NAME);

            } else if (typeCode == TypeCode.CLAIM) {
                typedId = convertParameterStrings(cache, client, typeCode, params, PARAM_CLAIM_NAME);

            } else if (typeCode == TypeCode.MODELRECORD) {
                typedId = convertParameterStrings(cache, client, typeCode, params, PARAM_MODEL_RECORD_NAME);
            } else if (!StringUtils.isEmpty(sku)) {
                // The secondary key is read with get and stays in the map until the final cleanup.
                // The matrix branches run only when it is present.
                String key2 = (String) params.get(PARAM_SECONDARY_KEY);
                if (typeCode == TypeCode.PRICEGRIDITEM) {
                    typedId = convertParameterIdStrings(cache, client, typeCode, params, PARAM_PRICE_GRID_ID, sku);

                } else if (typeCode == TypeCode.MATRIXPRICEGRIDITEM && key2 != null) {
                    typedId = convertParameterIdStrings(cache, client, typeCode, params, PARAM_PRICE_GRID_ID, sku,
                            key2);

                } else if (typeCode == TypeCode.PRICELISTITEM) {
                    typedId = convertParameterIdStrings(cache, client, typeCode, params, PARAM_PRICE_LIST_ID, sku);

                } else if (typeCode == TypeCode.MATRIXPRICELISTITEM && key2 != null) {
                    typedId = convertParameterIdStrings(cache, client, typeCode, params, PARAM_PRICE_LIST_ID, sku,
                            key2);

                } else if (typeCode == TypeCode.MANUALPRICELISTITEM) {
                    typedId = convertParameterIdStrings(cache, client, typeCode, params, PARAM_MANUAL_PRICE_LIST_ID,
                            sku);

                } else if (typeCode == TypeCode.PRODUCTEXTENSION) {
                    typedId = convertParametersObjectExtension(client, params, "sku", sku, typeCode);
                }
            } else if (typeCode == TypeCode.CUSTOMER || typeCode == TypeCode.CUSTOMEREXTENSION) {
                if (typeCode == TypeCode.CUSTOMER) {
                    typedId = convertParameterStrings(cache, client, typeCode, params, "Customer");
                } else {
                    String customerId = (String) params.remove("Customer");
                    typedId = convertParametersObjectExtension(client, params, "customerId", customerId, typeCode);
                }
            }

            // One entry per sku, possibly null. The list's order follows ProductSKU.
            typedIds.add(typedId);
        }

        // If there's more then one typedId, put them as a list.
        if (typedIds.size() > 1) {
            params.put("items", typedIds);
        } else if (typedId != null) {
            params.put(isWorkflowLogic ? "approvable" : "item", typedId);
        }


        // Runs after the lookups because the id helpers read these keys with get rather than
        // remove.
        removeParamsAfterConversion(params);
    }

    /**
     * Removes the id and key parameters that the lookups used, so they are not passed on to the
     * logic run.
     */
    private static void removeParamsAfterConversion(Map<String, Object> params) {
        params.remove(PARAM_PRICE_LIST_ID);
        params.remove(PARAM_PRICE_GRID_ID);
        params.remove(PARAM_MANUAL_PRICE_LIST_ID);
        params.remove(PARAM_SECONDARY_KEY);
    }

    /**
     * Adds an element at index, or replaces it when overwrite is set and the name exists. Without
     * overwrite, an existing name is an IOException and nothing is written.
     */
    public void createElement(AbstractFormulaElement element, int index, boolean overwrite)
            throws IOException {
        // A raw list of element holders. The index from getElementIndexByName is used as a
        // position in this same list.
        List elements = onDiskLogic.getOrCreateElements(); //this is holder List
        int existingElement = onDiskLogic.getElementIndexByName(element.getElementName());
        boolean elementAlreadyExists = existingElement != -1;
        if (!overwrite && elementAlreadyExists) {
            String msg = String.format("Element with name '%s' exists already in logic '%s'!", element.getElementName(),
                    onDiskLogic.getUniqueName());
            throw new IOException(msg);
        }
        // The element's file is written before the in-memory list changes. logic.json is rewritten
        // last, so it reflects the list after the insert.
        writeElementAsFile(element);
        // The old holder is removed first, so index counts positions in the shortened list. For
        // example, replacing the element at 2 with index 2 puts it back in the same place.
        if (overwrite && elementAlreadyExists) {
            elements.remove(existingElement);
        }
        elements.add(index, element.getHolder());
        writeLogicJsonFile();
    }


    /**
     * Create ReplyingSupplierFactory that can be used to find one or more nested objects.
     * @param typeDescriptor type descriptor
     * @param modulePath path
     * @param context processing context
     * @param node single item filter
     * @param filter filter
     * @return ReplyingSupplierFactory
     * @throws LogicException the module cannot be read
     * @throws ProcessingException can't read supplier nor consumer
     */
    public static ReplyingSupplierFactory getReplyingSupplierFactory(TypeDescriptor typeDescriptor, Path modulePath, ProcessingContext context, ObjectNode node, ItemFilter filter) throws LogicException, ProcessingException {
        // Runs one transformation from the module directory into an in-memory consumer. The
        // returned factory then serves the objects read, listed by type name.
        try {
            SupplierFactory supplierFactory = new FS_SupplierFactory(modulePath).with(new FileSystemOpsBase(false, true));

            ReplyingSupplierFactory replyingSupplierFactory = new ReplyingSupplierFactory();
            Transformations transformations = new Transformations(supplierFactory, replyingSupplierFactory.consumerFactory());
            // Without a node, only the item filter limits which objects are read.
            if (node != null) {
                transformations.withSingleItemFilter(typeDescriptor.getName(), node);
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

    /**
     * Reads the logic object at relPath and builds the formula from the first object returned.
     * isShallow is passed on to the read.
     */
    public static AbstractFormula readLogic(Path modulePath, ProcessingContext context, Path relPath, boolean isShallow)
            throws ProcessingException, LogicException {

        try {
            // The type descriptor comes from the relative path, so relPath must be one that
            // TypeDescriptors recognises.
            TypeDescriptor typeDescriptor = TypeDescriptors.fromPath(relPath);
            List<ObjectNode> objects = readObjectsonPath(context, modulePath, relPath, isShallow);
            AbstractFormula logic = AbstractFormula.createLogic(objects.get(0), typeDescriptor, modulePath);
            return logic;
        } catch (IOException | URISyntaxException e) {
            throw new LogicException(e);
        }
    }

    public static List<ObjectNode> readObjectsonPath(ProcessingContext context, Path dir, Path relPath, boolean isShallow)
            throws IOException, URISyntaxException, LogicException {
        // Reading is restricted to relPath inside dir. The in-memory consumer keeps what was read,
        // so it can be listed afterwards by type name.
        SupplierFactory supplierFactory = new FS_SupplierFactory(dir).with(new FileSystemOpsBase(false, true));
        //in memory consumer puts into itself and one can get list
        ReplyingSupplierFactory replyingSupplierFactory = new ReplyingSupplierFactory();
        new Transformations(supplierFactory, replyingSupplierFactory.consumerFactory())
            .with(context)
            .shallow(isShallow)
            .withPathFilter(relPath)
            .transform();

        TypeDescriptor typeDescriptor = TypeDescriptors.fromPath(relPath);
        List<ObjectNode> objects = replyingSupplierFactory.list(typeDescriptor.getName());
        // Having no object at the path is a LogicException, which lets callers take element 0
        // without a size check.
        if (objects.size() < 1) {
            throw new LogicException("Cannot load object " + dir.toString());
        }
        return objects;
    }

    /**
     * Walks the parameters recursively. The value of each configurator-type parameter is converted
     * to a list of ContextParameter and replaced in place. The same list is returned.
     */
    protected static List<ContextParameter> convertConfigurators(List<ContextParameter> contextParameters) {
        for (ContextParameter contextParameter : contextParameters) {
            if (InputType.INLINECONFIGURATOR.name().equals(contextParameter.getType()) ||
                InputType.CONFIGURATOR.name().equals(contextParameter.getType())) {
                // Converted through the mapper, so the value may be raw maps from JSON. Nested
                // configurators inside that list are converted too.
                List<ContextParameter> params = Utils.getObjectMapper().convertValue(contextParameter.getValue(), new TypeReference<List<ContextParameter>>(){});
                convertConfigurators(params);
                contextParameter.setValue(params);
            }
        }
        return contextParameters;
    }

    @Override
    public String toString() {
        // Shows the logic directory when one is set, which makes log messages name the logic.
        return logicDir == null ? super.toString() : logicDir.toString();
    }

    /**
     * Writes the logic's metadata, including the element list that createElement changes.
     */
    public abstract void writeLogicJsonFile() throws IOException;

    /**
     * Writes one element's source as a file. createElement calls this before it updates the
     * element list.
     */
    public abstract void writeElementAsFile(AbstractFormulaElement element)
            throws IOException;


    /**
     * Stores a parameter set under the given file name.
     */
    public abstract <P extends ContextParameter> void writeParamsJson(List<P> params, String fileName)
            throws IOException;

    /**
     * Names of the stored parameter files, for readParamsFile and deleteParamsFile.
     */
    public abstract String[] readParamFiles();

    public abstract List<ContextParameter> readParamsFile(String fileName)
            throws IOException;

    public abstract void deleteParamsFile(String fileName)
            throws IOException;


    /**
     * Finds libraries matching the specified library name in the given calculationLogicDir.
     * Matched libraries can be folders that match libraryName without version, or folders that match libraryName with version.
     */
    public static List<String> getAllMatchedLibraries(Path calculationLogicDir, String libraryName) throws IOException {
        //get all the libraries having library name as libraryName with version format like Library+YYYY-MM-DD
        List<String> matchedLibraries = new ArrayList<String>();
        // Looks only at the direct children of the directory and keeps folders only. A dated name
        // must be exactly libraryName, a plus sign and a yyyy-MM-dd date with year 1000 to 2999.
        // For example, with Lib, "Lib+2021-01-01" matches, and so does "lib" through the
        // case-insensitive check for the plain name.
        try (Stream<Path> paths = Files.find(calculationLogicDir, 1, (path, basicFileAttributes) ->
            (path.toFile().isDirectory() && (path.getFileName().toString().matches(libraryName + "\\+([12]\\d{3}-(0[1-9]|1[0-2])-(0[1-9]|[12]\\d|3[01]))") ||
                    // adding name without version also.
                    libraryName.equalsIgnoreCase(path.getFileName().toString()))))) {
            paths.forEach(path -> {
                matchedLibraries.add(path.getFileName().toString());
            });
        }
        // The order of the names follows Files.find. getLatestLibrary sorts them itself.
        return matchedLibraries;
    }


    /**
     * Iterates over the given library names and returns the latest library
     * with validAfter field <= currentDate, or null if none matches.
     */
    public static AbstractFormula getLatestLibrary(Path modulePath, String uniqueName, List<String> libraryNames) {
        // Sorts the caller's list in place. A plain name comes before its dated forms because it
        // is a prefix, and the ISO dates sort in time order. For example, Lib < Lib+2020-05-10 <
        // Lib+2021-01-01.
        Path calculationLogicDir = modulePath.resolve("CalculationLogic");
        //sorting it will get array in ascending order of version dates.
        // the array will look like [Library_3, Library_3+2020-05-10,  Library_6+2020-10-15, Library_6+2021-01-01]
        Collections.sort(libraryNames);
        AbstractFormula latestFormula = null;
        for (String libraryName : libraryNames) {
            // Keep the last entry that is a library with the given unique name
            // and whose validAfter date is not after the current date.
            Path libraryPath = calculationLogicDir.resolve(libraryName);
            Path relPath = modulePath.relativize(libraryPath);
            try {
                // Reads each candidate shallowly. Because later names overwrite the result, the
                // last one in sorted order that is a library with a matching unique name (ignoring
                // case) and a validAfter of today or earlier is returned.
                AbstractFormula formula = LogicSerializer.readLogic(modulePath, new ProcessingContextImpl(), relPath, true);
                if (formula.getFormulaNatureObject() == FormulaNature.LIBRARY &&
                        formula.getUniqueName().equalsIgnoreCase(uniqueName)) {
                    // validAfter must be an ISO yyyy-MM-dd date. A library valid from today
                    // counts, one valid from tomorrow does not.
                    LocalDate validAfter = LocalDate.parse(formula.getValidAfter());
                    if (validAfter.isBefore(LocalDate.now()) || validAfter.isEqual(LocalDate.now())) {
                        latestFormula = formula;
                    }
                }
            } catch (ProcessingException | LogicException e) {
                // A library that cannot be read is logged and skipped, so one bad folder does not
                // stop the search.
                log.warn("Ignored Library:" + libraryName, e);
            }
        }
        return latestFormula;
    }


    /**
     * Returns true if given name is an accepted Logic directory name
     */
    public static boolean isLogicFolder(String name){
        // Only these two exact folder names count, and the match is case-sensitive.
        return "CalculationLogic".equals(name) || "WorkflowFormula".equals(name);
    }


}
