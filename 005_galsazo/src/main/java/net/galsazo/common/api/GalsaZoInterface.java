/*
 * Collects the strings and ints that other code uses as command names, HTTP parameter, header and
 * cookie names, JSON field keys, formula group names, chart keys and line status codes. Members
 * are static and final and the constructor is private, and the class holds no logic. Each String
 * set from a literal, or from other such constants, is a compile-time constant that the compiler
 * copies into every class that reads it, so a changed value reaches those classes only when they
 * are recompiled. Several constants share one value, so a received string alone cannot tell which
 * constant produced it.
 */
package net.galsazo.common.api;

/**
 * Callers reach members through the class name or a static import, since no instance is ever
 * available to go through.
 */
public class GalsaZoInterface {

    /**
     * Holds the same text, "data", as FIELD_LOADDATA_DATA and FIELD_MODEL_IMPORT_DATA further
     * down, so a lookup by this key cannot tell which of the three roles the caller had in mind.
     */
    public static final String DATA_BLOCK = "data";

    /**
     * Only the parameter name lives here; the locale value itself comes from the request and is
     * not checked by anything in this class.
     */
    public static final String HTTP_LOCALE_PARAM_NAME = "dataLocale";
    /**
     * Names a request parameter whose known value is HTTP_ONCONFLICT_VALIDATION_ERROR below; the
     * two constants are meant as a name/value pair, and any other value sent under this name is
     * simply a different string.
     */
    public static final String HTTP_ONCONFLICT_PARAM_NAME = "onConflict";
    public static final String HTTP_ONCONFLICT_VALIDATION_ERROR = "validationError";

    /**
     * The trailing dot is part of the prefix, so joining it to a name gives a dotted form:
     * "GLOBAL." plus "Rate" is "GLOBAL.Rate", and stripping it back needs substring(7), the prefix
     * length.
     */
    public static final String GLOBALEXTENSION_PREFIX = "GLOBAL.";

    /**
     * "attribute" is itself a prefix of FIELD_ATTRIBUTE_EXTENSION_PREFIX, so a startsWith test
     * against this value also accepts "attributeExtension..." names; code telling the two apart
     * must test the longer prefix first.
     */
    public static final String FIELD_ATTRIBUTE_PREFIX = "attribute";
    public static final String FIELD_ATTRIBUTE_EXTENSION_PREFIX = "attributeExtension";
    // range: from 30 to 100
    public final static int FIELD_ATTRIBUTE_COUNT_LO = 30;
    public final static int FIELD_ATTRIBUTE_COUNT_HI = 100;

    // server error messages passed in case of failures
    public static final String FIELD_ERRORMSG = "errorMessage";
    /**
     * Three carets mark the boundary between joined values: joining "a" and "b" gives "a^^^b". A
     * value that itself contains "^^^" would split into extra parts. Because String.split takes a
     * regular expression and "^" is a regex anchor there, splitting on this constant needs
     * Pattern.quote, otherwise the pattern does not match the literal carets.
     */
    public static final String FIELD_VALUE_DELIM = "^^^";

    /**
     * The double underscore is contained in ATTRIBUTE_EXTENSION_SEPARATOR on the next line, so the
     * order of searches matters: indexOf("__") on "a___b" returns 1, and splitting "a___b" on "__"
     * gives "a" and "_b" rather than "a" and "b".
     */
    public static final String GLOBALEXT_SEPARATOR = "__";
    /**
     * Three underscores; code that must find both separators should look for this one first, since
     * any match of it also contains a match of GLOBALEXT_SEPARATOR.
     */
    public static final String ATTRIBUTE_EXTENSION_SEPARATOR = "___";

    /**
     * Plain words with no separator, compared as whole strings; "ProductMaster" and
     * "CustomerMaster" share no prefix, so a startsWith test on either never matches the other.
     */
    public static final String PRODUCT_MASTER_SUBFILTER = "ProductMaster";
    public static final String CUSTOMER_MASTER_SUBFILTER = "CustomerMaster";

    /**
     * In Java source "\\w" becomes the regex \w, which already covers ASCII letters, digits and
     * underscore. With String.matches the whole text must fit: "Price_2" passes, while "2Price",
     * "_x" and the empty string fail because the first character must be a letter. With
     * Matcher.find instead, "2Price" would pass through its "Price" part, so full-string matching
     * is what makes the rule hold.
     */
    public static final String DM_IDENTIFIER_VALIDATION_REGEX = "[a-zA-Z]+[\\w_]*";
    // allows any user label
    public static final String DM_LABEL_VALIDATION_REGEX = ".*";

    /**
     * Cookie names are compared exactly, so readers and writers of this cookie must use this
     * constant rather than retyping the mixed-case text.
     */
    public static final String JWT_COOKIE_NAME = "X-GalsaZo-jwt";
    /**
     * The cookie name and the header name on the next line are the same string, so one constant
     * value identifies both; they are still read from different parts of the request.
     */
    public static final String CSRF_TOKEN_COOKIE_NAME = "X-GalsaZo-Csrf-Token";
    public static final String CSRF_TOKEN_HEADER_NAME = "X-GalsaZo-Csrf-Token";

    /**
     * Both markers are wrapped in double underscores; the same wrapping also appears in
     * DEFAULT_HEADERTYPE_UNIQUENAME and GROOVY_LIBRARY_UNIQUENAME, so a pattern test for "__...__"
     * alone matches all four values.
     */
    public static final String TRACE_MARKER    = "__TRACE__";
    public static final String ROW_MARKER      = "__ROW__";

    /**
     * The value contains "<" and ">", so wherever it is written into HTML or XML text without
     * escaping it is read as an empty element named ref rather than as visible text.
     */
    public static final String LINKREF_MARKER  = "<ref/>";

    /**
     * Commands come in three forms here: single bare words such as this one, dotted
     * "service.method" pairs, and names starting with "system$". Command text is compared as exact
     * strings, so case matters: several values below mix upper and lower case while most are all
     * lower case.
     */
    public static final String CMD_LOGIN = "login";

    public static final String CMD_INIT = "init";

    // explicit user logout
    public static final String CMD_LOGOUT = "logout";

    public static final String CMD_API = "api";

    public static final String CMD_PING = "ping";

    public static final String CMD_ALIVE = "alive";

    /**
     * One lower-case word with no separator; a case-sensitive comparison rejects "directAction" or
     * "DirectAction".
     */
    public static final String CMD_DIRECTACTION = "directaction";

    public static final String CMD_EXCELCLIENT = "excelclient";

    /**
     * "exporttoexcel" starts with "export" only; it is not prefixed by CMD_EXCELCLIENT, so the two
     * Excel-related commands cannot collide under a startsWith check.
     */
    public static final String CMD_EXPORT_TO_EXCEL = "exporttoexcel";

    public static final String CMD_REDIRECT = "redirect";

    /**
     * CMD_LINK_REF and CMD_LINK_TEMPFILE both begin with "link", so a startsWith("link") test
     * matches both; exact equality keeps them apart.
     */
    public static final String CMD_LINK_REF = "linkref";

    public static final String CMD_LINK_TEMPFILE = "linktempfile";

    public static final String CMD_IMPORTFILE = "importfile";

    public static final String CMD_SAML = "saml";

    public static final String CMD_O365 = "o365auth";

    /**
     * Although these are not managers, "platform.login" and "platform.goto" use the same dotted
     * shape as the "service.method" commands, so a parser splitting on the first dot reads
     * "platform" as the service part.
     */
    public static final String CMD_PLATFORM_LOGIN = "platform.login";

    public static final String CMD_PLATFORM_GOTO = "platform.goto";

    /**
     * The three signature commands share the "signature." part before the dot and differ only
     * after it; the quote, contract and rebate agreement commands further down have their own
     * createsignature and signaturestatus methods under other service names.
     */
    public static final String CMD_ESIGNATURE_AUTH = "signature.auth";
    public static final String CMD_ESIGNATURE_STATUS = "signature.status";
    public static final String CMD_ESIGNATURE_CALLBACK = "signature.callback";

    public static final String CMD_TOKEN = "token";

    public static final String CMD_LOCKER = "locker";

    /**
     * HTTP header field names are case-insensitive under the HTTP standard, so a lookup of this or
     * any other header name here must not rely on the exact case shown.
     */
    public static final String HTTP_HEADER_PRICEFXKEY = "GalsaZo-Key";

    public static final String HTTP_HEADER_PRICEFXTFA = "GalsaZo-TFA";

    public static final String HTTP_HEADER_PRICEFXNODE = "GalsaZo-Node";

    /**
     * The node auth token and node auth user header names share the "GalsaZo-NodeAuth" start, so a
     * prefix test on that start matches both; each must be read by its full name.
     */
    public static final String HTTP_HEADER_PRICEFXNODEAUTHTOKEN = "GalsaZo-NodeAuthToken";

    public static final String HTTP_HEADER_PRICEFXNODEAUTHUSER = "GalsaZo-NodeAuthUser";

    /**
     * This name is used as a URL parameter, not a header, so the case-insensitive rule for header
     * names does not cover it.
     */
    public static final String HTTP_URL_ONETIMEAUTHTOKEN = "OTAuthToken";

    /**
     * A header name like the ones above; its value is carried through as-is and nothing here
     * defines its format.
     */
    public static final String HTTP_HEADER_GALSAZO_SOURCE_TRANSACTION_ID = "GalsaZo-sourceTransactionId";

    public static final String CMD_HIGHCHARTS_EXPORTSERVER = "hcexportserver";

    /**
     * Every "system$" command carries the dollar sign inside the value. In a Java regular
     * expression "$" is an end anchor, so splitting or matching on "system$" as a pattern needs
     * quoting, while String.startsWith treats it literally.
     */
    public static final String CMD_HOSTINFO = "system$hostinfo";

    public static final String CMD_DBINFO = "system$dbinfo";

    public static final String CMD_RELOADROLES = "system$reloadroles";

    public static final String CMD_UPDATEDSREF = "system$updatedsref";

    public static final String CMD_LOGLEVEL = "system$loglevel";

    public static final String CMD_UNBANALLUSERS = "system$unbanusers";

    public static final String CMD_MIGRATETOS3 = "system$migratetos3";

    /**
     * Unlike its neighbours this value mixes upper and lower case ("PurgeStaleImportExports"), so
     * a caller that lower-cases command text before an exact comparison will never match it.
     */
    public static final String CMD_PURGESTALEIMPEXP = "system$PurgeStaleImportExports";

    public static final String CMD_READONLYMODE = "system$readonlymode";

    public static final String CMD_RELOADPARTITIONCONFIG = "system$reloadpartitionconfig";

    public static final String CMD_RESTART = "system$restart";

    /**
     * Another mixed-case "system$" value ("writeNamesToWorkflows"); only the exact case matches
     * under equals.
     */
    public static final String CMD_WRITENAMESTOWORKFLOWS = "system$writeNamesToWorkflows";

    /**
     * The three probe commands share "system$" and end in "probe", differing only in the middle
     * word: readiness, liveness, startup.
     */
    public static final String CMD_READINESS_PROBE = "system$readinessprobe";

    public static final String CMD_LIVINESS_PROBE = "system$livinessprobe";

    public static final String CMD_STARTUP_PROBE = "system$startupprobe";

    /**
     * The SUBCMD_CLUSTER values below are bare words without any "system$" or dotted prefix, so on
     * their own they do not name a command; they only have meaning alongside this one.
     */
    public static final String CMD_CLUSTER = "system$cluster";

    public static final String SUBCMD_CLUSTER_NODES = "nodes";

    /**
     * "status" is also the value of FIELD_JOBTRIGGER_STATUS, so a bare "status" string cannot tell
     * these apart without its surrounding context.
     */
    public static final String SUBCMD_CLUSTER_STATUS = "status";

    public static final String SUBCMD_CLUSTER_PARTITIONS = "partitions";

    public static final String SUBCMD_CLUSTER_UPDATENODE = "updatenode";

    /**
     * Unlock locked cluster instance (sub-command for CMD_CLUSTER)
     */
    public static final String SUBCMD_CLUSTER_UNLOCK = "unlock";

    /**
     * The database migration commands have eleven methods, while the server migration set starting
     * below at CMD_SERVERMIGRATIONS_FETCH has nine: there is no server counterpart here for
     * fetchschemas or showprecli.
     */
    public static final String CMD_DBMIGRATIONS_FETCH = "system$dbmigrationmanager.fetch";

    public static final String CMD_DBMIGRATIONS_RESOLVE = "system$dbmigrationmanager.resolve";

    public static final String CMD_DBMIGRATIONS_BASELINE = "system$dbmigrationmanager.baseline";

    /**
     * "fetchschemas" extends "fetch", so "system$dbmigrationmanager.fetch" is a prefix of this
     * value; only whole-string comparison keeps the two commands distinct.
     */
    public static final String CMD_DBMIGRATIONS_FETCHSCHEMAS = "system$dbmigrationmanager.fetchschemas";

    public static final String CMD_DBMIGRATIONS_RECOMPUTE = "system$dbmigrationmanager.recompute";

    public static final String CMD_DBMIGRATIONS_APPLY = "system$dbmigrationmanager.apply";

    public static final String CMD_DBMIGRATIONS_REPAIR = "system$dbmigrationmanager.repair";

    public static final String CMD_DBMIGRATIONS_CANCELALL = "system$dbmigrationmanager.cancelall";

    public static final String CMD_DBMIGRATIONS_SHOWPRECLI = "system$dbmigrationmanager.showprecli";

    /**
     * "validate" is a prefix of "validationresults"? No: "validate" and "validation" part at the
     * sixth letter, so neither of this pair is a prefix of the other and a startsWith check on one
     * never matches the other.
     */
    public static final String CMD_DBMIGRATIONS_VALIDATE = "system$dbmigrationmanager.validate";

    public static final String CMD_DBMIGRATIONS_VALIDATIONRESULTS = "system$dbmigrationmanager.validationresults";

    /**
     * Mirrors the database migration commands above under "servermigrationmanager"; the two
     * service parts differ only in their first word, so a method added to one set is not
     * automatically reachable in the other.
     */
    public static final String CMD_SERVERMIGRATIONS_FETCH = "system$servermigrationmanager.fetch";

    public static final String CMD_SERVERMIGRATIONS_RESOLVE = "system$servermigrationmanager.resolve";

    public static final String CMD_SERVERMIGRATIONS_BASELINE = "system$servermigrationmanager.baseline";

    public static final String CMD_SERVERMIGRATIONS_RECOMPUTE = "system$servermigrationmanager.recompute";

    public static final String CMD_SERVERMIGRATIONS_APPLY = "system$servermigrationmanager.apply";

    public static final String CMD_SERVERMIGRATIONS_REPAIR = "system$servermigrationmanager.repair";

    public static final String CMD_SERVERMIGRATIONS_CANCELALL = "system$servermigrationmanager.cancelall";

    public static final String CMD_SERVERMIGRATIONS_VALIDATE = "system$servermigrationmanager.validate";

    public static final String CMD_SERVERMIGRATIONS_VALIDATIONRESULTS = "system$servermigrationmanager.validationresults";

    /**
     * The heartbeat commands use the dotted form without "system$", so a check for the "system$"
     * prefix does not cover them.
     */
    public static final String CMD_HEARTBEAT_FETCHTASKS = "heartbeat.fetchtasks";

    public static final String CMD_HEARTBEAT_FORCECANCELTASK = "heartbeat.forcecanceltask";

    public static final String CMD_HEARTBEAT_FAILTASK = "heartbeat.failtask";

    /**
     * Each log command has a "perf" twin: viewlog/viewperflog, servelog/serveperflog,
     * streamlog/streamperflog. In every pair the plain name is not a prefix of the perf name,
     * since "view" is followed by "log" in one and "perf" in the other.
     */
    public static final String CMD_VIEWLOG = "viewlog";

    public static final String CMD_VIEWPERFLOG = "viewperflog";

    public static final String CMD_SERVELOG = "servelog";

    public static final String CMD_SERVEPERFLOG = "serveperflog";

    public static final String CMD_STREAMLOG = "streamlog";

    public static final String CMD_STREAMPERFLOG = "streamperflog";

    /**
     * The admin commands share the "admin." service part; the federation metadata ones below use
     * mixed case ("parseFederationMetaData"), unlike the lower-case fetch commands beside them.
     */
    public static final String CMD_FETCHEMAILTASKS = "admin.fetchemailtasks";

    public static final String CMD_FETCHJST = "admin.fetchjst";

    public static final String CMD_CANCELJST = "admin.canceljst";

    public static final String CMD_FETCH_HOOK_EVENTS = "admin.fetchhookevents";

    public static final String CMD_PARSEFMD = "admin.parseFederationMetaData";

    public static final String CMD_GENERATEFMD = "admin.generateFederationMetaData";

    /**
     * Seven custom form methods share the "customform." service part; "changestatus" is one
     * lower-case word here, matching the same method name used later for quotes and deal plans.
     */
    public static final String CMD_CUSTOM_FORM_ADD = "customform.add";

    public static final String CMD_CUSTOM_FORM_UPDATE = "customform.update";

    public static final String CMD_CUSTOM_FORM_FETCH = "customform.fetch";

    public static final String CMD_CUSTOM_FORM_DELETE = "customform.delete";

    public static final String CMD_CUSTOM_FORM_RECALCULATE = "customform.recalculate";

    public static final String CMD_CUSTOM_FORM_SEARCH = "customform.search";

    public static final String CMD_CUSTOM_FORM_CHANGE_STATUS = "customform.changestatus";

    /**
     * Plain attribute key "inputs"; it has no dotted service part and is not itself a command.
     */
    public static final String CUSTOM_FORM_INPUTS_ATTRIBUTE = "inputs";

    /**
     * The FIELD_CFOT keys are plain camelCase attribute names, compared as exact strings, so
     * "workflowFormulaName" and "workflowformulaname" are different keys.
     */
    public static final String FIELD_CFOT_WORKFLOWFORMULANAME = "workflowFormulaName";

    public static final String FIELD_CFOT_CONFIGURATION = "configuration";

    public static final String FIELD_CFOT_SUPPORTED_PARENT_TYPES = "supportedParentTypeCodes";

    public static final String FIELD_CFOT_EMBEDDED = "embedded";

    /**
     * These generic verbs carry no service part; "fetch", "add", "update" and "delete" are the
     * same words that appear after the dot in many "service.method" commands below, so a bare verb
     * and a full command are never equal strings.
     */
    public static final String CMD_FETCH = "fetch";

    public static final String CMD_ADD = "add";

    public static final String CMD_UPDATE = "update";

    public static final String CMD_DELETE = "delete";
    /**
     * Unlike the verbs around it, "delete.async" contains a dot, so splitting on the first dot
     * yields "delete" as the service part and "async" as the method; code that routes by the
     * dotted form must treat this value as a whole.
     */
    public static final String CMD_DELETEASYNC = "delete.async";

    /**
     * "loaddata" is a prefix of CMD_LOADDATA_FILE ("loaddata.file"), so only exact comparison
     * separates the plain load from the file variant.
     */
    public static final String CMD_LOADDATA = "loaddata";

    public static final String CMD_LOADDATA_FILE = "loaddata.file";

    public static final String CMD_TRUNCATE = "truncate";

    public static final String CMD_RESETCOLUMN = "resetcolumn";

    public static final String CMD_MASSEDIT = "massedit";

    public static final String CMD_INTEGRATE = "integrate";

    public static final String CMD_GETDATASOURCES = "getdatasources";

    public static final String CMD_FETCHFILTERNODES = "fetchfilternodes";

    /**
     * "graphql" and "graphiql" differ by one inserted letter; neither is a prefix of the other,
     * since they part after "graph".
     */
    public static final String CMD_GRAPHQL = "graphql";

    public static final String CMD_GRAPHIQL = "graphiql";

    /**
     * "fetchCategories" is camelCase, while the other dashboard methods are lower case; the exact
     * case has to be used.
     */
    public static final String CMD_DASHBOARD_FETCHCATEGORIES = "dashboard.fetchCategories";

    public static final String CMD_DASHBOARD_FETCH = "dashboard.fetch";

    public static final String CMD_DASHBOARD_EXECUTE = "dashboard.execute";

    public static final String CMD_DASHBOARD_ADDPORTLETS = "dashboard.addportlets";

    public static final String CMD_TODO_FETCH = "todomanager.fetch";

    public static final String CMD_TODO_ADD = "todomanager.add";

    public static final String CMD_TODO_UPDATE = "todomanager.update";

    /**
     * The formulamanager commands show why whole-string matching matters: "formulamanager.execute"
     * is a prefix of "formulamanager.executeformula", which in turn is a prefix of
     * "formulamanager.executeformulaservice". A startsWith test on the shortest would therefore
     * accept all three.
     */
    public static final String CMD_FM_CHECK = "formulamanager.check";

    public static final String CMD_FM_COPY = "formulamanager.copy";

    public static final String CMD_FM_DELETE = "formulamanager.delete";

    public static final String CMD_FM_EXECUTE = "formulamanager.execute";

    /**
     * Value is "formulamanager.executeformula"; it is a strict prefix of CMD_FM_EXECUTEFORMULASVC
     * on the next numbered line.
     */
    public static final String CMD_FM_EXECUTEFORMULA = "formulamanager.executeformula";

    public static final String CMD_FM_EXECUTEFORMULASVC = "formulamanager.executeformulaservice";

    public static final String CMD_FM_FETCH = "formulamanager.fetch";

    // Formula mapping parameters
    public static final String CMD_FM_PARAMS = "formulamanager.params";

    // Formula mapping extended parameters
    public static final String CMD_FM_PARAMSEXT = "formulamanager.paramsext";

    public static final String CMD_FM_UPDATE = "formulamanager.update";

    /**
     * "getdefault" and "setdefault" differ only in the first letter of the method part; the rbt
     * filter and header variants below follow the same get/set pairing.
     */
    public static final String CMD_FM_GETDEFAULT = "formulamanager.getdefault";

    public static final String CMD_FM_SETDEFAULT = "formulamanager.setdefault";

    public static final String CMD_FM_SETRBTFILTERDEFAULT = "formulamanager.setrbtfilterdefault";

    public static final String CMD_FM_GETRBTFILTERDEFAULT = "formulamanager.getrbtfilterdefault";

    /**
     * The constant name says GETHDEFAULT while the method part is spelled out as
     * "getheaderdefault"; the value is what travels, so callers compare against the full
     * spelled-out word.
     */
    public static final String CMD_FM_GETHDEFAULT = "formulamanager.getheaderdefault";

    public static final String CMD_FM_SETHDEFAULT = "formulamanager.setheaderdefault";

    /**
     * "getnames" and "getelementnames" both begin with "get" but neither is a prefix of the other.
     */
    public static final String CMD_FM_GETNAMES = "formulamanager.getnames";

    public static final String CMD_FM_TESTEXEC = "formulamanager.testexec";

    public static final String CMD_FM_DEBUG = "formulamanager.debug";

    /**
     * "testparams" and CMD_FM_TESTEXEC's "testexec" share "test", differing after it.
     */
    public static final String CMD_FM_TESTPARAMS = "formulamanager.testparams";

    public static final String CMD_FM_LIBMETHODS = "formulamanager.librarymethods";

    public static final String CMD_FM_LIBRARIES = "formulamanager.libraries";

    public static final String CMD_FM_GETELEMENTNAMES = "formulamanager.getelementnames";

    /**
     * The workflow builder commands repeat formula manager method names (check, copy, delete,
     * fetch, update, testexec) under their own service part, so the method word alone does not
     * pick a service.
     */
    public static final String CMD_WFBM_CHECK = "workflowbuildermanager.check";

    public static final String CMD_WFBM_COPY = "workflowbuildermanager.copy";

    public static final String CMD_WFBM_DELETE = "workflowbuildermanager.delete";

    public static final String CMD_WFBM_FETCH = "workflowbuildermanager.fetch";

    public static final String CMD_WFBM_UPDATE = "workflowbuildermanager.update";

    public static final String CMD_WFBM_TESTEXEC = "workflowbuildermanager.testexec";

    /**
     * Several values here start with "workflowsmanager.fetch"; "fetchdetails" in turn is a prefix
     * of "fetchdetailsviaapprovable". Whole-string equality is needed to pick the right one.
     */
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

    /**
     * This service part is "creationworkflowmanager", distinct from "workflowsmanager" and from
     * the creationworkflowsubmit methods found under the quote, contract, clic manager and rebate
     * agreement services.
     */
    public static final String CMD_CWF_FETCH_PENDING = "creationworkflowmanager.fetchpending";

    /**
     * The delegation commands use "workflowdelegationmanager"; "fetch" here is a prefix of
     * "fetchusers" further down.
     */
    public static final String CMD_WD_ADD = "workflowdelegationmanager.add";

    public static final String CMD_WD_ENDDATE = "workflowdelegationmanager.enddate";

    public static final String CMD_WD_DELETE = "workflowdelegationmanager.delete";

    public static final String CMD_WD_UPDATE = "workflowdelegationmanager.update";

    public static final String CMD_WD_FETCH = "workflowdelegationmanager.fetch";

    public static final String CMD_WD_CHECKDATES = "workflowdelegationmanager.checkdates";

    public static final String CMD_WD_FETCHUSERS = "workflowdelegationmanager.fetchusers";

    /**
     * The accountmanager methods are mostly lower case, but "fetchXls" has an upper-case X, unlike
     * the all-lower "fetchxls" used by the price list, price grid, quote, contract and other
     * services.
     */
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

    /**
     * Case-sensitive comparison means "accountmanager.fetchxls" does not match this value.
     */
    public static final String CMD_AM_FETCHXLS = "accountmanager.fetchXls";

    public static final String CMD_AM_GETONETIMETOKEN = "accountmanager.getonetimetoken";

    /**
     * The method part is spelled "getjsonwebtoken" while the constant is named GETJWT; the JWT
     * cookie name near the top is a separate constant.
     */
    public static final String CMD_AM_GETJWT = "accountmanager.getjsonwebtoken";

    /**
     * The key-value service commands take parameters whose names are CMD_KV_PARAM_TTL,
     * CMD_KV_PARAM_KEYS and CMD_KV_PARAMS_PAYLOAD further down; "fetch" here is a prefix of
     * "fetchkey".
     */
    public static final String CMD_KV_CREATETABLE = "kvservice.createtable";

    public static final String CMD_KV_LISTTABLES = "kvservice.listtables";

    public static final String CMD_KV_DROPTABLE = "kvservice.droptable";

    public static final String CMD_KV_PUTKEY = "kvservice.putkey";

    public static final String CMD_KV_FETCHKEY = "kvservice.fetchkey";

    public static final String CMD_KV_FETCH = "kvservice.fetch";

    public static final String CMD_KV_LOADDATA = "kvservice.loaddata";

    /**
     * "fetchAll" and "fetchDefault" are camelCase, while "addorupdate" and "batchdelete" are all
     * lower case; each must be matched exactly.
     */
    public static final String CMD_PREFM_FETCHALL = "prefmanager.fetchAll";

    public static final String CMD_PREFM_FETCHDEFAULT = "prefmanager.fetchDefault";

    public static final String CMD_PREFM_FETCH = "prefmanager.fetch";

    public static final String CMD_PREFM_ADDORUPDATE = "prefmanager.addorupdate";

    public static final String CMD_PREFM_DELETE = "prefmanager.delete";

    public static final String CMD_PREFM_BATCHDELETE = "prefmanager.batchdelete";

    /**
     * The add, update and delete partition commands carry "system$", but
     * CMD_PM_FETCHGLOBALCONFIGURATION does not, so a check for the "system$" prefix covers only
     * three of the four partitionmanager values.
     */
    public static final String CMD_PM_DELETE = "system$partitionmanager.delete";

    public static final String CMD_PM_ADD = "system$partitionmanager.add";

    public static final String CMD_PM_UPDATE = "system$partitionmanager.update";

    /**
     * No "system$" prefix here, unlike the partitionmanager add, update and delete commands just
     * above.
     */
    public static final String CMD_PM_FETCHGLOBALCONFIGURATION = "partitionmanager.fetchglobalconfiguration";

    /**
     * All three apikeymanager values carry "system$", so they fall under any handling keyed on
     * that prefix.
     */
    public static final String CMD_APIM_DELETE = "system$apikeymanager.delete";

    public static final String CMD_APIM_ADD = "system$apikeymanager.add";

    public static final String CMD_APIM_UPDATE = "system$apikeymanager.update";

    /**
     * Two configurationwizard methods; the configurator prefix strings further down
     * ("configurationWizard:" and "configurationWizardExecution:") are unrelated values with
     * camelCase and a colon.
     */
    public static final String CMD_CWM_CONFIGURE = "configurationwizard.configure";

    public static final String CMD_CWM_EXECUTE = "configurationwizard.execute";

    /**
     * "boundpartitionmanager" contains "partitionmanager" but does not start with
     * "system$partitionmanager", so the two services never share a prefix test.
     */
    public static final String CMD_BPM_DELETE = "boundpartitionmanager.delete";

    public static final String CMD_BPM_ADD = "boundpartitionmanager.add";

    public static final String CMD_BPM_UPDATE = "boundpartitionmanager.update";

    /**
     * The lookup table commands repeat the generic verbs (resetcolumn, massedit, integrate,
     * loaddata) after their own service part; "findref" is the method text behind the constant
     * named FINDREFERENCES.
     */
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

    /**
     * The manual price list service has the same method set as the lookup table service except
     * that it has calculate and lacks loaddata.
     */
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

    /**
     * "pricelistmanager" is also the tail of "manualpricelistmanager", so an endsWith or contains
     * check on the service part would match both; startsWith on "pricelistmanager." does not.
     */
    public static final String CMD_PLM_ADD = "pricelistmanager.add";

    public static final String CMD_PLM_DELETE = "pricelistmanager.delete";

// Constants holding the command names used to address each manager
// and service.


    public static final String CMD_PLM_FETCH = "pricelistmanager.fetch";
    /**
     * "summarize" is the same method word used by the price grid and simulation services; the
     * service part alone separates them.
     */
    public static final String CMD_PLM_SUMMARIZE = "pricelistmanager.summarize";
    public static final String CMD_PLM_PARAMS = "pricelistmanager.params";
    public static final String CMD_PLM_PARAMVALUES = "pricelistmanager.paramvalues";
    public static final String CMD_PLM_UPDATE = "pricelistmanager.update";
    public static final String CMD_PLM_SUBMIT = "pricelistmanager.submit";
    /**
     * "revoke" is the opposite step to "submit"; both names recur under the quote, contract,
     * rebate agreement, rebate record, claim and model record services.
     */
    public static final String CMD_PLM_REVOKE = "pricelistmanager.revoke";
    public static final String CMD_PLM_PREVIEW = "pricelistmanager.preview";
    public static final String CMD_PLM_CANCEL = "pricelistmanager.cancel";
    public static final String CMD_PLM_FETCHDOCX = "pricelistmanager.fetchdocx";
    public static final String CMD_PLM_FETCHXLS = "pricelistmanager.fetchxls";
    public static final String CMD_PLM_FETCHPDF = "pricelistmanager.fetchpdf";
    /**
     * "merge" appears only under the price list service in this class.
     */
    public static final String CMD_PLM_MERGE = "pricelistmanager.merge";
    public static final String CMD_PLM_MASSEDIT = "pricelistmanager.massedit";
    public static final String CMD_PLM_CALCULATE = "pricelistmanager.calculate";


    // calling convention pricegridmanager.methodname
    public static final String CMD_PGM_ADD = "pricegridmanager.add";
    public static final String CMD_PGM_DELETE = "pricegridmanager.delete";
    public static final String CMD_PGM_FETCH = "pricegridmanager.fetch";
    public static final String CMD_PGM_SUMMARIZE = "pricegridmanager.summarize";
    public static final String CMD_PGM_PARAMS = "pricegridmanager.params";
    public static final String CMD_PGM_CALCULATE = "pricegridmanager.calculate";
    public static final String CMD_PGM_ACCEPT = "pricegridmanager.accept";
    public static final String CMD_PGM_REJECT = "pricegridmanager.reject";
    public static final String CMD_PGM_PREVIEW = "pricegridmanager.preview";
    public static final String CMD_PGM_UPDATE = "pricegridmanager.update";
    /**
     * "convert2pl" also appears under simulationmanager; the digit is part of the method text.
     */
    public static final String CMD_PGM_CONVERT2PL = "pricegridmanager.convert2pl";
    public static final String CMD_PGM_MASSEDIT = "pricegridmanager.massedit";
    /**
     * "massaction" is a prefix of "massactioncount" on the next line, so only exact equality keeps
     * the action command from being taken for the count command.
     */
    public static final String CMD_PGM_MASSACTION = "pricegridmanager.massaction";
    public static final String CMD_PGM_MASSACTIONCOUNT = "pricegridmanager.massactioncount";
    public static final String CMD_PGM_COPY = "pricegridmanager.copy";
    public static final String CMD_PGM_FETCHDOCX = "pricegridmanager.fetchdocx";
    public static final String CMD_PGM_FETCHXLS = "pricegridmanager.fetchxls";
    public static final String CMD_PGM_FETCHPDF = "pricegridmanager.fetchpdf";
    public static final String CMD_PGM_CANCEL = "pricegridmanager.cancel";

    // calling convention dcrmanager.methodname
    public static final String CMD_DCRM_ADD = "dcrmanager.add";
    public static final String CMD_DCRM_ADD_MASS_OP = "dcrmanager.addmassop";
    public static final String CMD_DCRM_FETCH_MASS_OP = "dcrmanager.fetchmassop";
    public static final String CMD_DCRM_DELETE_MASS_OP = "dcrmanager.deletemassop";
    public static final String CMD_DCRM_UPDATE_MASS_OP = "dcrmanager.updatemassop";
    public static final String CMD_DCRM_DELETE = "dcrmanager.delete";
    public static final String CMD_DCRM_FETCH = "dcrmanager.fetch";
    public static final String CMD_DCRM_UPDATE = "dcrmanager.update";
    public static final String CMD_DCRM_PREVIEW = "dcrmanager.preview";
    public static final String CMD_DCRM_SUBMIT = "dcrmanager.submit";
    /**
     * "streamChanges" is camelCase, unlike the other dcrmanager methods.
     */
    public static final String CMD_DCRM_STREAM_CHANGES = "dcrmanager.streamChanges";

    // treemanager service calling convention treemanager.methodname
    public static final String CMD_TM_DELETETREENODE = "treemanager.deletetreenode";
    public static final String CMD_TM_ADDTREENODE = "treemanager.addtreenode";
    public static final String CMD_TM_ADDTREENODECHILDREN = "treemanager.addtreenodechildren";
    public static final String CMD_TM_FETCHTREE = "treemanager.fetchtree";
    public static final String CMD_TM_UPDATETREENODE = "treemanager.updatetreenode";


    /**
     * The simulation commands have no "add" method in this class; "details" and "convert2pl" are
     * their distinct methods.
     */
    public static final String CMD_SIM_DELETE = "simulationmanager.delete";
    public static final String CMD_SIM_FETCH = "simulationmanager.fetch";
    public static final String CMD_SIM_SUMMARIZE = "simulationmanager.summarize";
    public static final String CMD_SIM_UPDATE = "simulationmanager.update";
    public static final String CMD_SIM_CONVERT2PL = "simulationmanager.convert2pl";
    public static final String CMD_SIM_DETAILS = "simulationmanager.details";
    public static final String CMD_SIM_CALCULATE = "simulationmanager.calculate";
    public static final String CMD_SIM_CANCEL = "simulationmanager.cancel";
    public static final String CMD_SIM_FETCHXLS = "simulationmanager.fetchxls";
    public static final String CMD_SIM_MASSEDIT = "simulationmanager.massedit";

    /**
     * Only two cfsmanager methods exist here: calculate and cancel.
     */
    public static final String CMD_CFS_CALCULATE = "cfsmanager.calculate";
    public static final String CMD_CFS_CANCEL = "cfsmanager.cancel";


    /**
     * The export and archive commands each offer start, cancel and download, while the import
     * commands offer start, cancel and upload; the direction of the file transfer is the only
     * difference in method names.
     */
    public static final String CMD_DATAEXPORT_START = "dataexport.start";
    public static final String CMD_DATAEXPORT_CANCEL = "dataexport.cancel";
    public static final String CMD_DATAEXPORT_DOWNLOAD = "dataexport.download";

    public static final String CMD_DATAARCHIVE_START = "dataarchive.start";
    public static final String CMD_DATAARCHIVE_CANCEL = "dataarchive.cancel";
    public static final String CMD_DATAARCHIVE_DOWNLOAD = "dataarchive.download";

    public static final String CMD_DATAIMPORT_START = "dataimport.start";
    public static final String CMD_DATAIMPORT_CANCEL = "dataimport.cancel";
    public static final String CMD_DATAIMPORT_UPLOAD = "dataimport.upload";



    // quote service calling convention quotemanager.methodname
    public static final String CMD_QM_ADDPRODUCTS = "quotemanager.addproducts";
    public static final String CMD_QM_FETCHPRODUCTS = "quotemanager.fetchproducts";
    public static final String CMD_QM_FETCH = "quotemanager.fetch";
    public static final String CMD_QM_FETCHLIST = "quotemanager.fetchlist";
    /**
     * Quotes use the method name "price" where contract and rebate agreement services use
     * "calculate".
     */
    public static final String CMD_QM_PRICE = "quotemanager.price";
    public static final String CMD_QM_SAVE = "quotemanager.save";
    public static final String CMD_QM_COPY = "quotemanager.copy";
    public static final String CMD_QM_CREATENEWREVISION = "quotemanager.createnewrevision";
    public static final String CMD_QM_CREATESIGNATURE = "quotemanager.createsignature";
    public static final String CMD_QM_SIGNATURESTATUS = "quotemanager.signaturestatus";
    public static final String CMD_QM_NEXTREVUNS = "quotemanager.nextrevuns";
    public static final String CMD_QM_FETCHXLS = "quotemanager.fetchxls";
    public static final String CMD_QM_FETCHDOCX = "quotemanager.fetchdocx";
    public static final String CMD_QM_FETCHPDF = "quotemanager.fetchpdf";
    public static final String CMD_QM_FETCHSIGNATURE = "quotemanager.fetchsignature";
    public static final String CMD_QM_VOIDSIGNATURE = "quotemanager.voidsignature";
    public static final String CMD_QM_SUBMIT = "quotemanager.submit";
    /**
     * "convert" appears only under the quote service here; the price grid and simulation services
     * use "convert2pl".
     */
    public static final String CMD_QM_CONVERT = "quotemanager.convert";
    public static final String CMD_QM_PREVIEW = "quotemanager.preview";
    public static final String CMD_QM_REVOKE = "quotemanager.revoke";
    public static final String CMD_QM_CHANGESTATUS = "quotemanager.changestatus";
    public static final String CMD_QM_CREATION_WORKFLOW_SUBMIT = "quotemanager.creationworkflowsubmit";
    /**
     * "calculatemassupdate", "cancelmassupdate" and "massupdatecountheaders" also appear under
     * contractmanager, but not under rebateagreement.
     */
    public static final String CMD_QM_CALCULATE_MASSUPDATE = "quotemanager.calculatemassupdate";
    public static final String CMD_QM_CANCEL_MASSUPDATE = "quotemanager.cancelmassupdate";
    public static final String CMD_QM_MASSUPDATE_COUNT_HEADERS = "quotemanager.massupdatecountheaders";

    /**
     * "fetch" is a prefix of "fetchsignificantfieldsonly", so metadata command matching must be
     * exact.
     */
    public static final String CMD_METADATA_FETCH = "metadata.fetch";
    public static final String CMD_METADATA_DESCRIBE = "metadata.describe";
    public static final String CMD_METADATA_FETCHSIGNIFICANTFIELDSONLY = "metadata.fetchsignificantfieldsonly";



    /**
     * The service part is "inlinedetailsview" with no "manager" suffix, and "fetchConfiguration"
     * is camelCase.
     */
    public static final String CMD_IDVM_FETCH = "inlinedetailsview.fetch";
    public static final String CMD_IDVM_FETCHCONFIGURATION = "inlinedetailsview.fetchConfiguration";

    // client interface manager calling convention clicmanager.methodname
    public static final String CMD_CLICMGR_SENDEMAIL = "clicmanager.sendemail";
    public static final String CMD_CLICMGR_FORMATEMAILSUBJECT = "clicmanager.formatemailsubject";
    public static final String CMD_CLICMGR_FETCH = "clicmanager.fetch";
    public static final String CMD_CLICMGR_FETCHHEADER = "clicmanager.fetchheader";
    public static final String CMD_CLICMGR_FETCHHEADERTEXT = "clicmanager.fetchheadertext";
    public static final String CMD_CLICMGR_FETCH_OUTPUT = "clicmanager.fetchoutput";
    public static final String CMD_CLICMGR_FOLDER_STATS = "clicmanager.folderstats";
    public static final String CMD_CLICMGR_UPDATE = "clicmanager.update";
    public static final String CMD_CLICMGR_CALCULATE = "clicmanager.calculate";
    public static final String CMD_CLICMGR_CALCULATEDIRTY = "clicmanager.calculatedirty";
    public static final String CMD_CLICMGR_ADDFOLDER = "clicmanager.addfolder";
    public static final String CMD_CLICMGR_ADDITEMS = "clicmanager.additems";
    public static final String CMD_CLICMGR_DUPLICATEITEMS = "clicmanager.duplicateitems";
    public static final String CMD_CLICMGR_REMOVEITEMS = "clicmanager.removeitems";
    public static final String CMD_CLICMGR_RUNJOB = "clicmanager.runjob";
    public static final String CMD_CLICMGR_PREVIEW = "clicmanager.preview";
    public static final String CMD_CLICMGR_SUBMIT = "clicmanager.submit";
    public static final String CMD_CLICMGR_CANCEL = "clicmanager.cancel";
    public static final String CMD_CLICMGR_VALIDATE = "clicmanager.validate";
    /**
     * The constant says CREATION_WF_SUBMIT but the method part is spelled out as
     * "creationworkflowsubmit", the same word used by the quote, contract and rebate agreement
     * services.
     */
    public static final String CMD_CLICMGR_CREATION_WF_SUBMIT = "clicmanager.creationworkflowsubmit";
    /**
     * "updateviewstate" begins with "update", so "clicmanager.update" is a prefix of this value.
     */
    public static final String CMD_CLICMGR_UPDATE_VIEW_STATE = "clicmanager.updateviewstate";


    // contract manager calling convention contractmanager.methodname
    public static final String CMD_CMGR_ADDITEMS = "contractmanager.additems";
    public static final String CMD_CMGR_FETCHITEMS = "contractmanager.fetchitems";
    public static final String CMD_CMGR_FETCH = "contractmanager.fetch";
    public static final String CMD_CMGR_CALCULATE = "contractmanager.calculate";
    public static final String CMD_CMGR_SAVE = "contractmanager.save";
    public static final String CMD_CMGR_COPY = "contractmanager.copy";
    public static final String CMD_CMGR_CREATENEWREVISION = "contractmanager.createnewrevision";
    public static final String CMD_CMGR_CREATESIGNATURE = "contractmanager.createsignature";
    public static final String CMD_CMGR_SIGNATURESTATUS = "contractmanager.signaturestatus";
    public static final String CMD_CMGR_NEXTREVUNS = "contractmanager.nextrevuns";
    public static final String CMD_CMGR_FETCHXLS = "contractmanager.fetchxls";
    public static final String CMD_CMGR_FETCHDOCX = "contractmanager.fetchdocx";
    public static final String CMD_CMGR_FETCHPDF = "contractmanager.fetchpdf";
    public static final String CMD_CMGR_FETCHSIGNATURE = "contractmanager.fetchsignature";
    public static final String CMD_CMGR_VOIDSIGNATURE = "contractmanager.voidsignature";
    public static final String CMD_CMGR_SUBMIT = "contractmanager.submit";
    public static final String CMD_CMGR_REVOKE = "contractmanager.revoke";
    public static final String CMD_CMGR_PREVIEW = "contractmanager.preview";
    public static final String CMD_CMGR_CREATION_WORKFLOW_SUBMIT = "contractmanager.creationworkflowsubmit";
    public static final String CMD_CMGR_CALCULATE_MASSUPDATE = "contractmanager.calculatemassupdate";
    public static final String CMD_CMGR_CANCEL_MASSUPDATE = "contractmanager.cancelmassupdate";
    public static final String CMD_CMGR_MASSUPDATE_COUNT_HEADERS = "contractmanager.massupdatecountheaders";

    // rebate agreement calling convention rebateagreement.methodname
    public static final String CMD_RBA_ADDITEMS = "rebateagreement.additems";
    public static final String CMD_RBA_FETCHITEMS = "rebateagreement.fetchitems";
    public static final String CMD_RBA_FETCH = "rebateagreement.fetch";
    public static final String CMD_RBA_CALCULATE = "rebateagreement.calculate";
    public static final String CMD_RBA_SAVE = "rebateagreement.save";
    public static final String CMD_RBA_COPY = "rebateagreement.copy";
    public static final String CMD_RBA_CREATENEWREVISION = "rebateagreement.createnewrevision";
    public static final String CMD_RBA_CREATESIGNATURE = "rebateagreement.createsignature";
    public static final String CMD_RBA_SIGNATURESTATUS = "rebateagreement.signaturestatus";
    public static final String CMD_RBA_NEXTREVUNS = "rebateagreement.nextrevuns";
    public static final String CMD_RBA_FETCHXLS = "rebateagreement.fetchxls";
    public static final String CMD_RBA_FETCHDOCX = "rebateagreement.fetchdocx";
    public static final String CMD_RBA_FETCHPDF = "rebateagreement.fetchpdf";
    public static final String CMD_RBA_FETCHSIGNATURE = "rebateagreement.fetchsignature";
    public static final String CMD_RBA_VOIDSIGNATURE = "rebateagreement.voidsignature";
    public static final String CMD_RBA_SUBMIT = "rebateagreement.submit";
    public static final String CMD_RBA_REVOKE = "rebateagreement.revoke";
    public static final String CMD_RBA_PREVIEW = "rebateagreement.preview";
    public static final String CMD_RBA_CREATION_WORKFLOW_SUBMIT = "rebateagreement.creationworkflowsubmit";
    
    // rebate records calling convention rebaterecord.methodname
    public final static String CMD_RR_CALCULATE = "rebaterecord.calculate";
    public final static String CMD_RR_SAVE = "rebaterecord.save";
    public final static String CMD_RR_CALCULATESET = "rebaterecord.calculateset";
    public final static String CMD_RR_CANCELSETCALC = "rebaterecord.cancelsetcalculation";

    public final static String CMD_RR_FETCH = "rebaterecord.fetch";
    public final static String CMD_RR_FETCHEXT = "rebaterecord.fetchext";
    public final static String CMD_RR_UPDATE = "rebaterecord.update";
    public final static String CMD_RR_COPY = "rebaterecord.copy";
    public final static String CMD_RR_SUBMIT = "rebaterecord.submit";
    public final static String CMD_RR_PREVIEW = "rebaterecord.preview";
    public final static String CMD_RR_APPROVE = "rebaterecord.approve";
    public final static String CMD_RR_REVOKE = "rebaterecord.revoke";
    /**
     * "savecalc" starts with "save", so "rebaterecord.save" is a prefix of this value.
     */
    public static final String CMD_RR_SAVECALC = "rebaterecord.savecalc";
    
    // rebate agreement templates calling convention rebateagreementtemplate.methodname
    public static final String CMD_RAT_ADD = "rebateagreementtemplate.add";
    public static final String CMD_RAT_DELETE = "rebateagreementtemplate.delete";
    public static final String CMD_RAT_UPDATE = "rebateagreementtemplate.update";
    public static final String CMD_RAT_FETCH = "rebateagreementtemplate.fetch";
    public static final String CMD_RAT_EXECUTE = "rebateagreementtemplate.execute";
    public static final String CMD_RAT_COMPUTE_PARAMS = "rebateagreementtemplate.computeParams";
    public static final String CMD_RAT_SCHEDULE_TASK = "rebateagreementtemplate.scheduleTask";
    public static final String CMD_RAT_TASK_STATE = "rebateagreementtemplate.taskState";

    // claim manager calling convention
    public final static String CMD_CLM_FETCHITEMS = "claimmanager.fetchitems";
    public final static String CMD_CLM_UPDATEITEMS = "claimmanager.updateitems";
    public final static String CMD_CLM_CALCULATE = "claimmanager.calculate";
    public final static String CMD_CLM_CANCEL = "claimmanager.cancel";
    public final static String CMD_CLM_CLEARITEMS = "claimmanager.clearitems";
    public final static String CMD_CLM_FETCHITEMALERTS = "claimmanager.fetchitemalerts";
    public final static String CMD_CLM_VALIDATEITEMS = "claimmanager.validateitems";
    public final static String CMD_CLM_REJECTITEMS = "claimmanager.rejectitems";
    public final static String CMD_CLM_SUMMARY = "claimmanager.summary";
    public final static String CMD_CLM_SUBMIT = "claimmanager.submit";
    public final static String CMD_CLM_PREVIEW = "claimmanager.preview";
    public final static String CMD_CLM_REVOKE = "claimmanager.revoke";
    /**
     * "fetchallocationgrid" is the only claim method beginning "fetchallocation".
     */
    public final static String CMD_CLM_FETCH_ALLOCATION_GRID = "claimmanager.fetchallocationgrid";


    // deal plan manager calling convention
    public static final String CMD_DPM_FETCH = "dealplanmanager.fetch";
    public static final String CMD_DPM_FETCHRESULTS = "dealplanmanager.fetchresults";
    public static final String CMD_DPM_SAVE = "dealplanmanager.save";
    public static final String CMD_DPM_ADD = "dealplanmanager.add";
    public static final String CMD_DPM_DELETE = "dealplanmanager.delete";
    public static final String CMD_DPM_UPDATE = "dealplanmanager.update";
    public static final String CMD_DPM_SUBMIT = "dealplanmanager.submit";
    public static final String CMD_DPM_PREVIEW = "dealplanmanager.preview";
    public static final String CMD_DPM_CHANGESTATUS = "dealplanmanager.changestatus";
    public static final String CMD_DPM_DUPLICATE = "dealplanmanager.duplicate";



    /**
     * Model record methods mirror rebate record ones and add "delete" and "masssubmit"; "submit"
     * is not a prefix of "masssubmit", since that word starts with "mass".
     */
    public final static String CMD_MR_CALCULATE = "modelrecord.calculate";
	public final static String CMD_MR_SAVE = "modelrecord.save";
	public final static String CMD_MR_FETCH = "modelrecord.fetch";
	public final static String CMD_MR_FETCHEXT = "modelrecord.fetchext";
	public final static String CMD_MR_UPDATE = "modelrecord.update";
	public final static String CMD_MR_COPY = "modelrecord.copy";
	public final static String CMD_MR_DELETE = "modelrecord.delete";
	public final static String CMD_MR_SUBMIT = "modelrecord.submit";
	public final static String CMD_MR_MASSSUBMIT = "modelrecord.masssubmit";
	public final static String CMD_MR_PREVIEW = "modelrecord.preview";	
	public final static String CMD_MR_APPROVE = "modelrecord.approve";
    public final static String CMD_MR_REVOKE = "modelrecord.revoke";

    // string prefixes of custom configurators
    public static final String CONFIGURATOR_PREFIX_MODELEVAL = "model:";
    public static final String CONFIGURATOR_PREFIX_CONFWIZARD = "configurationWizard:";
    public static final String CONFIGURATOR_PREFIX_CONFWIZARD_EXECUTION = "configurationWizardExecution:";

    // scenario calling convention
    public static final String CMD_SCN_FETCH = "scenario.fetch";
    public static final String CMD_SCN_PARAMS = "scenario.params";

    // Key Value Store command parameter constants
    public static final String CMD_KV_PARAM_TTL = "ttl";
    public static final String CMD_KV_PARAM_KEYS = "keys";
    public static final String CMD_KV_PARAMS_PAYLOAD = "payload";


    // user help calling convention
    public static final String CMD_USERHELP_FETCH = "userhelp.fetch";
    public static final String CMD_USERHELP_GET = "userhelp.get";

    // UI command responsible for capture UI logs on the server log
    public static final String CMD_CLIENTLOGGER_LOG = "clientlogger.log";

    // email calling convention
    public static final String CMD_EMAIL_RESEND = "email.resend";

    // email template manager calling convention
    public static final String CMD_ETM_TESTEXEC = "emailtemplatemanager.testexec";

    // entity editor log calling convention
    public static final String CMD_ENTITYEDITORLOG_PING = "entityeditorlog.ping";
    public static final String CMD_ENTITYEDITORLOG_DELETE = "entityeditorlog.delete";

    //Product Manager

    public static final String CMD_PRODM_FETCH = "productmanager.fetch";
    public static final String CMD_PRODM_FETCHPRODUCTS = "productmanager.fetchproducts";

    public static final String CMD_PRODM_FETCHFORMULAFILTEREDPRODUCTS = "productmanager.fetchformulafilteredproducts";
    public static final String CMD_PRODM_FETCHPRODUCTXREF = "productmanager.fetchproductxref";
    public static final String CMD_PRODM_FETCHPRODUCTCOMPETITION = "productmanager.fetchproductcompetition";
    public static final String CMD_PRODM_FETCHPRODUCTBOM = "productmanager.fetchproductbom";
    public static final String CMD_PRODM_QUICKSEARCH = "productmanager.quicksearch";
    /**
     * "fetchproductsetcompetition" and "fetchproductcompetition" part at "set", so neither is a
     * prefix of the other.
     */
    public static final String CMD_FETCHPRODUCTSET_COMPETITION = "productmanager.fetchproductsetcompetition";


    /**
     * From here on the constants are field keys rather than commands. "quantity" and similar keys
     * are generic words, so their meaning depends on which record they are read from.
     */
    public static final String FIELD_CLAIM_ID = "claimId";
    public static final String FIELD_CLAIM_ITEM_CONTRACT_UNIQUENAME = "contractUniqueName";
    public static final String FIELD_CLAIM_ITEM_QUOTE_UNIQUENAME = "quoteUniqueName";
    public static final String FIELD_CLAIM_ITEM_ENDCUSTOMERID = "endCustomerId";

    public static final String FIELD_CLAIM_ITEM_QUANTITY = "quantity";

    public static final String FIELD_CLAIM_STATUS = "claimStatus";

    public static final String FIELD_CLT_SHEETNAME = "sheetName";
    public static final String FIELD_CLT_ALLOCATION_FORMULA = "allocationFormulaName";
    public static final String FIELD_CLT_VALIDATION_STATE_ELEMEMT_NAME = "validationStateElementName";
    /**
     * "sourceId" is also the value of FIELD_SC_CORSOURCEID, so the two constants name the same key
     * text.
     */
    public static final String FIELD_CLR_SOURCEID = "sourceId";
    public static final String FIELD_CLR_ITEMCOUNT = "itemCount";

    public static final String FIELD_CALCULATION_STATUS = "calculationStatus";

    /**
     * "headerFormulaName" here is the same text as FIELD_DEALPLANTYPE_HEADERFORMULANAME, and
     * "preferences" is stored under a constant named DEFAULTVIEWPREF.
     */
    public static final String FIELD_PLPGTT_HEADERTYPEUNIQUENAME = "headerTypeUniqueName";
    public static final String FIELD_PLPGTT_HEADERFORMULANAME = "headerFormulaName";
    public static final String FIELD_PLPGTT_DEFAULTVIEWPREF = "preferences";
    public static final String FIELD_PLPGTT_TYPE = "targetType";
    
    //All of these fields relate to the Period
    public static final String FIELD_CAL_CALCULABLETYPEDID = "calculableTypedId";
    public static final String FIELD_CAL_CALCULABLELABEL = "calculableLabel";
    /**
     * "startDate" is also the value of FIELD_SC_STARTDATE.
     */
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
    /**
     * Option keys are camelCase words compared exactly; "direct2ds" contains a digit.
     */
    public static final String FIELD_LOADDATA_OPTIONS_IGNOREDUPLICATES = "ignoreDuplicates";
    public static final String FIELD_LOADDATA_OPTIONS_DIRECT2DS = "direct2ds";
    
    //Service compensation constants
    public static final String SC_DEFAULT_RECORDSET_LABEL = "Default";
    public static final String FIELD_SC_COMPENSATIONHEADERTYPE = "compensationHeaderType";
    public static final String FIELD_SC_COMPENSATIONHEADERTYPEUN = "compensationHeaderTypeUN";
    public static final String FIELD_SC_COMPENSATIONRECORDSETID = "compensationRecordSetId";
    public static final String FIELD_SC_CORSOURCEID = "sourceId";
    /**
     * "sourceIdNoRev" begins with "sourceId", so a startsWith("sourceId") test matches both this
     * and FIELD_SC_CORSOURCEID.
     */
    public static final String FIELD_SC_CORSOURCEID_NOREV = "sourceIdNoRev";
    public static final String FIELD_SC_COMPENSATIONCONDITIONTYPEUN = "compensationConditionTypeUN";
    public static final String FIELD_SC_COMPENSATIONCONDITIONTYPE = "compensationConditionType";
    public static final String FIELD_SC_COCOMPENSATIONRECORDSETLABEL = "compensationRecordSetLabel";
    public static final String FIELD_SC_STARTDATE = "startDate";
    public static final String FIELD_SC_ENDDATE = "endDate";
    public static final String FIELD_SC_PAYOUTDATE = "payoutDate";
    /**
     * The three integration status keys all start with "intgStatus", so that prefix matches each;
     * "intgStatusDetails" and "intgStatusErpReference" are told apart only by the rest of the
     * text.
     */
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
    /**
     * Built by concatenation, so the value is "sellerGroup.sellerFieldLabel"; the next three work
     * the same way, giving "sellerGroup.sellerFieldValue", "sellerGroup.sellerFilterString" and
     * "sellerGroup.label". Being concatenations of constants, they are still compile-time
     * constants.
     */
    public static final String FIELD_SELLERFIELDLABEL = FIELD_SELLERGROUP + ".sellerFieldLabel";
    public static final String FIELD_SELLERFIELDVALUE = FIELD_SELLERGROUP + ".sellerFieldValue";
    public static final String FIELD_SELLERFILTERSTRING = FIELD_SELLERGROUP + ".sellerFilterString";
    public static final String FIELD_SELLERFILTERLABEL = FIELD_SELLERGROUP + ".label";

    //DataMartConstants
    public static final String FIELD_DM_MESSAGES = "messages";
    public static final String FIELD_DM_DEPLOYED = "deployed";
    public static final String FIELD_DM_VIEW = "view";
    /**
     * The value contains "$", which is an end anchor in Java regular expressions, so using it in a
     * pattern needs quoting.
     */
    public static final String PARAM_DM_SOURCE$QUERY = "source$query";
    public static final String PARAM_DM_QUERY = "query";
    public static final String PARAM_DM_QUERYDTO = "queryDto";
    /**
     * "queries" is also the value of FIELD_DM_QUERIES below.
     */
    public static final String PARAM_DM_QUERIES = "queries";
    public static final String PARAM_DM_JOINKEYS = "joinKeys";
    public static final String PARAM_DM_DATAMART = "datamart";
    public static final String PARAM_DM_SOURCE = "source";
    public static final String PARAM_DM_FORMULA = "formula";
    public static final String PARAM_DM_PROJECTIONS = "projections";
    /**
     * "name" is shared by FIELD_DM_NAME, FIELD_CONTEXTPARAM_NAME,
     * FIELD_CONTEXTPARAM_CONFIG_FILTERFORMULA_NAME and CHARTDEF_SERIES_WATERFALLCOLUMN_NAME, so
     * the key text alone does not say which structure it belongs to.
     */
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
    /**
     * "aggregateFilter" is also the value of CHARTDEF_SERIES_AGGRFILTER.
     */
    public static final String PARAM_DM_AGGREGATEFILTER = "aggregateFilter";
    /**
     * The value "dimensionFilters" is spelled out, while the chart key CHARTDEF_SERIES_DIMFILTERS
     * uses "dimFilters"; the two keys do not match each other.
     */
    public static final String PARAM_DM_DIMFILTERS = "dimensionFilters";
    public static final String PARAM_DM_OPTIONS = "options";
    
    public static final String PARAM_DM_DISTINCT_VALUES = "distinctValues";
    public static final String PARAM_DM_DISCRETIZATION = "discretization";
    public static final String PARAM_DM_DISTRIBUTION = "distribution";
    /**
     * "normalization" is also the value of CHARTDEF_SERIES_NORMALIZATION.
     */
    public static final String PARAM_DM_NORMALIZATION = "normalization";
    public static final String PARAM_DM_REGRESSION = "regression";
    public static final String PARAM_DM_STATISTICS = "statistics";
    public static final String PARAM_DM_SELECTDATA = "selectData";
    public static final String PARAM_DM_BINS = "bins";
    /**
     * The singular "currency" differs from PARAM_DM_SCHEMA_CURRENCIES's plural "currencies"; each
     * is its own key.
     */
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
    /**
     * "NaN" is the text Double.toString gives for a NaN double, and Double.parseDouble("NaN")
     * returns NaN, so this value round-trips through those two calls.
     */
    public static final String FIELD_DM_NUMVALUE_NaN = "NaN";
    
    // distribution
    public static final String FIELD_DM_BINFREQUENCY = "binFreq";
    public static final String FIELD_DM_BINLABEL = "binLabel";
    
    //Chart fields
    public static final String FIELD_DM_CHARTTYPE = "chartType";
    public static final String FIELD_DM_VISIBILITY = "visibility";
    public static final String FIELD_DM_CHARTDESCRIPTION = "description";
    /**
     * "chartDefinition" is also the value of FIELD_CALCRESULT_RESULT_HIGHCHART_DEFINITION.
     */
    public static final String FIELD_DM_CHARTDEFINITION = "chartDefinition";
    public static final String FIELD_DM_EXTERNALCHARTDEFINITION = "externalChartDefinition";

    // DataLoadConstants
    public static final String FIELD_DM_DEFAULTDATALOAD = "isDefault";
    /**
     * "type" is also the value of CHARTDEF_SERIES_WATERFALLCOLUMN_TYPE.
     */
    public static final String FIELD_DM_DATALOADTYPE = "type";
    public static final String FIELD_DM_TARGETNAME = "targetName";
    public static final String FIELD_DM_SOURCENAME = "sourceName";
    public static final String FIELD_DM_INCLOADDATE = "incLoadDate";
    public static final String FIELD_DM_CONTINUOUS = "continuous";
    /**
     * "dtoFilter" is a prefix? No: "dtoFilter" and "dtoSourceFilter" part after "dto", so neither
     * is a prefix of the other.
     */
    public static final String FIELD_DM_DTOFILTER = "dtoFilter";
    public static final String FIELD_DM_DTOSOURCEFILTER = "dtoSourceFilter";

    // DataMartConstants
    public static final String FIELD_DM_SORTBY = "sortBy";
    public static final String FIELD_DM_FIELDS = "fields";
    
    // loadData API
    public static final String FIELD_DM_ACTIONUUID = "actionUUID";
    
    // includes
    public static final String FIELD_DM_DATALOADS = "dataLoads";
    /**
     * "fieldCollections" is the full key behind the short constant name FCS.
     */
    public static final String FIELD_DM_FCS = "fieldCollections";
    public static final String FIELD_DM_QUERIES = "queries";

    // auditing
    public static final String FIELD_DM_LASTDATAMODDATE = "lastDataModificationDate";
    
    // pfx response tags
    public static final String FIELD_DM_ROWCOUNT = "rowCount";
    
    // runtime query response tags
    public static final String FIELD_DM_SUMMARY = "summary";
    /**
     * These prefixes are joined to a field name: "distinctValuesFor_" plus "region" gives
     * "distinctValuesFor_region". The two prefixes part after "distinctValues", so a key starting
     * with the totals prefix never starts with the plain one.
     */
    public static final String FIELD_DM_SUMMARY_DISTINCT_VALUES_PREFIX = "distinctValuesFor_";
    public static final String FIELD_DM_SUMMARY_DISTINCT_VALUES_TOTALS_PREFIX = "distinctValuesTotalsFor_";
    public static final String FIELD_DM_SUMMARY_PROJECTIONS = "projections";
    public static final String FIELD_DM_SUMMARY_FORMULA = "formula";
    public static final String FIELD_DM_SUMMARY_MESSAGES = "messages";
    
    /**
     * Summary keys are capitalised ("Sum", "Min", "Max"), while the statistics parameters further
     * down are lower case ("min", "max"); case-sensitive comparison treats them as different keys.
     */
    public static final String FIELD_DM_SUMMARY_SUM = "Sum";
    public static final String FIELD_DM_SUMMARY_MEAN = "Mean";
    public static final String FIELD_DM_SUMMARY_MIN = "Min";
    public static final String FIELD_DM_SUMMARY_MAX = "Max";
    /**
     * "Avg" and FIELD_DM_SUMMARY_MEAN's "Mean" are two separate keys.
     */
    public static final String FIELD_DM_SUMMARY_AVG = "Avg";
    public static final String FIELD_DM_SUMMARY_STD = "Std";
    public static final String FIELD_DM_SUMMARY_LRA = "LRa";
    public static final String FIELD_DM_SUMMARY_LRB = "LRb";
    public static final String FIELD_DM_SUMMARY_ERA = "ERa";
    public static final String FIELD_DM_SUMMARY_ERB = "ERb";
    public static final String FIELD_DM_SUMMARY_BINW = "BinW";
    /**
     * "Q" is a prefix; no other summary key in this class starts with "Q", so startsWith("Q")
     * picks out only these keys among them.
     */
    public static final String FIELD_DM_SUMMARY_QUANTILEPREFIX = "Q";
    public static final String FIELD_DM_SUMMARY_HISTOGRAM = "Hist";
    public static final String FIELD_DM_SUMMARY_COUNT = "Count";
    /**
     * "NA" differs from FIELD_DM_DIMVALUE_NA, whose value is "[N/A]".
     */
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
    /**
     * "iqrSO" and "iqrO" differ only in the "S"; neither is a prefix of the other, since they part
     * after "iqr".
     */
    public static final String PARAM_DM_STATISTICS_IQR_SUSPECTED_OUTLIERS = "iqrSO";
    public static final String PARAM_DM_STATISTICS_IQR_OUTLIERS = "iqrO";
    public static final String PARAM_DM_STATISTICS_IQR_LOWER_INNER_FENCE = "iqrLIF";
    public static final String PARAM_DM_STATISTICS_IQR_UPPER_INNER_FENCE = "iqrUIF";
    public static final String PARAM_DM_STATISTICS_IQR_LOWER_OUTER_FENCE = "iqrLOF";
    public static final String PARAM_DM_STATISTICS_IQR_UPPER_OUTER_FENCE = "iqrUOF";

    /**
     * Each suffix is appended to a projection alias: "price" plus "_min" gives "price_min". The
     * IQR suffixes all start with "_iqr_", so endsWith on a full suffix is needed to tell them
     * apart.
     */
    public static final String DM_STATISTICS_MIN_PROJ_ALIAS_SUFFIX = "_min";
    public static final String DM_STATISTICS_MAX_PROJ_ALIAS_SUFFIX = "_max";
    /**
     * "_q" is short; an alias that already ends in "_q" looks the same as one carrying this
     * suffix.
     */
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
    /**
     * "analysis", "evaluation", "finalization" and "record" appear only in the model group set
     * here.
     */
    public static final String FORMULAELEMENTGROUP_MODEL_ANALYSIS = "analysis";
    public static final String FORMULAELEMENTGROUP_MODEL_EVAL = "evaluation";
    public static final String FORMULAELEMENTGROUP_MODEL_FINALIZATION = "finalization";
    public static final String FORMULAELEMENTGROUP_MODEL_RECORD = "record";

    public static final String FORMULAELEMENTGROUP_MODEL_PARALLEL_CALCULATION_INIT = "calculation-init";
    /**
     * "calculation-item" is the one parallel group value not shared with the distribution or plain
     * model groups.
     */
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
    /**
     * "labelTranslations" is also the value of FIELD_CONTEXTPARAM_LABELTRANSLATIONS.
     */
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
    /**
     * "resultGroup" begins with "result", like the calculation result keys just above.
     */
    public static final String FIELD_CALCRESULT_RESULT_GROUP = "resultGroup";
    public static final String FIELD_CALCRESULT_ALERT_TYPE = "alertType";
    /**
     * The value is "cssProperties" although the constant is named CSS.
     */
    public static final String FIELD_CALCRESULT_CSS = "cssProperties";
    
    //Generated Result Matrix Chart Special
    public static final String FIELD_CALCRESULT_RESULT_GENERATEDSAVEDCHART = "generatedSavedChart";
    /**
     * "flexChart" is not a prefix of "baseTemplateToUse"; the two flex chart keys share no
     * starting text.
     */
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
    /**
     * The config keys "dataType", "inputType" and "formatType" all end in "Type"; the values
     * allowed for the first two are the CONTEXTPARAM_CONFIG_DATATYPE and
     * CONTEXTPARAM_CONFIG_INPUTTYPE constants near the end.
     */
    public static final String FIELD_CONTEXTPARAM_CONFIG_DATATYPE = "dataType";
    public static final String FIELD_CONTEXTPARAM_CONFIG_INPUTTYPE = "inputType";
    public static final String FIELD_CONTEXTPARAM_CONFIG_FORMATTYPE = "formatType";


  // Contextual Parameter Configuration element and attribute names
  public static final String FIELD_CONTEXTPARAM_CONFIG_FROM = "from";
  public static final String FIELD_CONTEXTPARAM_CONFIG_TO = "to";
  public static final String FIELD_CONTEXTPARAM_CONFIG_VALUES = "values";
  public static final String FIELD_CONTEXTPARAM_CONFIG_LABELS = "labels";
  public static final String FIELD_CONTEXTPARAM_CONFIG_TYPECODE = "typeCode";
  /**
   * The three "dm..." keys share the "dm" start; "dmFieldKinds" and "dmFieldTypes" part only after
   * "dmField".
   */
  public static final String FIELD_CONTEXTPARAM_CONFIG_DM_FULL_NAME = "dmFullName";
  public static final String FIELD_CONTEXTPARAM_CONFIG_DM_SOURCE_NAME = "dmSourceName";
  public static final String FIELD_CONTEXTPARAM_CONFIG_DM_FIELD_KINDS = "dmFieldKinds";
  public static final String FIELD_CONTEXTPARAM_CONFIG_DM_FIELD_TYPES = "dmFieldTypes";
  /**
   * "filterFormula" is the key; its "name" and "param" sub-keys are the two
   * FIELD_CONTEXTPARAM_CONFIG_FILTERFORMULA constants a few lines down.
   */
  public static final String FIELD_CONTEXTPARAM_CONFIG_FILTERFORMULA = "filterFormula";
  /**
   * "targetPage" is a prefix of "targetPageState" and "targetPageComponent", so exact matching is
   * needed among the three.
   */
  public static final String FIELD_CONTEXTPARAM_CONFIG_TARGETPAGE = "targetPage";
  public static final String FIELD_CONTEXTPARAM_CONFIG_TARGETPAGESTATE = "targetPageState";
  public static final String FIELD_CONTEXTPARAM_CONFIG_TARGETPAGECOMPONENT = "targetPageComponent";
  public static final String FIELD_CONTEXTPARAM_CONFIG_PASEARCHABLE = "paSearchable";
  /**
   * "calculationContext" is also the value of FIELD_JOBSTATUSTRACKER_CALCCTX.
   */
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
  /**
   * "marker" is also the value of CHARTDEF_OPTIONS_MARKER.
   */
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
  /**
   * "processingStart" and "processingEnd" share the "processing" start with
   * FIELD_JOBSTATUSTRACKER_NODE's "processingNode".
   */
  public static final String FIELD_JOBSTATUSTRACKER_START            = "processingStart";
  public static final String FIELD_JOBSTATUSTRACKER_END              = "processingEnd";
  public static final String FIELD_JOBSTATUSTRACKER_JOBNAME          = "jobName";
  /**
   * "cancelRequested" is a flag key; how its value is set is outside this class.
   */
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

  /**
   * A single key, "massUpdateType".
   */
  public static final String FIELD_MASS_UPDATE_TYPE = "massUpdateType";

  // JobTrigger fields
  public static final String FIELD_JOBTRIGGER_JST_ID                   = "jstId";
  public static final String FIELD_JOBTRIGGER_STATUS                   = "status";
  public static final String FIELD_JOBTRIGGER_PROGRESS                 = "progress";
  public static final String FIELD_JOBTRIGGER_LOG_EVENTS               = "logEvents";
  public static final String FIELD_JOBTRIGGER_CALCULATION_MESSAGES     = "calculationMessages";
  public static final String FIELD_JOBTRIGGER_CALCULATION_RESULTS      = "calculationResults";

  /**
   * Both unique names are wrapped in double underscores, the same wrapping as TRACE_MARKER and
   * ROW_MARKER, so a "__" test at both ends matches all four.
   */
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
  /**
   * "CalculableObjectTypedId" and "CalculableObjectItemFilter" share the "CalculableObject" start.
   */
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

  /**
   * One array instance is created when the class initialises; unlike the String constants it is
   * not a compile-time constant, so every reader gets this same array. The reference is final but
   * its eleven elements are not, so a caller needing a modified list should copy it first, or the
   * change is seen by every other reader.
   */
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
  /**
   * The prefix ends in an underscore: "treeLabel_" plus "Products" gives "treeLabel_Products".
   */
  public static final String ARTIFICIAL_ROOT_LABELPREFIX = "treeLabel_";

  // Data structures for Chart Definitions
  public static final String CHARTDEF_SERIES_GRIDPREFERENCES                         = "seriesGridPreferences";
  public static final String CHARTDEF_SERIES_X                                       = "x";
  public static final String CHARTDEF_SERIES_Y                                       = "y";
  public static final String CHARTDEF_SERIES_Z                                       = "z";
  public static final String CHARTDEF_SERIES_GROUPBY                                 = "groupBy";
  public static final String CHARTDEF_SERIES_BANDBY                                  = "bandBy";
  /**
   * The stored key is "bandByLegend", while the constant is named BANDBY_STATE; "bandBy" is a
   * prefix of it.
   */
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


  /**
   * "dimFilters" differs from PARAM_DM_DIMFILTERS's "dimensionFilters"; the chart and query layers
   * use different key text.
   */
  public static final String CHARTDEF_SERIES_DIMFILTERS = "dimFilters";
  public static final String CHARTDEF_SERIES_DIMFILTER_FIELDNAME = "fieldName";
  public static final String CHARTDEF_SERIES_DIMFILTER_FIELDVALUE = "fieldValue";
  public static final String CHARTDEF_SERIES_DIMFILTER_SYNCED = "fieldSynced";
  /**
   * The key is "lineLevelFilter", while the constant is just FILTER; the product and customer
   * filter keys below are "productsFilter" and "customersFilter".
   */
  public static final String CHARTDEF_SERIES_FILTER = "lineLevelFilter";
  public static final String CHARTDEF_SERIES_PGFILTER = "productsFilter";
  public static final String CHARTDEF_SERIES_CGFILTER = "customersFilter";
  public static final String CHARTDEF_SERIES_AGGRFILTER = "aggregateFilter";

  /**
   * "additionalMeasures" is the list key; "onZAxis", "aggrFormula" and "boxplotNonAggrFormula" are
   * the keys inside each measure.
   */
  public static final String CHARTDEF_SERIES_ADDITIONALMEASURES = "additionalMeasures";
  public static final String CHARTDEF_SERIES_ADDITIONALMEASURE_ONZAXIS = "onZAxis";
  public static final String CHARTDEF_SERIES_ADDITIONALMEASURE_FORMULA = "aggrFormula";
  public static final String CHARTDEF_SERIES_ADDITIONALMEASURE_BOXPLOTFORMULA = "boxplotNonAggrFormula";

  /**
   * Stored as "rowLimit"; the sub-keys of a limit are the CHARTDEF_SERIES_LIMITTO constants a few
   * lines down.
   */
  public static final String CHARTDEF_SERIES_LIMITTO = "rowLimit";
  public static final String CHARTDEF_SERIES_FORMULAPARAMS = "formulaParams";
  /**
   * "formulaName" is a prefix? No: the formula keys all start with "formula", so "formulaName",
   * "formulaTargetDate", "formulaInputParams" and "formulaSelectedOutputs" must be matched in
   * full.
   */
  public static final String CHARTDEF_SERIES_FORMULA_NAME = "formulaName";
  public static final String CHARTDEF_SERIES_FORMULA_TARGETDATE = "formulaTargetDate";
  public static final String CHARTDEF_SERIES_FORMULA_INPUTPARAMS = "formulaInputParams";
  public static final String CHARTDEF_SERIES_FORMULA_SELECTEDOUTPUTS = "formulaSelectedOutputs";

  /**
   * Waterfall columns sit under "records", the same text as CHARTDEF_AUXLINE_STEPPEDLINE_RECORDS;
   * each column uses "name", "type" and "value", which are also used by other keys in this class.
   */
  public static final String CHARTDEF_SERIES_WATERFALLCOLUMN_NAME       = "name";
  public static final String CHARTDEF_SERIES_WATERFALLCOLUMN_TYPE       = "type";
  public static final String CHARTDEF_SERIES_WATERFALLCOLUMN_VALUE      = "value";
  public static final String CHARTDEF_SERIES_WATERFALLCOLUMNS = "records";

  /**
   * "fromDate" and "toDate" bound a date range; "comparisonOffset" is a separate key.
   */
  public static final String CHARTDEF_SERIES_FROM_DATE         = "fromDate";
  public static final String CHARTDEF_SERIES_TO_DATE           = "toDate";
  public static final String CHARTDEF_SERIES_COMPARISON_OFFSET = "comparisonOffset";
  public static final String CHARTDEF_SERIES_NUMBEROFBINS      = "numberOfBins";
  public static final String CHARTDEF_SERIES_GROUPBYDIMS       = "groupByDims";

  public static final String CHARTDEF_SERIES_EXPRESSION_EXPRESSION          = "expression";
  public static final String CHARTDEF_SERIES_EXPRESSION_DESCRIPTION         = "description";
  public static final String CHARTDEF_SERIES_EXPRESSION_DEFAULTVALUE        = "defaultValue";

  /**
   * "value" is shared with CHARTDEF_SERIES_WATERFALLCOLUMN_VALUE and FIELD_CONTEXTPARAM_VALUE.
   */
  public static final String CHARTDEF_SERIES_LIMITTO_MEASURE = "measure";
  public static final String CHARTDEF_SERIES_LIMITTO_TOPBOTTOM = "topBottom";
  public static final String CHARTDEF_SERIES_LIMITTO_VALUE = "value";
  public static final String CHARTDEF_SERIES_LIMITTO_UNIT = "units";
  public static final String CHARTDEF_SERIES_LIMITTO_HIDEOTHER = "hideOther";

  public static final String CHARTDEF_SERIES_SHOW_BOXPLOT = "showBoxplot";
  /**
   * The boxplot prefix ends in an underscore, so the next constant's value is "bplot_" plus "y",
   * giving "bplot_y".
   */
  public static final String CHARTDEF_SERIES_BOXPLOT_AXIS_ALIAS_PREFIX = "bplot_";
  public static final String CHARTDEF_SERIES_Y_BOXPLOT = CHARTDEF_SERIES_BOXPLOT_AXIS_ALIAS_PREFIX + "y";

  public static final String CHARTDEF_SERIES_WHISKER_TYPE = "whiskerType";
  public static final String CHARTDEF_SERIES_NORMALIZATION = "normalization";
  public static final String CHARTDEF_SERIES_COLOR = "color";

  /**
   * The stored key is "showLinearTrendLine", and most trend line keys start with
   * "linearTrendLine"; "trendLineType" does not, so a startsWith("linearTrendLine") test misses
   * it.
   */
  public static final String CHARTDEF_SERIES_SHOW_TREND_LINE = "showLinearTrendLine";
  public static final String CHARTDEF_SERIES_TREND_LINE_LABEL = "linearTrendLineLabel";
  public static final String CHARTDEF_SERIES_TREND_LINE_TYPE = "trendLineType";
  public static final String CHARTDEF_SERIES_SHOW_TREND_LINE_IN_LEGEND = "showLinearTrendLineInLegend";
  public static final String CHARTDEF_SERIES_TREND_LINE_HIDE_DATA_LABELS = "linearTrendLineHideDataLabels";
  public static final String CHARTDEF_SERIES_TREND_LINE_COLOR = "linearTrendLineColor";

  /**
   * "colorAxisType" is a prefix of both "colorAxisTypeRanged" and "colorAxisTypeInterpolated", so
   * exact comparison is needed.
   */
  public static final String CHARTDEF_SERIES_COLOR_AXIS_TYPE = "colorAxisType";
  public static final String CHARTDEF_SERIES_COLOR_AXIS_TYPE_RANGED = "colorAxisTypeRanged";
  public static final String CHARTDEF_SERIES_COLOR_AXIS_TYPE_INTERPOLATED = "colorAxisTypeInterpolated";

  /**
   * Stored as "joinKey", singular, while PARAM_DM_JOINKEYS is "joinKeys".
   */
  public static final String CHARTDEF_SERIES_COMPARISON_DIM_ALIAS = "joinKey";

  /**
   * Option keys are camelCase; "xMin" is a prefix of "xMinDate", and "xMax" of "xMaxDate", so
   * exact matching separates numeric from date bounds.
   */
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
  /**
   * "legacyComparison" is separate from CHARTDEF_OPTIONS_COMPARISON_TYPE's "comparisonType".
   */
  public static final String CHARTDEF_OPTIONS_LEGACY_COMPARISON = "legacyComparison";
  public static final String CHARTDEF_OPTIONS_BPLOTAXISLABEL = "bplotLabel";
  public static final String CHARTDEF_OPTIONS_BPLOTAXISMIN = "bplotMin";
  public static final String CHARTDEF_OPTIONS_BPLOTAXISMAX = "bplotMax";
  public static final String CHARTDEF_OPTIONS_VERTICALLAYOUT = "verticalLayout";
  public static final String CHARTDEF_OPTIONS_DISABLE_DRILLDOWN = "disableDrilldown";
  public static final String CHARTDEF_OPTIONS_DISABLE_ZOOM = "disableZoom";
  /**
   * "discretization" is also the value of PARAM_DM_DISCRETIZATION, while the grid switch is
   * "disableGridDiscretization".
   */
  public static final String CHARTDEF_OPTIONS_DISCRETIZATION = "discretization";
  public static final String CHARTDEF_OPTIONS_NOGRIDDISCRETIZATION = "disableGridDiscretization";
  public static final String CHARTDEF_OPTIONS_INITIAL_DATA_GROUPING = "initialDataGrouping";

  /**
   * "eventType" values come from the three CHARTDEF_EVENTS_TYPE constants below ("onClick",
   * "onRowClick", "onCellClick"); none of them is a prefix of another.
   */
  public static final String CHARTDEF_EVENTS_NAME="eventName";
  public static final String CHARTDEF_EVENTS_TYPE="eventType";
  public static final String CHARTDEF_EVENTS_SUBTYPE="eventSubtype";
  public static final String CHARTDEF_EVENTS_PARAM="eventParam";
  public static final String CHARTDEF_EVENTS_TYPE_CLICK="onClick";
  public static final String CHARTDEF_EVENTS_TYPE_ROWCLICK="onRowClick";
  public static final String CHARTDEF_EVENTS_TYPE_CELLCLICK="onCellClick";

  /**
   * "records" is also the value of CHARTDEF_SERIES_WATERFALLCOLUMNS.
   */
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
  /**
   * All the model commands start with "optimization.model"; "modelcalcexec", "modelcalccancel" and
   * "modelcalcstatus" share "modelcalc", so they must be matched in full.
   */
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

  /**
   * The value is upper case with an underscore; it is compared as an exact string.
   */
  public static final String ENV_CONTROLLED_REMOTELY = "CONTROLLED_REMOTELY";

  /**
   * Since every subclass constructor must call a superclass constructor, no code outside this
   * class can create an instance or declare a subclass that compiles.
   */
  private GalsaZoInterface() {}
}
