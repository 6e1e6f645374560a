package net.galsazo.common.api;

public class GalsaZoInterface {
    public static final String FIELD_CLAIM_ID = "claimId";
    public static final String FIELD_CLAIM_ITEM_CONTRACT_UNIQUENAME = "contractUniqueName";
    public static final String FIELD_CLAIM_ITEM_QUOTE_UNIQUENAME = "quoteUniqueName";
    public static final String FIELD_CLAIM_ITEM_ENDCUSTOMERID = "endCustomerId";

    public static final String FIELD_CLAIM_ITEM_QUANTITY = "quantity";

    public static final String FIELD_CLAIM_STATUS = "claimStatus";

    public static final String FIELD_CLT_SHEETNAME = "sheetName";
    public static final String FIELD_CLT_ALLOCATION_FORMULA = "allocationFormulaName";
    public static final String FIELD_CLT_VALIDATION_STATE_ELEMEMT_NAME = "validationStateElementName";
    public static final String FIELD_CLR_SOURCEID = "sourceId";
    public static final String FIELD_CLR_ITEMCOUNT = "itemCount";

    public static final String FIELD_CALCULATION_STATUS = "calculationStatus";

    public static final String FIELD_PLPGTT_HEADERTYPEUNIQUENAME = "headerTypeUniqueName";
    public static final String FIELD_PLPGTT_HEADERFORMULANAME = "headerFormulaName";
    public static final String FIELD_PLPGTT_DEFAULTVIEWPREF = "preferences";
    public static final String FIELD_PLPGTT_TYPE = "targetType";
    
    //All of these fields relate to the Period
    public static final String FIELD_CAL_CALCULABLETYPEDID = "calculableTypedId";
    public static final String FIELD_CAL_CALCULABLELABEL = "calculableLabel";
    public static final String FIELD_CAL_STARTDATE = "startDate";
    public static final String FIELD_CAL_PERIOD = "period";
    public static final String FIELD_CAL_INTERVAL = "interval";
    
    //PFX flavored DealPlan
    public static final String FIELD_DEALPLAN_TYPE = "dealPlanType";
	public static final String FIELD_DEALPLAN_LINKED_TYPEDIDS = "linkedTypedIds";
	public static final String FIELD_DEALPLANROUND_NEGOTIATIONDATE = "negotiationDate";
	public static final String FIELD_DEALPLANTYPE_HEADERFORMULANAME = "headerFormulaName";

	//PFX flavored loadData
	public static final String FIELD_LOADDATA_DIGEST = "digest";
	public static final String FIELD_LOADDATA_HEADER = "header";
	public static final String FIELD_LOADDATA_DATA = "data";
	public static final String FIELD_LOADDATA_OPTIONS = "options";
    public static final String FIELD_LOADDATA_OPTIONS_IGNOREDUPLICATES = "ignoreDuplicates";
    public static final String FIELD_LOADDATA_OPTIONS_DIRECT2DS = "direct2ds";
    
    //Service compensation constants
    public static final String SC_DEFAULT_RECORDSET_LABEL = "Default";
    public static final String FIELD_SC_COMPENSATIONHEADERTYPE = "compensationHeaderType";
    public static final String FIELD_SC_COMPENSATIONHEADERTYPEUN = "compensationHeaderTypeUN";
    public static final String FIELD_SC_COMPENSATIONRECORDSETID = "compensationRecordSetId";
    public static final String FIELD_SC_CORSOURCEID = "sourceId";
    public static final String FIELD_SC_CORSOURCEID_NOREV = "sourceIdNoRev";
    public static final String FIELD_SC_COMPENSATIONCONDITIONTYPEUN = "compensationConditionTypeUN";
    public static final String FIELD_SC_COMPENSATIONCONDITIONTYPE = "compensationConditionType";
    public static final String FIELD_SC_COCOMPENSATIONRECORDSETLABEL = "compensationRecordSetLabel";
    public static final String FIELD_SC_STARTDATE = "startDate";
    public static final String FIELD_SC_ENDDATE = "endDate";
    public static final String FIELD_SC_PAYOUTDATE = "payoutDate";
    public static final String FIELD_SC_COR_INTEGRATION_STATUS = "intgStatus";
    public static final String FIELD_SC_COR_INTEGRATION_STATUSDETAILS = "intgStatusDetails";
    public static final String FIELD_SC_COR_INTEGRATION_STATUSERPREFERENCE = "intgStatusErpReference";
    // Compensation AR
    public static final String FIELD_SC_AR_COMPENSATION_TYPE = "compensationType";
    public static final String FIELD_SC_AR_COMPENSATION_TYPE_UN = "compensationTypeUN";
    public static final String FIELD_SC_AR_CR_UNIQUENAME = "compensationRecordUN";

    // Seller related fields
    public static final String FIELD_SELLER_NAME = "sellerName";
    public static final String FIELD_SELLER_ID = "sellerId";
    public static final String FIELD_SELLERGROUP = "sellerGroup";
    public static final String FIELD_SELLERFIELDLABEL = FIELD_SELLERGROUP + ".sellerFieldLabel";
    public static final String FIELD_SELLERFIELDVALUE = FIELD_SELLERGROUP + ".sellerFieldValue";
    public static final String FIELD_SELLERFILTERSTRING = FIELD_SELLERGROUP + ".sellerFilterString";
    public static final String FIELD_SELLERFILTERLABEL = FIELD_SELLERGROUP + ".label";

    //DataMartConstants
    public static final String FIELD_DM_MESSAGES = "messages";
    public static final String FIELD_DM_DEPLOYED = "deployed";
    public static final String FIELD_DM_VIEW = "view";
    public static final String PARAM_DM_SOURCE$QUERY = "source$query";
    public static final String PARAM_DM_QUERY = "query";
    public static final String PARAM_DM_QUERYDTO = "queryDto";
    public static final String PARAM_DM_QUERIES = "queries";
    public static final String PARAM_DM_JOINKEYS = "joinKeys";
    public static final String PARAM_DM_DATAMART = "datamart";
    public static final String PARAM_DM_SOURCE = "source";
    public static final String PARAM_DM_FORMULA = "formula";
    public static final String PARAM_DM_PROJECTIONS = "projections";
    public static final String PARAM_DM_NAME = "name";
    public static final String PARAM_DM_DOROLLUP = "rollup";
    public static final String PARAM_DM_ADVANCED_PROJECTION = "advancedProjection";
    public static final String PARAM_DM_FUNCTION = "function";
    public static final String PARAM_DM_EXPRESSION = "expression";
    public static final String PARAM_DM_PARAMETERS = "parameters";
    public static final String PARAM_DM_DEFAULT = "default";
    public static final String PARAM_DM_PIVOT = "pivot";
    public static final String PARAM_DM_COMPARE = "compare";  
    public static final String PARAM_DM_FILTER = "filter";
    public static final String PARAM_DM_AGGREGATEFILTER = "aggregateFilter";
    public static final String PARAM_DM_DIMFILTERS = "dimensionFilters";
    public static final String PARAM_DM_OPTIONS = "options";
    
    public static final String PARAM_DM_DISTINCT_VALUES = "distinctValues";
    public static final String PARAM_DM_DISCRETIZATION = "discretization";
    public static final String PARAM_DM_DISTRIBUTION = "distribution";
    public static final String PARAM_DM_NORMALIZATION = "normalization";
    public static final String PARAM_DM_REGRESSION = "regression";
    public static final String PARAM_DM_STATISTICS = "statistics";
    public static final String PARAM_DM_SELECTDATA = "selectData";
    public static final String PARAM_DM_BINS = "bins";
    public static final String PARAM_DM_CURRENCYCODE = "currency";
    
    // query options
    public static final String PARAM_DM_ROWLIMIT = "limit";
    public static final String PARAM_DM_DISTINCTROWS = "distinctRows";

    // runtime schema request params
    public static final String PARAM_DM_SCHEMA_RESERVEDWORDS = "reservedWords";
    public static final String PARAM_DM_SCHEMA_CURRENCIES = "currencies";
    public static final String PARAM_DM_SCHEMA_UOMS = "uoms";
    
    public static final String PARAM_MAXDEPTH = "maxDepth";
    public static final String PARAM_MAXNODES = "maxNodes";
    
    public static final String FIELD_DM_NAME = "name";

    // other important constants
    public static final String FIELD_DM_DIMVALUE_OTHER = "[Other]";
    public static final String FIELD_DM_DIMVALUE_NA = "[N/A]";
    public static final String FIELD_DM_NUMVALUE_NaN = "NaN";
    
    // distribution
    public static final String FIELD_DM_BINFREQUENCY = "binFreq";
    public static final String FIELD_DM_BINLABEL = "binLabel";
    
    //Chart fields
    public static final String FIELD_DM_CHARTTYPE = "chartType";
    public static final String FIELD_DM_VISIBILITY = "visibility";
    public static final String FIELD_DM_CHARTDESCRIPTION = "description";
    public static final String FIELD_DM_CHARTDEFINITION = "chartDefinition";
    public static final String FIELD_DM_EXTERNALCHARTDEFINITION = "externalChartDefinition";

    // DataLoadConstants
    public static final String FIELD_DM_DEFAULTDATALOAD = "isDefault";
    public static final String FIELD_DM_DATALOADTYPE = "type";
    public static final String FIELD_DM_TARGETNAME = "targetName";
    public static final String FIELD_DM_SOURCENAME = "sourceName";
    public static final String FIELD_DM_INCLOADDATE = "incLoadDate";
    public static final String FIELD_DM_CONTINUOUS = "continuous";
    public static final String FIELD_DM_DTOFILTER = "dtoFilter";
    public static final String FIELD_DM_DTOSOURCEFILTER = "dtoSourceFilter";

    // DataMartConstants
    public static final String FIELD_DM_SORTBY = "sortBy";
    public static final String FIELD_DM_FIELDS = "fields";
    
    // loadData API
    public static final String FIELD_DM_ACTIONUUID = "actionUUID";
    
    // includes
    public static final String FIELD_DM_DATALOADS = "dataLoads";
    public static final String FIELD_DM_FCS = "fieldCollections";
    public static final String FIELD_DM_QUERIES = "queries";

    // auditing
    public static final String FIELD_DM_LASTDATAMODDATE = "lastDataModificationDate";
    
    // pfx response tags
    public static final String FIELD_DM_ROWCOUNT = "rowCount";
    
    // runtime query response tags
    public static final String FIELD_DM_SUMMARY = "summary";
    public static final String FIELD_DM_SUMMARY_DISTINCT_VALUES_PREFIX = "distinctValuesFor_";
    public static final String FIELD_DM_SUMMARY_DISTINCT_VALUES_TOTALS_PREFIX = "distinctValuesTotalsFor_";
    public static final String FIELD_DM_SUMMARY_PROJECTIONS = "projections";
    public static final String FIELD_DM_SUMMARY_FORMULA = "formula";
    public static final String FIELD_DM_SUMMARY_MESSAGES = "messages";
    
    public static final String FIELD_DM_SUMMARY_SUM = "Sum";
    public static final String FIELD_DM_SUMMARY_MEAN = "Mean";
    public static final String FIELD_DM_SUMMARY_MIN = "Min";
    public static final String FIELD_DM_SUMMARY_MAX = "Max";
    public static final String FIELD_DM_SUMMARY_AVG = "Avg";
    public static final String FIELD_DM_SUMMARY_STD = "Std";
    public static final String FIELD_DM_SUMMARY_LRA = "LRa";
    public static final String FIELD_DM_SUMMARY_LRB = "LRb";
    public static final String FIELD_DM_SUMMARY_ERA = "ERa";
    public static final String FIELD_DM_SUMMARY_ERB = "ERb";
    public static final String FIELD_DM_SUMMARY_BINW = "BinW";
    public static final String FIELD_DM_SUMMARY_QUANTILEPREFIX = "Q";
    public static final String FIELD_DM_SUMMARY_HISTOGRAM = "Hist";
    public static final String FIELD_DM_SUMMARY_COUNT = "Count";
    public static final String FIELD_DM_SUMMARY_NA = "NA";
    public static final String FIELD_DM_SUMMARY_DISTINCT = "Distinct";


    //DataModelMapping
    public static final String FIELD_DMM_ISSIMPLEMODEL = "isSimpleModel";
    public static final String FIELD_DMM_ROOTMODELSOURCENAME = "rootModelSourceName";
    
    public static final String FIELD_DMM_MODELTYPE_UNIQUENAME = "modelTypeUN";
    
    //For dataLoad ModelType
    public static final String FIELD_MODELTYPE_NATURE_UNIQUENAME = "modelNatureUN";
    public static final String FIELD_MODELTYPE_DEF = "modelTypeDef";
    public static final String FIELD_MODELTYPE_DEFJSON = "modelTypeDefJson";
    
    //Model Nature for calculation formula groups
    public static final String MODELNATURE_SEGMENTATION = "Segmentation";
    public static final String MODELNATURE_OPTIMIZATIONENGINE = "OptimizationEngine";
    public static final String MODELNATURE_GENERIC = "Generic";
    
    public static final String FIELD_CONFIGURATION_JSON = "configurationJson"; 

    //statistics
    public static final String PARAM_DM_STATISTICS_MIN = "min";
    public static final String PARAM_DM_STATISTICS_MAX = "max";
    public static final String PARAM_DM_STATISTICS_QUANTILE_PREFIX = "q";
    public static final String PARAM_DM_STATISTICS_IQR_SUSPECTED_OUTLIERS = "iqrSO";
    public static final String PARAM_DM_STATISTICS_IQR_OUTLIERS = "iqrO";
    public static final String PARAM_DM_STATISTICS_IQR_LOWER_INNER_FENCE = "iqrLIF";
    public static final String PARAM_DM_STATISTICS_IQR_UPPER_INNER_FENCE = "iqrUIF";
    public static final String PARAM_DM_STATISTICS_IQR_LOWER_OUTER_FENCE = "iqrLOF";
    public static final String PARAM_DM_STATISTICS_IQR_UPPER_OUTER_FENCE = "iqrUOF";

    public static final String DM_STATISTICS_MIN_PROJ_ALIAS_SUFFIX = "_min";
    public static final String DM_STATISTICS_MAX_PROJ_ALIAS_SUFFIX = "_max";
    public static final String DM_STATISTICS_QUANTILE_PROJ_ALIAS_SUFFIX = "_q";
    public static final String DM_STATISTICS_IQR_SUSPECTED_OUTLIERS_PROJ_ALIAS_SUFFIX = "_iqr_so";
    public static final String DM_STATISTICS_IQR_OUTLIERS_PROJ_ALIAS_SUFFIX = "_iqr_o";
    public static final String DM_STATISTICS_IQR_LOWER_INNER_FENCE_PROJ_ALIAS_SUFFIX = "_iqr_lif";
    public static final String DM_STATISTICS_IQR_UPPER_INNER_FENCE_PROJ_ALIAS_SUFFIX = "_iqr_uif";
    public static final String DM_STATISTICS_IQR_LOWER_OUTER_FENCE_PROJ_ALIAS_SUFFIX = "_iqr_lof";
    public static final String DM_STATISTICS_IQR_UPPER_OUTER_FENCE_PROJ_ALIAS_SUFFIX = "_iqr_uof";


    //Constants
    public static final String DM_TIMEFIELD_PLACEHOLDER = "<timeField>";
    
    // DataMart Formula Groups
    // This is additional to the PFX FormulaElementGroups

    public static final String FORMULAELEMENTGROUP_DM_INIT = "init";
    public static final String FORMULAELEMENTGROUP_DM_ROW = "row";
    public static final String FORMULAELEMENTGROUP_DM_SUMMARY = "summary";
    // Rebates and Accruals related formula groups
    public static final String FORMULAELEMENTGROUP_RM_AGREEMENT = "agreement";
    public static final String FORMULAELEMENTGROUP_RM_AGREEMENT_READONLY = "agreementReadOnly";
    public static final String FORMULAELEMENTGROUP_RM_REBATERECORD = "rebateRecord";
    // Distribution Groups
    public static final String FORMULAELEMENTGROUP_DIST_CALCULATION = "calculation";
    public static final String FORMULAELEMENTGROUP_DIST_CALCULATION_INIT = "calculation-init";
    public static final String FORMULAELEMENTGROUP_DIST_CALCULATION_SUMMARY = "calculation-summary";
    // Model Groups
    public static final String FORMULAELEMENTGROUP_MODEL_DEFINITION = "definition";
    public static final String FORMULAELEMENTGROUP_MODEL_CALCULATION = "calculation";
    public static final String FORMULAELEMENTGROUP_MODEL_CALCULATION_INIT = "calculation-init";
    public static final String FORMULAELEMENTGROUP_MODEL_CALCULATION_SUMMARY = "calculation-summary";
    public static final String FORMULAELEMENTGROUP_MODEL_ANALYSIS = "analysis";
    public static final String FORMULAELEMENTGROUP_MODEL_EVAL = "evaluation";
    public static final String FORMULAELEMENTGROUP_MODEL_FINALIZATION = "finalization";
    public static final String FORMULAELEMENTGROUP_MODEL_RECORD = "record";

    public static final String FORMULAELEMENTGROUP_MODEL_PARALLEL_CALCULATION_INIT = "calculation-init";
    public static final String FORMULAELEMENTGROUP_MODEL_PARALLEL_CALCULATION_ITEM = "calculation-item";
    public static final String FORMULAELEMENTGROUP_MODEL_PARALLEL_CALCULATION_SUMMARY = "calculation-summary";

    // Service compensation
    public static final String FORMULAELEMENTGROUP_SC_COMPENSATION = "compensation";
    public static final String FORMULAELEMENTGROUP_SC_COMPENSATION_READONLY = "compensationReadOnly";
    public static final String FORMULAELEMENTGROUP_SC_COMPENSATIONRECORD = "compensationRecord";
    public static final String FORMULAELEMENTGROUP_SC_GENERATE_COMPENSATION_RECORDS = "generateCompensationRecords";
    public static final String FORMULAELEMENTGROUP_SC_GENERATE_ACCRUAL_RECORDS = "generateAccrualRecords";

    //Context Parameters Constants
    public static final String CONTEXTPARAMGROUP_FIXED = "fixed";
    public static final String CONTEXTPARAMGROUP_MAPPING = "mapping";
    public static final String CONTEXTPARAMGROUP_SCENARIO = "scenario";
    
   //Calculation Matrices Constants
    public static final String FIELD_CM_CONTENT = "content";
    public static final String FIELD_CM_SETTINGSNAMES = "settingsNames";  
    
    //Calculation Results
    public static final String FIELD_CALCRESULT_WARNINGS = "warnings";
    public static final String FIELD_CALCRESULT_RESULTNAME = "resultName";
    public static final String FIELD_CALCRESULT_RESULTLABEL = "resultLabel";
    public static final String FIELD_CALCRESULT_LABELTRANSLATIONS = "labelTranslations";
    public static final String FIELD_CALCRESULT_RESULTDESCRIPTION = "resultDescription";
    public static final String FIELD_CALCRESULT_RESULT = "result";
    public static final String FIELD_CALCRESULT_RESULTMESSAGE = "resultMessage";
    public static final String FIELD_CALCRESULT_RESULTTYPE = "resultType";
    public static final String FIELD_CALCRESULT_ISOVERRIDABLE = "overridable";
    public static final String FIELD_CALCRESULT_ISOVERRIDDEN = "overridden";
    public static final String FIELD_CALCRESULT_SUFFIX = "suffix";
    public static final String FIELD_CALCRESULT_OVERRIDEVALUEOPTIONS = "overrideValueOptions";

    //Alert Calculation Result special
    public static final String FIELD_CALCRESULT_ALERT_MESSAGE = "alertMessage";
    public static final String FIELD_CALCRESULT_RESULT_GROUP = "resultGroup";
    public static final String FIELD_CALCRESULT_ALERT_TYPE = "alertType";
    public static final String FIELD_CALCRESULT_CSS = "cssProperties";
    
    //Generated Result Matrix Chart Special
    public static final String FIELD_CALCRESULT_RESULT_GENERATEDSAVEDCHART = "generatedSavedChart";
    public static final String FIELD_CALCRESULT_RESULT_FLEXCHART = "flexChart";
    public static final String FIELD_CALCRESULT_RESULT_FLEXCHART_BASETEMPLATE = "baseTemplateToUse";
    public static final String FIELD_CALCRESULT_RESULT_HIGHCHART_DEFINITION = "chartDefinition";//the template/definiton that will be processed
    public static final String FIELD_CALCRESULT_RESULT_HIGHCHART_DATATAB = "showDataTab";//Used to set whether the datatable will be shown
    public static final String FIELD_CALCRESULT_RESULT_HIGHCHART_DATAHEADERS = "dataHeaders";//The headers to use on the datatable
    //The Result Matrices to reference for the definition
    public static final String FIELD_CALCRESULT_RESULT_HIGHCHART_RESULTMATRICES = "resultMatrixList";
    //Any modules that need to be used in this part of the chart
    public static final String FIELD_CALCRESULT_RESULT_HIGHCHART_MODULES = "modulesList";
    // Just as above, but for Highcharts map chart, that can use a list of map files
    public static final String FIELD_CALCRESULT_RESULT_HIGHMAP_MAPS = "mapsList";
    

    
    //Used for customizing the actual settings on the chart
    public static final String FIELD_CHARTCONTROLLEROPTIONS = "controllerOptions";    
    //Turn on or off the generic filter
    public static final String FIELD_CHARTCONTROLLER_EDITGENERICFILTER = "showGenericFilter";
    //Turn on or off the editing of the dimension filters and values
    public static final String FIELD_CHARTCONTROLLER_EDITDIMFILTERS = "showDimFilters";
    //Allow changing of Dimension Filters
    public static final String FIELD_CHARTCONTROLLER_DEFINEDIMFILTERS = "defineDimFilters";
 
    
    
    // Context Parameters fields
    public static final String FIELD_CONTEXTPARAM_NAME = "name";
    public static final String FIELD_CONTEXTPARAM_VALUE = "value";
    public static final String FIELD_CONTEXTPARAM_LABEL = "label";
    public static final String FIELD_CONTEXTPARAM_LABELTRANSLATIONS = "labelTranslations";
    public static final String FIELD_CONTEXTPARAM_GROUP = "group";
    public static final String FIELD_CONTEXTPARAM_URL = "URL";
    public static final String FIELD_CONTEXTPARAM_CONFIG_DATATYPE = "dataType";
    public static final String FIELD_CONTEXTPARAM_CONFIG_INPUTTYPE = "inputType";
    public static final String FIELD_CONTEXTPARAM_CONFIG_FORMATTYPE = "formatType";
    
    


}
