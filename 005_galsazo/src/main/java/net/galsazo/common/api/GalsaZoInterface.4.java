package net.galsazo.common.api;

public class GalsaZoInterface {
  // Contextual Parameter Configuration element and attribute names
  public static final String FIELD_CONTEXTPARAM_CONFIG_FROM = "from";
  public static final String FIELD_CONTEXTPARAM_CONFIG_TO = "to";
  public static final String FIELD_CONTEXTPARAM_CONFIG_VALUES = "values";
  public static final String FIELD_CONTEXTPARAM_CONFIG_LABELS = "labels";
  public static final String FIELD_CONTEXTPARAM_CONFIG_TYPECODE = "typeCode";
  public static final String FIELD_CONTEXTPARAM_CONFIG_DM_FULL_NAME = "dmFullName";
  public static final String FIELD_CONTEXTPARAM_CONFIG_DM_SOURCE_NAME = "dmSourceName";
  public static final String FIELD_CONTEXTPARAM_CONFIG_DM_FIELD_KINDS = "dmFieldKinds";
  public static final String FIELD_CONTEXTPARAM_CONFIG_DM_FIELD_TYPES = "dmFieldTypes";
  public static final String FIELD_CONTEXTPARAM_CONFIG_FILTERFORMULA = "filterFormula";
  public static final String FIELD_CONTEXTPARAM_CONFIG_TARGETPAGE = "targetPage";
  public static final String FIELD_CONTEXTPARAM_CONFIG_TARGETPAGESTATE = "targetPageState";
  public static final String FIELD_CONTEXTPARAM_CONFIG_TARGETPAGECOMPONENT = "targetPageComponent";
  public static final String FIELD_CONTEXTPARAM_CONFIG_PASEARCHABLE = "paSearchable";
  public static final String FIELD_CONTEXTPARAM_CONFIG_CALCCTX = "calculationContext";
  public static final String FIELD_CONTEXTPARAM_REQUIRED = "required";
  public static final String FIELD_CONTEXTPARAM_ALWAYS_EDITABLE = "alwaysEditable";

  public static final String FIELD_CONTEXTPARAM_CONFIG_FILTERFORMULA_NAME = "name";
  public static final String FIELD_CONTEXTPARAM_CONFIG_FILTERFORMULA_PARAM = "param";


  // Formula Syntax check message structure
  public static final String FIELD_SYNTAXCHECK_MESSAGE       = "message";
  public static final String FIELD_SYNTAXCHECK_START         = "startPosition";
  public static final String FIELD_SYNTAXCHECK_END           = "endPosition";


  // Logger field names
  public static final String FIELD_LOG_LEVEL                 = "level";
  public static final String FIELD_LOG_TIMESTAMP             = "timestamp";
  public static final String FIELD_LOG_THREADNAME            = "threadName";
  public static final String FIELD_LOG_LOGGERNAME            = "loggerName";
  public static final String FIELD_LOG_USERNAME              = "userName";
  public static final String FIELD_LOG_URI                   = "requestURI";
  public static final String FIELD_LOG_MARKER                = "marker";
  public static final String FIELD_LOG_CLIENTIP              = "clientIP";
  public static final String FIELD_LOG_DETAILS               = "details";
  public static final String FIELD_LOG_TARGETNAME            = "targetObjectName";
  public static final String FIELD_LOG_TARGETTYPE            = "targetObjectType";
  public static final String FIELD_LOG_ACTION                = "action";


  // Job Status Tracker fields names
  public static final String FIELD_JOBSTATUSTRACKER_PROGRESS         = "progress";
  public static final String FIELD_JOBSTATUSTRACKER_MESSAGES         = "messages";
  public static final String FIELD_JOBSTATUSTRACKER_THREADUUID       = "threadUUID";
  public static final String FIELD_JOBSTATUSTRACKER_TYPE             = "trackerType";
  public static final String FIELD_JOBSTATUSTRACKER_NODE             = "processingNode";
  public static final String FIELD_JOBSTATUSTRACKER_TARGET           = "targetObject";
  public static final String FIELD_JOBSTATUSTRACKER_CONCKEY          = "concurrencyKey";
  public static final String FIELD_JOBSTATUSTRACKER_CALCCTX          = "calculationContext";
  public static final String FIELD_JOBSTATUSTRACKER_START            = "processingStart";
  public static final String FIELD_JOBSTATUSTRACKER_END              = "processingEnd";
  public static final String FIELD_JOBSTATUSTRACKER_JOBNAME          = "jobName";
  public static final String FIELD_JOBSTATUSTRACKER_CANCELREQUESTED  = "cancelRequested";

  // Job params
  public static final String PARAM_NOTIFY_USER_WHEN_FINISHED         = "notifyWhenFinished";

  // Archive data structures
  public static final String FIELD_CLUSTER = "cluster";
  public static final String FIELD_NODE = "node";
  public static final String FIELD_ARCHIVENAME = "archiveName";
  public static final String FIELD_SOURCEARCHIVE = "sourceArchive";
  public static final String FIELD_ARCHIVETYPE = "archiveType";
  public static final String FIELD_KEEPUNKNOWNMETALINKS = "keepUnknownMetaLinks";

  public static final String FIELD_MASS_UPDATE_TYPE = "massUpdateType";

  // JobTrigger fields
  public static final String FIELD_JOBTRIGGER_JST_ID                   = "jstId";
  public static final String FIELD_JOBTRIGGER_STATUS                   = "status";
  public static final String FIELD_JOBTRIGGER_PROGRESS                 = "progress";
  public static final String FIELD_JOBTRIGGER_LOG_EVENTS               = "logEvents";
  public static final String FIELD_JOBTRIGGER_CALCULATION_MESSAGES     = "calculationMessages";
  public static final String FIELD_JOBTRIGGER_CALCULATION_RESULTS      = "calculationResults";

  public final static String DEFAULT_HEADERTYPE_UNIQUENAME = "__DEFAULT__";
  public final static String GROOVY_LIBRARY_UNIQUENAME     = "__LIBRARY__";

  // Standard Contextual Parameter names
  public static final String CONTEXTPARAM_NAME_PRODUCTSKU = "ProductSKU";
  public static final String CONTEXTPARAM_NAME_CUSTOMER = "Customer";
  public static final String CONTEXTPARAM_NAME_CUSTOMERGROUP = "CustomerGroup";
  public static final String CONTEXTPARAM_NAME_PRODUCTGROUP = "ProductGroup";
  public static final String CONTEXTPARAM_NAME_STARTDATE = "StartDate";
  public static final String CONTEXTPARAM_NAME_ENDDATE = "EndDate";
  public static final String CONTEXTPARAM_NAME_PAYOUTDATE = "PayoutDate";
  public static final String CONTEXTPARAM_NAME_CONTEXTSKUSET = "ContextSkuSet";
  public static final String CONTEXTPARAM_NAME_ITEM = "Item";
  public static final String CONTEXTPARAM_NAME_CO_TYPEDID = "CalculableObjectTypedId";
  public static final String CONTEXTPARAM_NAME_CO_ITEMFILTER = "CalculableObjectItemFilter";
  public static final String CONTEXTPARAM_NAME_CALCULATIONSTEP = "CalculationStep";
  public static final String CONTEXTPARAM_NAME_CALCULATIONITEM = "CalculationItem";
  public static final String CONTEXTPARAM_NAME_SELLER = "Seller";
  public static final String CONTEXTPARAM_NAME_SELLERGROUP = "SellerGroup";

  // Standard Contextual Parameter Configuration values for Input Type
  public static final String CONTEXTPARAM_CONFIG_INPUTTYPE_RANGE = "range";
  public static final String CONTEXTPARAM_CONFIG_INPUTTYPE_DROPDOWN = "drop-down";

  // Standard Contextual Parameter Configuration values for Datatype
  public static final String CONTEXTPARAM_CONFIG_DATATYPE_STRING = "text";
  public static final String CONTEXTPARAM_CONFIG_DATATYPE_REAL = "float";
  public static final String CONTEXTPARAM_CONFIG_DATATYPE_INTEGER = "integer";
  public static final String CONTEXTPARAM_CONFIG_DATATYPE_DATE = "date";
  public static final String CONTEXTPARAM_CONFIG_DATATYPE_TIME = "time";
  public static final String CONTEXTPARAM_CONFIG_DATATYPE_DATETIME = "datetime";
  public static final String CONTEXTPARAM_CONFIG_DATATYPE_PRODUCT = "product";
  public static final String CONTEXTPARAM_CONFIG_DATATYPE_CUSTOMER = "customer";

  public static final String[] PRICEGRID_DEFAULT_FIELDS =
    new String[] { "previousPrice", "previousPriceDate", "priceChange_ActivePrev", "priceChangePct_ActivePrev",
                 "activePrice", "activePriceDate", "priceChange", "priceChangePct", "resultPrice", "manualResultPrice",
                 "denialDate" };

  // CalculableLine Status values
  public static final int CALCULABLELINESTATUS_OK = 0;
  public static final int CALCULABLELINESTATUS_ERROR = 1;
  public static final int CALCULABLELINESTATUS_WARNING = 2;
  // alert bits - any combination of bits may appear as multiple alerts on a calculable line
  public static final int CALCULABLELINESTATUS_REDALERT = 4;
  public static final int CALCULABLELINESTATUS_YELLOWALERT = 8;
  public static final int CALCULABLELINESTATUS_CRITICALALERT = 16;

  // CalculableLine Editability values
  public static final int CALCULABLELINE_EDITABILITY_NORESTRICTION = 0;
  public static final int CALCULABLELINE_EDITABILITY_READ_ONLY = 1;
  public static final int CALCULABLELINE_EDITABILITY_NO_DELETE = 2;

  // constants for artificial root nodes
  public static final long ARTIFICIAL_ROOT_PARENTID = -1;
  public static final long ARTIFICIAL_ROOT_NODEID = 0;
  public static final String ARTIFICIAL_ROOT_LABELPREFIX = "treeLabel_";

  // Data structures for Chart Definitions
  public static final String CHARTDEF_SERIES_GRIDPREFERENCES                         = "seriesGridPreferences";
  public static final String CHARTDEF_SERIES_X                                       = "x";
  public static final String CHARTDEF_SERIES_Y                                       = "y";
  public static final String CHARTDEF_SERIES_Z                                       = "z";
  public static final String CHARTDEF_SERIES_GROUPBY                                 = "groupBy";
  public static final String CHARTDEF_SERIES_BANDBY                                  = "bandBy";
  public static final String CHARTDEF_SERIES_BANDBY_STATE                            = "bandByLegend";
  public static final String CHARTDEF_SERIES_SHOW_BANDBY_LEGEND                      = "showBandByLegend";
  public static final String CHARTDEF_SERIES_BUBBLESIZE                              = "bubbleSize";

  // parameters for keeping state of both formula configuration components
  public static final String CHARTDEF_SERIES_AGGREGATIONFORMULACONTROLLER                 = "calculatedFieldFormulaControllerState";
  public static final String CHARTDEF_SERIES_AGGREGATIONFORMULACONTROLLER_AGGREGATIONFORMULA = "aggregationFormula";
  public static final String CHARTDEF_SERIES_AGGREGATIONFORMULACONTROLLER_AGGREGATIONFORMULAPARAMS =
    "aggregationFormulaParams";
  public static final String CHARTDEF_SERIES_NONAGGREGATIONFORMULACONTROLLER                 = "calculatedFieldNonAggrFormulaControllerState";
  public static final String CHARTDEF_SERIES_NONAGGREGATIONFORMULACONTROLLER_NONAGGREGATIONFORMULA = "nonAggregationFormula";
  public static final String CHARTDEF_SERIES_NONAGGREGATIONFORMULACONTROLLER_NONAGGREGATIONFORMULAPARAMS =
    "nonAggregationFormulaParams";


  public static final String CHARTDEF_SERIES_DIMFILTERS = "dimFilters";
  public static final String CHARTDEF_SERIES_DIMFILTER_FIELDNAME = "fieldName";
  public static final String CHARTDEF_SERIES_DIMFILTER_FIELDVALUE = "fieldValue";
  public static final String CHARTDEF_SERIES_DIMFILTER_SYNCED = "fieldSynced";
  public static final String CHARTDEF_SERIES_FILTER = "lineLevelFilter";
  public static final String CHARTDEF_SERIES_PGFILTER = "productsFilter";
  public static final String CHARTDEF_SERIES_CGFILTER = "customersFilter";
  public static final String CHARTDEF_SERIES_AGGRFILTER = "aggregateFilter";

  public static final String CHARTDEF_SERIES_ADDITIONALMEASURES = "additionalMeasures";
  public static final String CHARTDEF_SERIES_ADDITIONALMEASURE_ONZAXIS = "onZAxis";
  public static final String CHARTDEF_SERIES_ADDITIONALMEASURE_FORMULA = "aggrFormula";
  public static final String CHARTDEF_SERIES_ADDITIONALMEASURE_BOXPLOTFORMULA = "boxplotNonAggrFormula";

  public static final String CHARTDEF_SERIES_LIMITTO = "rowLimit";
  public static final String CHARTDEF_SERIES_FORMULAPARAMS = "formulaParams";
  public static final String CHARTDEF_SERIES_FORMULA_NAME = "formulaName";
  public static final String CHARTDEF_SERIES_FORMULA_TARGETDATE = "formulaTargetDate";
  public static final String CHARTDEF_SERIES_FORMULA_INPUTPARAMS = "formulaInputParams";
  public static final String CHARTDEF_SERIES_FORMULA_SELECTEDOUTPUTS = "formulaSelectedOutputs";

  public static final String CHARTDEF_SERIES_WATERFALLCOLUMN_NAME       = "name";
  public static final String CHARTDEF_SERIES_WATERFALLCOLUMN_TYPE       = "type";
  public static final String CHARTDEF_SERIES_WATERFALLCOLUMN_VALUE      = "value";
  public static final String CHARTDEF_SERIES_WATERFALLCOLUMNS = "records";

  public static final String CHARTDEF_SERIES_FROM_DATE         = "fromDate";
  public static final String CHARTDEF_SERIES_TO_DATE           = "toDate";
  public static final String CHARTDEF_SERIES_COMPARISON_OFFSET = "comparisonOffset";
  public static final String CHARTDEF_SERIES_NUMBEROFBINS      = "numberOfBins";
  public static final String CHARTDEF_SERIES_GROUPBYDIMS       = "groupByDims";

  public static final String CHARTDEF_SERIES_EXPRESSION_EXPRESSION          = "expression";
  public static final String CHARTDEF_SERIES_EXPRESSION_DESCRIPTION         = "description";
  public static final String CHARTDEF_SERIES_EXPRESSION_DEFAULTVALUE        = "defaultValue";

  public static final String CHARTDEF_SERIES_LIMITTO_MEASURE = "measure";
  public static final String CHARTDEF_SERIES_LIMITTO_TOPBOTTOM = "topBottom";
  public static final String CHARTDEF_SERIES_LIMITTO_VALUE = "value";
  public static final String CHARTDEF_SERIES_LIMITTO_UNIT = "units";
  public static final String CHARTDEF_SERIES_LIMITTO_HIDEOTHER = "hideOther";

  public static final String CHARTDEF_SERIES_SHOW_BOXPLOT = "showBoxplot";
  public static final String CHARTDEF_SERIES_BOXPLOT_AXIS_ALIAS_PREFIX = "bplot_";
  public static final String CHARTDEF_SERIES_Y_BOXPLOT = CHARTDEF_SERIES_BOXPLOT_AXIS_ALIAS_PREFIX + "y";

  public static final String CHARTDEF_SERIES_WHISKER_TYPE = "whiskerType";
  public static final String CHARTDEF_SERIES_NORMALIZATION = "normalization";
  public static final String CHARTDEF_SERIES_COLOR = "color";

  public static final String CHARTDEF_SERIES_SHOW_TREND_LINE = "showLinearTrendLine";
  public static final String CHARTDEF_SERIES_TREND_LINE_LABEL = "linearTrendLineLabel";
  public static final String CHARTDEF_SERIES_TREND_LINE_TYPE = "trendLineType";
  public static final String CHARTDEF_SERIES_SHOW_TREND_LINE_IN_LEGEND = "showLinearTrendLineInLegend";
  public static final String CHARTDEF_SERIES_TREND_LINE_HIDE_DATA_LABELS = "linearTrendLineHideDataLabels";
  public static final String CHARTDEF_SERIES_TREND_LINE_COLOR = "linearTrendLineColor";

  public static final String CHARTDEF_SERIES_COLOR_AXIS_TYPE = "colorAxisType";
  public static final String CHARTDEF_SERIES_COLOR_AXIS_TYPE_RANGED = "colorAxisTypeRanged";
  public static final String CHARTDEF_SERIES_COLOR_AXIS_TYPE_INTERPOLATED = "colorAxisTypeInterpolated";

  public static final String CHARTDEF_SERIES_COMPARISON_DIM_ALIAS = "joinKey";

  public static final String CHARTDEF_OPTIONS_COMPARISON_TYPE="comparisonType";
  public static final String CHARTDEF_OPTIONS_XMIN="xMin";
  public static final String CHARTDEF_OPTIONS_XMAX="xMax";
  public static final String CHARTDEF_OPTIONS_XMINDATE="xMinDate";
  public static final String CHARTDEF_OPTIONS_XMAXDATE="xMaxDate";
  public static final String CHARTDEF_OPTIONS_YMIN="yMin";
  public static final String CHARTDEF_OPTIONS_YMAX="yMax";
  public static final String CHARTDEF_OPTIONS_ZMIN="zMin";
  public static final String CHARTDEF_OPTIONS_ZMAX="zMax";
  public static final String CHARTDEF_OPTIONS_XLOG="xLog";
  public static final String CHARTDEF_OPTIONS_YLOG="yLog";
  public static final String CHARTDEF_OPTIONS_ZLOG="zLog";
  public static final String CHARTDEF_OPTIONS_MARKER="marker";
  public static final String CHARTDEF_OPTIONS_MARKER_X="x";
  public static final String CHARTDEF_OPTIONS_MARKER_Y="y";
  public static final String CHARTDEF_OPTIONS_MAXPOINTS="maxPoints";
  public static final String CHARTDEF_OPTIONS_LEGACY_COMPARISON = "legacyComparison";
  public static final String CHARTDEF_OPTIONS_BPLOTAXISLABEL = "bplotLabel";
  public static final String CHARTDEF_OPTIONS_BPLOTAXISMIN = "bplotMin";
  public static final String CHARTDEF_OPTIONS_BPLOTAXISMAX = "bplotMax";
  public static final String CHARTDEF_OPTIONS_VERTICALLAYOUT = "verticalLayout";
  public static final String CHARTDEF_OPTIONS_DISABLE_DRILLDOWN = "disableDrilldown";
  public static final String CHARTDEF_OPTIONS_DISABLE_ZOOM = "disableZoom";
  public static final String CHARTDEF_OPTIONS_DISCRETIZATION = "discretization";
  public static final String CHARTDEF_OPTIONS_NOGRIDDISCRETIZATION = "disableGridDiscretization";
  public static final String CHARTDEF_OPTIONS_INITIAL_DATA_GROUPING = "initialDataGrouping";

  public static final String CHARTDEF_EVENTS_NAME="eventName";
  public static final String CHARTDEF_EVENTS_TYPE="eventType";
  public static final String CHARTDEF_EVENTS_SUBTYPE="eventSubtype";
  public static final String CHARTDEF_EVENTS_PARAM="eventParam";
  public static final String CHARTDEF_EVENTS_TYPE_CLICK="onClick";
  public static final String CHARTDEF_EVENTS_TYPE_ROWCLICK="onRowClick";
  public static final String CHARTDEF_EVENTS_TYPE_CELLCLICK="onCellClick";

  public static final String CHARTDEF_AUXLINE_STEPPEDLINE_RECORDS = "records";


  // constants for SystemPortlet values
  public final static String SYSTEMPORTLET_PRICEGRIDS = "priceGrid";
  public final static String SYSTEMPORTLET_PRICELISTS = "pricelist";
  public final static String SYSTEMPORTLET_REBATES = "rebateManager";
  public final static String SYSTEMPORTLET_QUOTES = "priceShop";
  public final static String SYSTEMPORTLET_CONTRACTS = "promotionManager";
  public final static String SYSTEMPORTLET_CLAIMS = "claimManager";
  public final static String SYSTEMPORTLET_CHARTS = "savedCharts";
  public final static String SYSTEMPORTLET_DASHBOARDS = "dashboard";
  public final static String SYSTEMPORTLET_QUICKSEARCH = "quicksearch";
  public final static String SYSTEMPORTLET_TODOS = "toDo";
  public final static String SYSTEMPORTLET_PENDINGAPPROVALS = "workflow";
  public final static String SYSTEMPORTLET_PENDINGCREATIONWFS = "pendingCreationWorkflow";

  // OE integration
  public static final String CMD_OE_UPDATE_STATUS = "optimizationengine.updatestatus";


  // Optimization commands
  public static final String CMD_PO_UPDATE_JST = "optimization.updatejst";              // update status
  public static final String CMD_PO_MODEL_FORMULA_PARAMS = "optimization.modelformulaparams";
  public static final String CMD_PO_MODEL_FORMULA_EXEC   = "optimization.modelformulaexec";
  public static final String CMD_PO_MODEL_CALC_EXEC      = "optimization.modelcalcexec";
  public static final String CMD_PO_MODEL_CALC_CANCEL    = "optimization.modelcalccancel";
  public static final String CMD_PO_MODEL_CALC_STATUS    = "optimization.modelcalcstatus";
  public static final String CMD_PO_MODEL_SUBMIT         = "optimization.modelsubmit";
  public static final String CMD_PO_MODEL_EXPORT         = "optimization.modelexport";     // export model
  public static final String CMD_PO_MODEL_IMPORT         = "optimization.modelimport";     // import model
  // Model import fields
  public static final String FIELD_MODEL_IMPORT_DATA     = "data";
  public static final String FIELD_MODEL_IMPORT_FILE     = "file";

  public static final String ENV_CONTROLLED_REMOTELY = "CONTROLLED_REMOTELY";

  private GalsaZoInterface() {}
}
