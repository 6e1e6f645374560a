package net.galsazo.common.api;

// Constants holding the command names used to address each manager
// and service.
public class GalsaZoInterface {

    public static final String CMD_PLM_FETCH = "pricelistmanager.fetch";
    public static final String CMD_PLM_SUMMARIZE = "pricelistmanager.summarize";
    public static final String CMD_PLM_PARAMS = "pricelistmanager.params";
    public static final String CMD_PLM_PARAMVALUES = "pricelistmanager.paramvalues";
    public static final String CMD_PLM_UPDATE = "pricelistmanager.update";
    public static final String CMD_PLM_SUBMIT = "pricelistmanager.submit";
    public static final String CMD_PLM_REVOKE = "pricelistmanager.revoke";
    public static final String CMD_PLM_PREVIEW = "pricelistmanager.preview";
    public static final String CMD_PLM_CANCEL = "pricelistmanager.cancel";
    public static final String CMD_PLM_FETCHDOCX = "pricelistmanager.fetchdocx";
    public static final String CMD_PLM_FETCHXLS = "pricelistmanager.fetchxls";
    public static final String CMD_PLM_FETCHPDF = "pricelistmanager.fetchpdf";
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
    public static final String CMD_PGM_CONVERT2PL = "pricegridmanager.convert2pl";
    public static final String CMD_PGM_MASSEDIT = "pricegridmanager.massedit";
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
    public static final String CMD_DCRM_STREAM_CHANGES = "dcrmanager.streamChanges";

    // treemanager service calling convention treemanager.methodname
    public static final String CMD_TM_DELETETREENODE = "treemanager.deletetreenode";
    public static final String CMD_TM_ADDTREENODE = "treemanager.addtreenode";
    public static final String CMD_TM_ADDTREENODECHILDREN = "treemanager.addtreenodechildren";
    public static final String CMD_TM_FETCHTREE = "treemanager.fetchtree";
    public static final String CMD_TM_UPDATETREENODE = "treemanager.updatetreenode";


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

    public static final String CMD_CFS_CALCULATE = "cfsmanager.calculate";
    public static final String CMD_CFS_CANCEL = "cfsmanager.cancel";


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
    public static final String CMD_QM_CONVERT = "quotemanager.convert";
    public static final String CMD_QM_PREVIEW = "quotemanager.preview";
    public static final String CMD_QM_REVOKE = "quotemanager.revoke";
    public static final String CMD_QM_CHANGESTATUS = "quotemanager.changestatus";
    public static final String CMD_QM_CREATION_WORKFLOW_SUBMIT = "quotemanager.creationworkflowsubmit";
    public static final String CMD_QM_CALCULATE_MASSUPDATE = "quotemanager.calculatemassupdate";
    public static final String CMD_QM_CANCEL_MASSUPDATE = "quotemanager.cancelmassupdate";
    public static final String CMD_QM_MASSUPDATE_COUNT_HEADERS = "quotemanager.massupdatecountheaders";

    public static final String CMD_METADATA_FETCH = "metadata.fetch";
    public static final String CMD_METADATA_DESCRIBE = "metadata.describe";
    public static final String CMD_METADATA_FETCHSIGNIFICANTFIELDSONLY = "metadata.fetchsignificantfieldsonly";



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
    public static final String CMD_CLICMGR_CREATION_WF_SUBMIT = "clicmanager.creationworkflowsubmit";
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
    public static final String CMD_FETCHPRODUCTSET_COMPETITION = "productmanager.fetchproductsetcompetition";
}
