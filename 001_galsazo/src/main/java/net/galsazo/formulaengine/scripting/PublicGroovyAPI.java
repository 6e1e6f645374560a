package net.galsazo.formulaengine.scripting;

import com.googlecode.genericdao.search.Filter;

import groovy.lang.Closure;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.galsazo.common.api.InputType;
import net.galsazo.common.apibuilder.chart.ChartBuilder;
import net.galsazo.common.dto.creationworkflow.CreationWorkflowDefinition;
import net.galsazo.common.dto.creationworkflow.CreationWorkflowStepDefinition;
import net.galsazo.domain.AttachedDocument;
import net.galsazo.domain.CalculatedFieldSet;
import net.galsazo.domain.Customer;
import net.galsazo.domain.CustomerAssignment;
import net.galsazo.domain.CustomerGroup;
import net.galsazo.domain.LookupTable;
import net.galsazo.domain.ManualPricelist;
import net.galsazo.domain.PartitionedObject;
import net.galsazo.domain.PriceGrid;
import net.galsazo.domain.Pricelist;
import net.galsazo.domain.ProductGroup;
import net.galsazo.domain.RebateRecordSet;
import net.galsazo.domain.Simulation;
import net.galsazo.formulaengine.AbstractProducer;
import net.galsazo.formulaengine.DatamartContext;
import net.galsazo.formulaengine.DatamartRowSet;
import net.galsazo.formulaengine.ModelEvaluator;
import net.galsazo.formulaengine.TableContext;
import net.galsazo.formulaengine.XExpression;
import net.galsazo.formulaengine.optimization.ModelContext;
import net.galsazo.formulaengine.scripting.inputbuilder.InputBuilderFactory;
import net.galsazo.server.dto.SummaryCalculableObjectItem;
import net.galsazo.server.dto.calculation.AttributedResult;
import net.galsazo.server.dto.calculation.ConfiguratorEntry;
import net.galsazo.server.dto.calculation.ConfiguratorEntryArray;
import net.galsazo.server.dto.calculation.ContextParameter;
import net.galsazo.server.dto.calculation.DashboardController;
import net.galsazo.server.dto.calculation.ItemRecommendation;
import net.galsazo.server.dto.calculation.ResultFlexChart;
import net.galsazo.server.dto.calculation.ResultGauge;
import net.galsazo.server.dto.calculation.ResultHighchart;
import net.galsazo.server.dto.calculation.ResultHighmap;
import net.galsazo.server.dto.calculation.ResultMatrix;
import net.galsazo.server.dto.calculation.WrappedResult;
import net.galsazo.service.ItemSummaryQuery;
import net.galsazo.workflowengine.WorkflowInfo;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * When called from Groovy, overloads here are chosen by the runtime types of the arguments. Java
 * callers bind at compile time by declared types. Adding or retyping an overload can therefore
 * reroute calls in existing scripts without any compile error.
 */
public interface PublicGroovyAPI {

    boolean isSyntaxCheck();

    boolean isDebugMode();

    boolean isDistributedMode();

    Map<String, Object> getGlobal();

    void putGlobal(Map<String, Object> value);

    String getCalculationContext();

    List<String[]> getBatchInfo();

    Long getId(Object item);

    Object getElement(String name);

    Object getSecondaryKey();

    Object getBinding(String name);

    Date targetDate();


    Calendar calendar();


    Calendar calendar(Date referenceDate);


    Random random();

    Object datamartCalendar();

    /**
     * @deprecated use the newer call newDatamartSlice()
     */
    @Deprecated
    Object newDatamartSlice();

    Object newDatamartSlice(final String name, final Object... dimensions);

    Filter datamartFilter(final Object keyPredicateMap);

    Object datamartQuery(final Object... namesAndFilters);

    Object datamartLookup(final Object... namesAndFilters);

    DatamartContext getDatamartContext();

    /**
     * The throws clause names plain Exception, so a Java caller must catch or declare Exception as
     * a whole. Groovy does not enforce checked exceptions, so a script sees it unwrapped.
     */
    TableContext getTableContext() throws Exception;

    DatamartRowSet getDatamartRowSet();

    DatamartRowSet getDatamartRowSet(final String name);

    void switchSKUContext(final String sku);

    void resetSKUContextSwitch();

    Object product();

    Object product(final String sku);

    Object product(final String sku, final String attributeOrExtension);

    Object product(final String sku, final String extensionName, final String fieldName, final Object fieldValue);

    Object otherProduct(final String sku, final String attributeOrExtension);

    Object otherProduct(final String sku, final String extensionName, final String fieldName, final Object fieldValue);

    Object otherProduct(final String sku);

    Object productExtension(final String extensionName);

    Object productExtension(final String extensionName, final Filter... dimensions);

    Object productCompetition();

    Object productCompetition(final Filter... dimensions);

    Object productXRef();

    Object rebateAgreementUserEntry(String name, String type);

    Object productXRef(final Filter... dimensions);

    Object customer(final String id);

    /**
     * A second argument of type boolean selects this form. Any String second argument, even
     * "true", binds to readChildIds instead.
     */
    Object customer(final String sku, final boolean optional);

    Object customer(final String id, final String readChildIds);

    Object customer(final String id, final String readChildIds, final boolean optional);

    Object customer(final String id, final String readChildIds, final boolean optional, final String fieldName, final Object fieldValue);

    Object otherCustomer(final String id);

    Object otherCustomer(final String id, final String att);

    /**
     * As with customer, a String third argument cannot reach this form. The optional flag is set
     * only by a boolean in third position.
     */
    Object otherCustomer(final String id, final String att, final boolean optional);

    Object otherCustomer(final String id, final String att, final boolean optional, final String fieldName, final Object fieldValue);

    Object customerExtension(final String extId, final Filter... dimensions);

    Object getCalculableLineItem(Object dataMartOrId, final String itemKey);

    Object getCalculableLineItemResult(Object dataMartOrId, final String... path);

    Object getCalculableLineItemCollection(final String collectionName);

    Object createNewRevision(final String description);

    void addWarning(final String message);

    Object contextByLabel(String label);

    Object vLookup(final String dataSourceName);

    /**
     * Every two-argument call lands here, whatever the key's type. Only three or more String
     * arguments reach the key/value forms.
     */
    Object vLookup(final String dataSourceName, final Object key);

    Object vLookup(final String dataSourceName, final String key1, final String value1);

    Object vLookup(final String dataSourceName, final String key1, final String value1, final String key2);

    Object vLookup(final String dataSourceName, final String key1, final String value1, final String key2, final String value2);

    Object vLookup(final String dataSourceName, final String key1, final String value1, final String key2, final String value2, final String key3);

    Object vLookup(final String dataSourceName, final String key1, final String value1, final String key2, final String value2, final String key3, final String value3);

    Object vLookup(final String dataSourceName, final String key1, final String value1, final String key2, final String value2, final String key3, final String value3, final String key4);

    /**
     * The second argument's type picks the form. A String keyField returns a single Object, while
     * a List of extract fields goes to the next form and returns a Map. In Groovy, named arguments
     * are gathered into a Map placed first, so dimensions must be passed as an explicit map
     * literal.
     */
    Object vLookup(final String dataSourceName, final String keyField, final Map dimensions);

    Map<String, Object> vLookup(final String dataSourceName, final List<String> extractFields, final Map dimensions);

    Object userEntry(final String tag);

    Object decimalUserEntry(final String tag);

    Object integerUserEntry(final String tag);

    Object stringUserEntry(final String tag);

    Object stringUserEntry(final String tag, final String label);

    Object stringUserEntry(final String tag, final String label, final String tooltip);

    Object textUserEntry(final String tag);

    Object textUserEntry(final String tag, final String label);

    Object booleanUserEntry(final String tag);

    Object dateUserEntry(final String tag);

    Object dateRangeUserEntry(final String tag);

    Object timeUserEntry(final String tag);

    Object dateTimeUserEntry(final String tag);

    /**
     * A call with exactly three arguments binds to the tag/label/dataMartEntry form, because
     * fixed-arity matches are preferred over varargs. Three tags cannot be passed that way without
     * an explicit String array.
     */
    Object productGroupEntry(final String... tags);

    Object datamartProductGroupEntry(final String... tags);

    Object productGroupEntry(final String tag, final String label, Object dataMartEntry);

    /**
     * The same arity rule as productGroupEntry applies: three arguments reach the
     * tag/label/dataMartEntry form rather than three tags.
     */
    Object customerGroupEntry(final String... tags);

    Object datamartCustomerGroupEntry(final String... tags);

    Object customerGroupEntry(final String tag, final String label, Object dataMartEntry);

    Object multiTierEntry(final String tag, String... valueList);

    /**
     * A call with a List but no Map of errors falls to this varargs form. The whole List then
     * becomes one single value, not the list of values.
     */
    Object option(final String key, final Object... values);

    Object option(final String key, final List<Object> values, final Map<String, Object> errors);

    /**
     * The same as option: the List form is reached only when an errors Map is also given.
     */
    Object options(final String key, final Object... values);

    Object options(final String key, final List<Object> values, final Map<String, Object> errors);

    Object filterBuilderUserEntry(String tag, String label);

    Object datamartFilterBuilderUserEntry(String tag, String label, Object... type);

    Object pricelist(final String id);

    Object pricelist(final String id, final String att);

    Object pricelist(final String id, final String att, final String customer);

    Object pricelist(final String id, final String att, final String customer, final String product);

    Object pricelistItem(final String id);

    Object pricelistItem(final String id, final String att);

    Object pricelistItem(final String id, final String att, final String customer);

    Object pricelistItem(final String id, final String att, final String customer, final Date time);

    Map<String, Object> getPricelistItem(String id);

    Object bom();

    Object bom(final String subKey);

    Object bom(final String subKey, String altBomName);

    Object bom(final String subKey, String altBomName, String bundleSKU);

    Object bomList();

    Object anyUser(final String id);

    Object user(final String id);

    Object user();

    Object input(final String name);

    Object inputMatrix(final String name, String... columns);

    /**
     * A Map as the second argument selects this keyed form. A String there is taken as the first
     * column of the plain form.
     */
    Object inputMatrix(final String name, Map<String, Object> keys, String... columns);

    Object parsableInputFile(final String tag);

    Object parsableInputFileData(final String tag);

    Object parsableInputFileDataFromHandle(final String handle);

    Object filter(final String key, final Object value);

    Filter filterFromMap(final Map<String, Object> value);

    /**
     * @param key   The key to match
     * @param value The value to match
     */
    Object filter(final String key, final Object value, Object keyClass);

    Filter customerToRelatedObjectsFilter(String customerField, String relatedObjectType);

    Filter relatedObjectToCustomersFilter(final String objectId);

    Filter productToRelatedObjectsFilter(String productField, String relatedObjectType);

    Filter relatedObjectToProductsFilter(final String objectId);

    boolean isUserInGroup(final String userId, final String groupName);

    /**
     * With two arguments this binds to the (s, var) form, so the first string is never read as
     * where. The three-argument form is the only one that takes where.
     */
    void trace(final String where, final String s, final Object var);

    void trace(final String s, final Object var);

    void trace(final Object var);

    void log(final String s, final Object var);

    void log(final Object var);

    /**
     * In a two-argument call the first String is where, not a message, unlike log(s, var) which
     * takes the text first.
     */
    void logInfo(final String where, final Object var);

    void logInfo(final Object var);

    void logWarn(final String where, final Object var);

    void logWarn(final Object var);


    /**
     * Get parameter values - required or optional.
     *
     * @param name            parameter Name
     * @return attribute Values
     */
    ContextParameter getParameter(final String name);

    Map<String, Object> currentContext(final String name);

    Map<String, Object> currentContext(final String name, final String oneOf);

    Map<String, Object> previousContext(final String name);

    Map<String, Object> previousContext(final String name, final String oneOf);

    String contextName();

    String contextType();

    String contextTypedId();

    /**
     * Useful if you don't know the element name in advance (i.e., it comes from a dynamic source) and you actually need to get the actual value from
     * the current item.
     *
     * @param element the name of the target calculable item
     * @param name    property name
     */
    Object getProperty(final Object element, final String name);

    /**
     * Useful if you don't know the element name in advance (i.e., it comes from a dynamic source) and you actually need to get the actual value from
     * the current item.
     *
     * @param element the name of the target calculable item
     * @param name    property name
     */
    Object getPropertyByElementName(final Object element, final String name);

    Object currentItem();

    Object currentItemByElementName(String element);

    Object currentItem(String name);

    Set<Object> contextSkuSet(int howmany);

    int getMaxFindResultsLimit();

    /**
     * A bare int after the table name binds to the limit form. It is never read as a filter.
     */
    List<Object> find(final String table, final Filter... filters);

    List<Object> find(final String table, final int limit, final Filter... filters);

    List<Object> find(final String table, final int maxResults, final String orderBy, final Filter... filters);

    List<Object> find(final String table, final int maxResults, final int offset, final String orderBy, final Filter... filters);

    /**
     * The fifth argument's type chooses this form (List) or the Map form. A literal null there is
     * ambiguous between them, so it must be cast to List or Map.
     */
    List<Object> find(final String table, final int maxResults, final int offset, final String orderBy, final List<String> fieldLimits, final Filter... filters);

    List<Object> find(final String table, final int maxResults, final int offset, final String orderBy, final List<String> fieldLimits, final boolean forward, final Filter... filters);

    List<Object> find(final String table, final int maxResults, final int offset, final String orderBy, final Map<String, String> magic, final boolean forward, final Filter... filters);

    AbstractProducer.ResultIterator stream(final String table, final String orderBy, final Filter... filters);

    /**
     * As with find, a null fields argument is ambiguous between this List form and the Map form
     * below unless cast.
     */
    AbstractProducer.ResultIterator stream(final String table, final String orderBy, final List<String> fields, final Filter... filters);

    AbstractProducer.ResultIterator stream(final String table, final String orderBy, final List<String> fields, final boolean randomOrder, final Filter... filters);

    AbstractProducer.ResultIterator stream(final String table, final String orderBy, final Map<String, String> magic, final boolean randomOrder, final Filter... filters);

    List<Map<String, Object>> namedEntities(List<Object> values);

    /**
     * InterruptedException is checked, so Java callers must catch or declare it. If it is caught,
     * re-setting the thread's interrupt flag keeps the interruption visible to enclosing loops.
     */
    boolean emit(final Object var) throws InterruptedException;

    boolean emitDMScopedObject(final String datasource, final Object var) throws InterruptedException;

    void emitRebateRecords(String loadName, String dataLoadLabel, String dataLoadType, Filter... dataLoadFilters) throws InterruptedException;

    void emitRebateRecords(String loadName, String dataLoadLabel, Filter... dataLoadFilters) throws InterruptedException;

    boolean emitPersistedObject(final String datasource) throws InterruptedException;

    boolean emitPersistedObject(final String datasource, Long attributesLimit) throws InterruptedException;

    int count(final String table, final Filter... filters);

    LookupTable findLookupTable(final String tableName);

    List<Object> findLookupTableValues(final String name, final Filter... filters);

    List<Object> findLookupTableValues(final String name, final String key, final Filter... filters);

    List<Object> findLookupTableValues(final String name, final List<String> extractFields, final String keyField, final Filter... filters);

    List<Object> findLookupTableValues(final String name, final Map<String, Object> derivedFields, final List<String> extractFields, final String keyField, final Filter... filters);

    WorkflowInfo findWorkflowInfo(final String type, final Object id);

    Map<String, Object> findPreviousApprovableState(final String type, final String... userGroupUniqueName);

    WorkflowInfo findPreviousWorkflowInfo(final String type, final String... userGroupUniqueName);

    List<CustomerAssignment> findCustomerAssignments(final String customerAssignmentGroupName);

    List<Pricelist> findPricelists(Date date, String filter);

    List<Simulation> findSimulations(Date date, String filter);

    List<PriceGrid> findPriceGrids(Date date, String filter);

    List<CalculatedFieldSet> findCalculatedFieldSets(Date date, String filter);

    List<ManualPricelist> findManualPricelists(Date date, String filter);

    List<SummaryCalculableObjectItem> findApprovedPricelistItems(String name);

    List<Customer> findCustomersInGroup(CustomerGroup group);

    List<Customer> findCustomersInGroup(CustomerGroup group, int firstResult, String sortField);

    Object getManualOverride(String columnName);

    void removeManualOverride(String columnName);

    void abortCalculation();

    void abortCalculation(boolean noRetry);

    void abortSyntaxCheck();

    void throwException(final String s) throws XExpression;

    void markItemDirty(String columnName);

    void markItemDirty(String itemName, String columnName);

    void markItemDirty();

    void markItemClean();

    void markItemClean(String accessKey, String columnName);

    void markItemClean(String accessKey);

    boolean isSecondPass();

    int getIterationNumber();

    String formatString(String locale, String format, Object... args);

    String formatNumber(String format, Object number);

    /**
     * Only this three-argument form takes a locale, and it goes first, as in formatString. A
     * two-argument call is always read as (format, number).
     */
    String formatNumber(String locale, String format, Object number);

    Object jsonDecode(String str);

    Object jsonDecodeList(String str);

    Object jsonEncode(Object object);

    Object jsonEncode(Object object, boolean pretty);

    void criticalAlert(String text);

    void redAlert(String text);

    void yellowAlert(String text);

    void setAlertMessage(String text);

    ChartBuilder newChartBuilder();

    ResultFlexChart buildFlexChart(Object json);

    ResultFlexChart buildFlexChart(String title, Object json);

    ResultHighchart buildHighchart(final Map<String, ?> config);

    ResultHighmap buildHighmap(final Map<String, ?> config);

    Object newAdaptiveHistogram();

    Object newSystemPortlet(final String id);

    ItemSummaryQuery<Pricelist> getPricelistSummaryQuery();

    ItemSummaryQuery<Simulation> getSimulationSummaryQuery();

    ItemSummaryQuery<PriceGrid> getPriceGridSummaryQuery();

    ItemSummaryQuery<RebateRecordSet> getRebateRecordSummaryQuery();

    List<Map<String, Object>> runSummaryQuery(ItemSummaryQuery<?> summaryQuery);

    ConfiguratorEntry createConfiguratorEntry(InputType inputType, String label);

    ConfiguratorEntry createConfiguratorEntry(InputType inputType, String label, Date updateDate);

    ConfiguratorEntry createConfiguratorEntry();

    ConfiguratorEntryArray createConfiguratorEntryArray(Object... args);

    Object configurator(final String label, final String uniqueName);

    Object configurator(final String label, final String uniqueName, final Object jsonEntries);

    Object configurator(final String label, final String uniqueName, final Object jsonEntries, final Object clazz);

    Object inlineConfigurator(final String label, final String jsonEntries);

    /**
     * This returns java.util.Date, which holds no time zone. The parseDateTime forms return a Joda
     * DateTime, which carries one.
     */
    Date parseDate(final String input, final String format);

    DateTime parseDateTime(final String input, final String format);

    DateTime parseDateTime(final String input, final String format, final int defaultHour, final int defaultMinute);

    Filter createElementNameFilter(String op, Object value, String... es);

    Map<String, Object> getItemCompleteCalculationResults(final String item);

    Map<String, Object> getItemActiveCalculationResults(final String item);

    /**
     * @param url    the connection url
     * @param method GET (POST/PUT not supported)
     * @return @Map with keys 'code' and 'data'
     */
    Object httpCall(final String url, final String method) throws XExpression;

    /**
     * The cached flags are varargs of boxed Boolean, so they may be left out entirely, and by type
     * any element may be null.
     */
    Object boundCall(final String path, final String method, final String bindingName, final Boolean... cached) throws XExpression;

    Object getBoundPartitionNames();

    /**
     * @param url         the connection url
     * @param method      GET, POST, PUT
     * @param contentType either "text/plain" or "application/json"
     * @param body        the text for the contentType
     * @return @Map with keys 'code' and 'data'
     */
    Object httpCall(final String url, final String method, final String contentType, final String body, final Map... headers) throws XExpression;


    /**
     * Add multiple records into a startTable.
     *
     * @param table   the startTable name
     * @param records the unwrapped records
     */
    Object add(final String table, final Map<String, Object> records);


    /**
     * Add or updates multiple records into a startTable.
     *
     * @param table   the startTable name
     * @param records the unwrapped records
     */
    Object addOrUpdate(final String table, final Map<String, Object> records);

    /**
     * Updates multiple records in a startTable.
     *
     * @param table   the startTable name
     * @param records the unwrapped records
     */
    Object update(final String table, final Map<String, Object> records);

    /**
     * Deletes multiple records from a startTable.
     *
     * @param table   the startTable name
     * @param records the unwrapped records
     */
    Object delete(final String table, final Map<String, Object> records);


    /**
     * Sends a notification in the Platform
     */
    void sendPlatformNotification(final String title, final String message);

    /**
     * Sends an e-mail
     *
     * @param to            An email address or a comma separated list of email addresses, list must not include spaces. Prepending a string label in the following format allows to set-up recipients whose emails are not provider specific format@domain.
     * @param subject       The subject of the email.
     * @param body
     */
    void sendEmail(final String to, final String subject, final String body);

    //simple notification, not dashboard-related
    void sendEmail(final String to, final String cc, final String bcc, final String subject, final String body, final String replyTo, final String from, final String attachmentDraftHandle, final Boolean html);

    void customEvent(Object eventType);

    void customEvent(Object eventType, String category);

    /**
     * Triggers a Custom Event, it is sent to the events tablet, so that it can later on be used as a triggering event for Type Workflows based on Custom Events
     *
     * @param eventType
     * @param category
     * @param subtype
     */
    void customEvent(Object eventType, String category, String subtype);

    void customEvent(Object eventType, String category, String subtype, boolean persistEvent);

    Object updateCalculableObjectHeader(String uniqueName, String description);

    AttributedResult attributedResult(Object value);

    WrappedResult wrap(Object value);

    ResultMatrix newMatrix();

    /**
     * A Groovy List or any Collection selects the Collection form. A Java call with no arguments
     * binds to newMatrix(), because fixed arity is preferred over varargs.
     */
    ResultMatrix newMatrix(String... headers);

    ResultMatrix newMatrix(Collection<String> headers);

    ResultGauge newGauge();

    Object dashboard(String key);

    String dashboardWideEvent(String key);

    DashboardController newController();

    /**
     * @param filter              source filter to walk through
     * @param onEveryLeafFilter   closure receiving AbstractCondition everywhere is a leaf
     * @param onEveryGroupFilter  closure receiving the composition of sub-filters each time a node group is found
     * @param isEqOrApplicativeOr setup to true if the order constraint is preserved while walking
     * @return filter unchanged
     */
    Filter walkFilter(Filter filter, Closure<?> onEveryLeafFilter, Closure<?> onEveryGroupFilter, boolean isEqOrApplicativeOr);

    Object findDataLoad(String name, String type, String status);

    Object findRebateRecordLoad(String loadName);

    String currentPartitionName();

    DateTimeZone getTimeZone(final String s);

    String uuid(int length);

    String uuid(int length, int groupSize);

    String uuid();

    /**
     * Generates a multi key from given values.
     *
     * @param values
     */
    Object multiKey(Object... values);

    Map<String, String> roles();

    /**
     * IllegalAccessException is checked, so Java callers must handle it.
     */
    String entityRef(PartitionedObject obj) throws IllegalAccessException;

    /**
     * The primitive double return can never be null, so a caller always receives a number.
     */
    double evalExpression(String expr);

    /**
     * Cache values are Strings only by type, so structured data has to be turned into a String
     * before it is stored.
     */
    void setSharedCache(final String key, final String value);

    String getSharedCache(final String key);

    void removeSharedCache(final String key);

    String base64Encode(final String text);

    String base64Decode(final String text);

    List<?> getProductReferences(final String relatedProductList, final Set<String> conditionFields);

    List<String> getSkusFromProductGroup(ProductGroup productGroup);

    List<String> getCustomerIdsFromCustomerGroup(CustomerGroup customerGroup);

    String getLocale();

    String getBaseURL();

    /* Intelligent Creation methods */
    CreationWorkflowDefinition newCreationWorkflow();

    CreationWorkflowStepDefinition newCreationWorkflowStep();

    Map<String, List<String>> findNextRevUNs(final String name, final String... fields);

    ClaimContext getClaimContext();

    /**
     * This returns a boxed Boolean. A Java caller unboxing a null result gets a
     * NullPointerException, while Groovy truth treats null as false.
     */
    Boolean isFullListCalculation();

    /* Calculation Background Tasks methods */
    Long triggerPriceGridCalculation(final Long gridId, final Map<String, Object> options);

    Long triggerCFSCalculation(final Long cfsId);

    Map currentContext();

    /**
     * With this method we will be always resetting the item passed.
     * While using the new column value detection currentItem.getFieldNames() will always act on the original properties
     * in our calculationFlow. The new columns (set while calculation with `currentItem.newColumn =` are not set
     * in the dataSource but are still unknown. These columns are now found with the first currentItem.getFieldNames()
     * call but then these fieldnames are cashed so any further call on .getFieldNames() does not have the columns.
     * This method is the workaround to adjust the changes on that item
     * @param columnsToReset, If nothing is being passed then all columns are going to be reset
     */
    void resetCurrentItemFields(String... columnsToReset);

    /*
    * Apply advanced product filter logic
    * Possible values for expression: AND, OR
    */
    List<Filter> evalProductFilterLogic(String expression, String filter);

    /*
     * Apply advanced customer filter logic
     * Possible values for expression: AND, OR
     */
    List<Filter> evalCustomerFilterLogic(String expression, String filter);

    Object createOrUpdatePricegridInputAttribute(String attributeName, String columnName,  String sqlExpression, Long rowIndex);

    Object removePricegridInputAttribute(Long attributeId);

    Object createOrUpdatePricelistInputAttribute(String attributeName, String columnName,  String sqlExpression, Long rowIndex);

    Object removePricelistInputAttribute(Long attributeId);

    Object setPricegridCalculationOutput(Long rowIndex, String columnName, String label, String value, String type);

    void removePricegridCalculationOutput(Long rowIndex, String columnName);

    Object setPricegridCalculationChart(Map<String, ?> template, Long rowIndex);

    Object setPricelistCalculationOutput(Long rowIndex, String columnName, String label, String value, String type);

    void removePricelistCalculationOutput(Long rowIndex, String columnName);

    Object setPricelistCalculationChart(Map<String, ?> template, Long rowIndex);

    InputBuilderFactory inputBuilderFactory();

    ItemRecommendation newItemRecommendation(String sku, Double score);

    List<AttachedDocument> findAttachedDocuments(String filterKey, String filterValue, Filter... filters);

    ModelEvaluator modelEvaluator(String meName);

    ModelContext model(String meName);

    /**
     * A Java caller holding a String in an Object-typed variable binds here, not to the String
     * overload below. Groovy dispatches by runtime type and so reaches the String form.
     */
    void writeKV(String table, Map<String, Object> key, Object blob);

    // optimized, bypass JSON
    void writeKV(String table, Map<String, Object> key, String blob);

    void writeKVBulk(String table, List<String> keyFields, List<List> batch);

    String getKV(String table, Map<String, Object> key);

    List<Map<String, Object>> fetchKV(String table, Map<String, Object> keyPartial, int maxResults);
}
