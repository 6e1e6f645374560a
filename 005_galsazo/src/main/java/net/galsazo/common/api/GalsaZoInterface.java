package net.galsazo.common.api;

public class GalsaZoInterface {

    public static final String DATA_BLOCK = "data";

    public static final String HTTP_LOCALE_PARAM_NAME = "dataLocale";
    public static final String HTTP_ONCONFLICT_PARAM_NAME = "onConflict";
    public static final String HTTP_ONCONFLICT_VALIDATION_ERROR = "validationError";

    public static final String GLOBALEXTENSION_PREFIX = "GLOBAL.";

    public static final String FIELD_ATTRIBUTE_PREFIX = "attribute";
    public static final String FIELD_ATTRIBUTE_EXTENSION_PREFIX = "attributeExtension";
    // range: from 30 to 100
    public final static int FIELD_ATTRIBUTE_COUNT_LO = 30;
    public final static int FIELD_ATTRIBUTE_COUNT_HI = 100;

    // server error messages passed in case of failures
    public static final String FIELD_ERRORMSG = "errorMessage";
    public static final String FIELD_VALUE_DELIM = "^^^";

    public static final String GLOBALEXT_SEPARATOR = "__";
    public static final String ATTRIBUTE_EXTENSION_SEPARATOR = "___";

    public static final String PRODUCT_MASTER_SUBFILTER = "ProductMaster";
    public static final String CUSTOMER_MASTER_SUBFILTER = "CustomerMaster";

    public static final String DM_IDENTIFIER_VALIDATION_REGEX = "[a-zA-Z]+[\\w_]*";
    // allows any user label
    public static final String DM_LABEL_VALIDATION_REGEX = ".*";

    public static final String JWT_COOKIE_NAME = "X-GalsaZo-jwt";
    public static final String CSRF_TOKEN_COOKIE_NAME = "X-GalsaZo-Csrf-Token";
    public static final String CSRF_TOKEN_HEADER_NAME = "X-GalsaZo-Csrf-Token";

    public static final String TRACE_MARKER    = "__TRACE__";
    public static final String ROW_MARKER      = "__ROW__";

    public static final String LINKREF_MARKER  = "<ref/>";

    public static final String CMD_LOGIN = "login";

    public static final String CMD_INIT = "init";

    // explicit user logout
    public static final String CMD_LOGOUT = "logout";

    public static final String CMD_API = "api";

    public static final String CMD_PING = "ping";

    public static final String CMD_ALIVE = "alive";

    public static final String CMD_DIRECTACTION = "directaction";

    public static final String CMD_EXCELCLIENT = "excelclient";

    public static final String CMD_EXPORT_TO_EXCEL = "exporttoexcel";

    public static final String CMD_REDIRECT = "redirect";

    public static final String CMD_LINK_REF = "linkref";

    public static final String CMD_LINK_TEMPFILE = "linktempfile";

    public static final String CMD_IMPORTFILE = "importfile";

    public static final String CMD_SAML = "saml";

    public static final String CMD_O365 = "o365auth";

    public static final String CMD_PLATFORM_LOGIN = "platform.login";

    public static final String CMD_PLATFORM_GOTO = "platform.goto";

    public static final String CMD_ESIGNATURE_AUTH = "signature.auth";
    public static final String CMD_ESIGNATURE_STATUS = "signature.status";
    public static final String CMD_ESIGNATURE_CALLBACK = "signature.callback";

    public static final String CMD_TOKEN = "token";

    public static final String CMD_LOCKER = "locker";

    public static final String HTTP_HEADER_PRICEFXKEY = "GalsaZo-Key";

    public static final String HTTP_HEADER_PRICEFXTFA = "GalsaZo-TFA";

    public static final String HTTP_HEADER_PRICEFXNODE = "GalsaZo-Node";

    public static final String HTTP_HEADER_PRICEFXNODEAUTHTOKEN = "GalsaZo-NodeAuthToken";

    public static final String HTTP_HEADER_PRICEFXNODEAUTHUSER = "GalsaZo-NodeAuthUser";

    public static final String HTTP_URL_ONETIMEAUTHTOKEN = "OTAuthToken";

    public static final String HTTP_HEADER_GALSAZO_SOURCE_TRANSACTION_ID = "GalsaZo-sourceTransactionId";

    public static final String CMD_HIGHCHARTS_EXPORTSERVER = "hcexportserver";

    public static final String CMD_HOSTINFO = "system$hostinfo";

    public static final String CMD_DBINFO = "system$dbinfo";

    public static final String CMD_RELOADROLES = "system$reloadroles";

    public static final String CMD_UPDATEDSREF = "system$updatedsref";

    public static final String CMD_LOGLEVEL = "system$loglevel";

    public static final String CMD_UNBANALLUSERS = "system$unbanusers";

    public static final String CMD_MIGRATETOS3 = "system$migratetos3";

    public static final String CMD_PURGESTALEIMPEXP = "system$PurgeStaleImportExports";

    public static final String CMD_READONLYMODE = "system$readonlymode";

    public static final String CMD_RELOADPARTITIONCONFIG = "system$reloadpartitionconfig";

    public static final String CMD_RESTART = "system$restart";

    public static final String CMD_WRITENAMESTOWORKFLOWS = "system$writeNamesToWorkflows";

    public static final String CMD_READINESS_PROBE = "system$readinessprobe";

    public static final String CMD_LIVINESS_PROBE = "system$livinessprobe";

    public static final String CMD_STARTUP_PROBE = "system$startupprobe";

    public static final String CMD_CLUSTER = "system$cluster";

    public static final String SUBCMD_CLUSTER_NODES = "nodes";

    public static final String SUBCMD_CLUSTER_STATUS = "status";

    public static final String SUBCMD_CLUSTER_PARTITIONS = "partitions";

    public static final String SUBCMD_CLUSTER_UPDATENODE = "updatenode";

    /**
     * Unlock locked cluster instance (sub-command for CMD_CLUSTER)
     */
    public static final String SUBCMD_CLUSTER_UNLOCK = "unlock";

    public static final String CMD_DBMIGRATIONS_FETCH = "system$dbmigrationmanager.fetch";

    public static final String CMD_DBMIGRATIONS_RESOLVE = "system$dbmigrationmanager.resolve";

    public static final String CMD_DBMIGRATIONS_BASELINE = "system$dbmigrationmanager.baseline";

    public static final String CMD_DBMIGRATIONS_FETCHSCHEMAS = "system$dbmigrationmanager.fetchschemas";

    public static final String CMD_DBMIGRATIONS_RECOMPUTE = "system$dbmigrationmanager.recompute";

    public static final String CMD_DBMIGRATIONS_APPLY = "system$dbmigrationmanager.apply";

    public static final String CMD_DBMIGRATIONS_REPAIR = "system$dbmigrationmanager.repair";

    public static final String CMD_DBMIGRATIONS_CANCELALL = "system$dbmigrationmanager.cancelall";

    public static final String CMD_DBMIGRATIONS_SHOWPRECLI = "system$dbmigrationmanager.showprecli";

    public static final String CMD_DBMIGRATIONS_VALIDATE = "system$dbmigrationmanager.validate";

    public static final String CMD_DBMIGRATIONS_VALIDATIONRESULTS = "system$dbmigrationmanager.validationresults";

    public static final String CMD_SERVERMIGRATIONS_FETCH = "system$servermigrationmanager.fetch";

    public static final String CMD_SERVERMIGRATIONS_RESOLVE = "system$servermigrationmanager.resolve";

    public static final String CMD_SERVERMIGRATIONS_BASELINE = "system$servermigrationmanager.baseline";

    public static final String CMD_SERVERMIGRATIONS_RECOMPUTE = "system$servermigrationmanager.recompute";

    public static final String CMD_SERVERMIGRATIONS_APPLY = "system$servermigrationmanager.apply";

    public static final String CMD_SERVERMIGRATIONS_REPAIR = "system$servermigrationmanager.repair";

    public static final String CMD_SERVERMIGRATIONS_CANCELALL = "system$servermigrationmanager.cancelall";

    public static final String CMD_SERVERMIGRATIONS_VALIDATE = "system$servermigrationmanager.validate";

    public static final String CMD_SERVERMIGRATIONS_VALIDATIONRESULTS = "system$servermigrationmanager.validationresults";

    public static final String CMD_HEARTBEAT_FETCHTASKS = "heartbeat.fetchtasks";

    public static final String CMD_HEARTBEAT_FORCECANCELTASK = "heartbeat.forcecanceltask";

    public static final String CMD_HEARTBEAT_FAILTASK = "heartbeat.failtask";

    public static final String CMD_VIEWLOG = "viewlog";

    public static final String CMD_VIEWPERFLOG = "viewperflog";

    public static final String CMD_SERVELOG = "servelog";

    public static final String CMD_SERVEPERFLOG = "serveperflog";

    public static final String CMD_STREAMLOG = "streamlog";

    public static final String CMD_STREAMPERFLOG = "streamperflog";

    public static final String CMD_FETCHEMAILTASKS = "admin.fetchemailtasks";

    public static final String CMD_FETCHJST = "admin.fetchjst";

    public static final String CMD_CANCELJST = "admin.canceljst";

    public static final String CMD_FETCH_HOOK_EVENTS = "admin.fetchhookevents";

    public static final String CMD_PARSEFMD = "admin.parseFederationMetaData";

    public static final String CMD_GENERATEFMD = "admin.generateFederationMetaData";

    public static final String CMD_CUSTOM_FORM_ADD = "customform.add";

    public static final String CMD_CUSTOM_FORM_UPDATE = "customform.update";

    public static final String CMD_CUSTOM_FORM_FETCH = "customform.fetch";

    public static final String CMD_CUSTOM_FORM_DELETE = "customform.delete";

    public static final String CMD_CUSTOM_FORM_RECALCULATE = "customform.recalculate";

    public static final String CMD_CUSTOM_FORM_SEARCH = "customform.search";

    public static final String CMD_CUSTOM_FORM_CHANGE_STATUS = "customform.changestatus";

    public static final String CUSTOM_FORM_INPUTS_ATTRIBUTE = "inputs";

    public static final String FIELD_CFOT_WORKFLOWFORMULANAME = "workflowFormulaName";

    public static final String FIELD_CFOT_CONFIGURATION = "configuration";

    public static final String FIELD_CFOT_SUPPORTED_PARENT_TYPES = "supportedParentTypeCodes";

    public static final String FIELD_CFOT_EMBEDDED = "embedded";

    public static final String CMD_FETCH = "fetch";

    public static final String CMD_ADD = "add";

    public static final String CMD_UPDATE = "update";

    public static final String CMD_DELETE = "delete";
    public static final String CMD_DELETEASYNC = "delete.async";

    public static final String CMD_LOADDATA = "loaddata";

    public static final String CMD_LOADDATA_FILE = "loaddata.file";

    public static final String CMD_TRUNCATE = "truncate";

    public static final String CMD_RESETCOLUMN = "resetcolumn";

    public static final String CMD_MASSEDIT = "massedit";

    public static final String CMD_INTEGRATE = "integrate";

    public static final String CMD_GETDATASOURCES = "getdatasources";

    public static final String CMD_FETCHFILTERNODES = "fetchfilternodes";

    public static final String CMD_GRAPHQL = "graphql";

    public static final String CMD_GRAPHIQL = "graphiql";

    public static final String CMD_DASHBOARD_FETCHCATEGORIES = "dashboard.fetchCategories";

    public static final String CMD_DASHBOARD_FETCH = "dashboard.fetch";

    public static final String CMD_DASHBOARD_EXECUTE = "dashboard.execute";

    public static final String CMD_DASHBOARD_ADDPORTLETS = "dashboard.addportlets";

    public static final String CMD_TODO_FETCH = "todomanager.fetch";

    public static final String CMD_TODO_ADD = "todomanager.add";

    public static final String CMD_TODO_UPDATE = "todomanager.update";

    public static final String CMD_FM_CHECK = "formulamanager.check";

    public static final String CMD_FM_COPY = "formulamanager.copy";

    public static final String CMD_FM_DELETE = "formulamanager.delete";

    public static final String CMD_FM_EXECUTE = "formulamanager.execute";

    public static final String CMD_FM_EXECUTEFORMULA = "formulamanager.executeformula";

    public static final String CMD_FM_EXECUTEFORMULASVC = "formulamanager.executeformulaservice";

    public static final String CMD_FM_FETCH = "formulamanager.fetch";

    // Formula mapping parameters
    public static final String CMD_FM_PARAMS = "formulamanager.params";

    // Formula mapping extended parameters
    public static final String CMD_FM_PARAMSEXT = "formulamanager.paramsext";

    public static final String CMD_FM_UPDATE = "formulamanager.update";

    public static final String CMD_FM_GETDEFAULT = "formulamanager.getdefault";

    public static final String CMD_FM_SETDEFAULT = "formulamanager.setdefault";

    public static final String CMD_FM_SETRBTFILTERDEFAULT = "formulamanager.setrbtfilterdefault";

    public static final String CMD_FM_GETRBTFILTERDEFAULT = "formulamanager.getrbtfilterdefault";

    public static final String CMD_FM_GETHDEFAULT = "formulamanager.getheaderdefault";

    public static final String CMD_FM_SETHDEFAULT = "formulamanager.setheaderdefault";

    public static final String CMD_FM_GETNAMES = "formulamanager.getnames";

    public static final String CMD_FM_TESTEXEC = "formulamanager.testexec";

    public static final String CMD_FM_DEBUG = "formulamanager.debug";

    public static final String CMD_FM_TESTPARAMS = "formulamanager.testparams";

    public static final String CMD_FM_LIBMETHODS = "formulamanager.librarymethods";

    public static final String CMD_FM_LIBRARIES = "formulamanager.libraries";

    public static final String CMD_FM_GETELEMENTNAMES = "formulamanager.getelementnames";

    public static final String CMD_WFBM_CHECK = "workflowbuildermanager.check";

    public static final String CMD_WFBM_COPY = "workflowbuildermanager.copy";

    public static final String CMD_WFBM_DELETE = "workflowbuildermanager.delete";

    public static final String CMD_WFBM_FETCH = "workflowbuildermanager.fetch";

    public static final String CMD_WFBM_UPDATE = "workflowbuildermanager.update";

    public static final String CMD_WFBM_TESTEXEC = "workflowbuildermanager.testexec";

    public static final String CMD_WFM_FETCH = "workflowsmanager.fetch";

    public static final String CMD_WFM_FETCHFILTEREDBYAPPROVABLE = "workflowsmanager.fetchfilteredbyapprovable";

    public static final String CMD_WFM_FETCHDETAILS = "workflowsmanager.fetchdetails";

    public static final String CMD_WFM_FETCHDETAILSVIAAPPROVABLE = "workflowsmanager.fetchdetailsviaapprovable";

    public static final String CMD_WFM_FETCHWFADMINAWARE = "workflowsmanager.fetchwfadminaware";

    public static final String CMD_WFM_FETCHWITHOUTUSERFILTERING = "workflowsmanager.fetchwithoutuserfiltering";

    public static final String CMD_WFM_ADDAPPROVER = "workflowsmanager.addapprover";

    public static final String CMD_WFM_ADDWATCHER = "workflowsmanager.addwatcher";

    public static final String CMD_WFM_APPROVE = "workflowsmanager.approve";

    public static final String CMD_WFM_WITHDRAW = "workflowsmanager.withdraw";

    public static final String CMD_WFM_DENY = "workflowsmanager.deny";

    public static final String CMD_CWF_FETCH_PENDING = "creationworkflowmanager.fetchpending";

    public static final String CMD_WD_ADD = "workflowdelegationmanager.add";

    public static final String CMD_WD_ENDDATE = "workflowdelegationmanager.enddate";

    public static final String CMD_WD_DELETE = "workflowdelegationmanager.delete";

    public static final String CMD_WD_UPDATE = "workflowdelegationmanager.update";

    public static final String CMD_WD_FETCH = "workflowdelegationmanager.fetch";

    public static final String CMD_WD_CHECKDATES = "workflowdelegationmanager.checkdates";

    public static final String CMD_WD_FETCHUSERS = "workflowdelegationmanager.fetchusers";

    public static final String CMD_AM_FETCHROLES = "accountmanager.fetchroles";

    public static final String CMD_AM_FETCHUSERS = "accountmanager.fetchusers";

    public static final String CMD_AM_FETCHGROUPS = "accountmanager.fetchgroups";

    public static final String CMD_AM_FETCHBUSINESSROLES = "accountmanager.fetchbusinessroles";

    public static final String CMD_AM_ASSIGNROLE = "accountmanager.assignrole";

    public static final String CMD_AM_ASSIGNBUSINESSROLE = "accountmanager.assignbusinessrole";

    public static final String CMD_AM_ASSIGNGROUP = "accountmanager.assigngroup";

    public static final String CMD_AM_DELETEGROUP = "accountmanager.deletegroup";

    public static final String CMD_AM_DELETEBUSINESSROLE = "accountmanager.deletebusinessrole";

    public static final String CMD_AM_CHANGEPWD = "accountmanager.changepassword";

    public static final String CMD_AM_COPYROLES = "accountmanager.copyroles";

    public static final String CMD_AM_COPYUSER = "accountmanager.copyuser";

    public static final String CMD_AM_SENDQR = "accountmanager.sendqr";

    public static final String CMD_AM_AUDIT = "accountmanager.audit";

    public static final String CMD_AM_FETCHXLS = "accountmanager.fetchXls";

    public static final String CMD_AM_GETONETIMETOKEN = "accountmanager.getonetimetoken";

    public static final String CMD_AM_GETJWT = "accountmanager.getjsonwebtoken";

    public static final String CMD_KV_CREATETABLE = "kvservice.createtable";

    public static final String CMD_KV_LISTTABLES = "kvservice.listtables";

    public static final String CMD_KV_DROPTABLE = "kvservice.droptable";

    public static final String CMD_KV_PUTKEY = "kvservice.putkey";

    public static final String CMD_KV_FETCHKEY = "kvservice.fetchkey";

    public static final String CMD_KV_FETCH = "kvservice.fetch";

    public static final String CMD_KV_LOADDATA = "kvservice.loaddata";

    public static final String CMD_PREFM_FETCHALL = "prefmanager.fetchAll";

    public static final String CMD_PREFM_FETCHDEFAULT = "prefmanager.fetchDefault";

    public static final String CMD_PREFM_FETCH = "prefmanager.fetch";

    public static final String CMD_PREFM_ADDORUPDATE = "prefmanager.addorupdate";

    public static final String CMD_PREFM_DELETE = "prefmanager.delete";

    public static final String CMD_PREFM_BATCHDELETE = "prefmanager.batchdelete";

    public static final String CMD_PM_DELETE = "system$partitionmanager.delete";

    public static final String CMD_PM_ADD = "system$partitionmanager.add";

    public static final String CMD_PM_UPDATE = "system$partitionmanager.update";

    public static final String CMD_PM_FETCHGLOBALCONFIGURATION = "partitionmanager.fetchglobalconfiguration";

    public static final String CMD_APIM_DELETE = "system$apikeymanager.delete";

    public static final String CMD_APIM_ADD = "system$apikeymanager.add";

    public static final String CMD_APIM_UPDATE = "system$apikeymanager.update";

    public static final String CMD_CWM_CONFIGURE = "configurationwizard.configure";

    public static final String CMD_CWM_EXECUTE = "configurationwizard.execute";

    public static final String CMD_BPM_DELETE = "boundpartitionmanager.delete";

    public static final String CMD_BPM_ADD = "boundpartitionmanager.add";

    public static final String CMD_BPM_UPDATE = "boundpartitionmanager.update";

    public static final String CMD_LTM_DELETE = "lookuptablemanager.delete";

    public static final String CMD_LTM_ADD = "lookuptablemanager.add";

    public static final String CMD_LTM_FETCH = "lookuptablemanager.fetch";

    public static final String CMD_LTM_COPY = "lookuptablemanager.copy";

    public static final String CMD_LTM_UPDATE = "lookuptablemanager.update";

    public static final String CMD_LTM_RESETCOLUMN = "lookuptablemanager.resetcolumn";

    public static final String CMD_LTM_FINDREFERENCES = "lookuptablemanager.findref";

    public static final String CMD_LTM_MASSEDIT = "lookuptablemanager.massedit";

    public static final String CMD_LTM_INTEGRATE = "lookuptablemanager.integrate";

    public static final String CMD_LTM_LOADDATA = "lookuptablemanager.loaddata";

    public static final String CMD_MPLM_DELETE = "manualpricelistmanager.delete";

    public static final String CMD_MPLM_ADD = "manualpricelistmanager.add";

    public static final String CMD_MPLM_FETCH = "manualpricelistmanager.fetch";

    public static final String CMD_MPLM_COPY = "manualpricelistmanager.copy";

    public static final String CMD_MPLM_UPDATE = "manualpricelistmanager.update";

    public static final String CMD_MPLM_RESETCOLUMN = "manualpricelistmanager.resetcolumn";

    public static final String CMD_MPLM_FINDREFERENCES = "manualpricelistmanager.findref";

    public static final String CMD_MPLM_MASSEDIT = "manualpricelistmanager.massedit";

    public static final String CMD_MPLM_INTEGRATE = "manualpricelistmanager.integrate";

    public static final String CMD_MPLM_CALCULATE = "manualpricelistmanager.calculate";

    public static final String CMD_PLM_ADD = "pricelistmanager.add";

    public static final String CMD_PLM_DELETE = "pricelistmanager.delete";

}
