/*
 * Enumerates kinds of persisted entity. Each kind has a short code, and some also name the fields
 * that identify a record and the field that holds its label. There are three lookups:
 * findByShortName matches the short code, fromClass matches a class's upper-cased simple name
 * against the constant name, and getMetaTypeCode follows METADATA_TYPECODES from an entity kind to
 * the kind that stores its attribute metadata. Constants given only a short code have no
 * identifier or label fields, so getIdentifierFieldNames throws for them and getLabelFieldName
 * returns null. The static block fills METADATA_TYPECODES once, after every constant has been
 * constructed.
 */
package net.galsazo.logic.core;

import java.util.EnumMap;

public enum TypeCode {

	/**
	 * The empty short code means findByShortName("") returns this constant, and
	 * getIdentifierFieldNames throws with a message that ends in an empty name.
	 */
	NONE(""),
	ACTIVITYTRAIL("ACTT"),
	ACTIONITEM("AI"),
	APPLICATIONPROPERTIES("AP"),
	APIKEY("APIK"),
	BINARYDATA("BD"),
	BOUNDPARTITION("BPT"),
	BUSINESSROLE("BR"),
	CUSTOMER("C", new String[] {"customerId"}, "name"),
	CUSTOMERASSIGNMENT("CA"),
	CUSTOMERATTRIBUTEMETA("CAM"),
	CUSTOMERDESCRIPTION("CDESC"),
	CALCULATIONFLOW("CF"),
	CALCULATEDFIELDSET("CFS"),
	CALCULATIONFLOWTRAIT("CFT"),
	COMMENTHISTORY("CH"),
	CALCULATIONSCHEDULE("CS"),
	CLAIM("CL", new String[] {"uniqueName"}, "label"),
	CLAIMLINEITEM("CLLI"),
	CLAIMLINEITEMATTRIBUTEMETA("CLLIAM"),
	CLAIMRECORD("CLR"),
	CLAIMTYPE("CLT"),
	CLUSTERNODE("CN"),
	CONFIGURATION_WIZARD("CW", new String[] {"uniqueName"}, "label"),
	CONTRACT("CT", new String[] {"uniqueName"}, "label"),
	CONTRACTATTRIBUTEMETA("CTAM"),
	CONTRACTLINEITEM("CTLI"),
	CONTRACTMASSUPDATE("CTMU"),
	CONTRACTMASSUPDATEITEM("CTMUI"),
	CONTRACTTERMTYPE("CTT", new String[] {"uniqueName"}, "label"),
	CONTRACTTERMTYPEATTRIBUTEMETA("CTTAM"),
	CONTRACTTREE("CTTREE"),
	/**
	 * Has an identifier field but no label field, so getLabelFieldName returns null here, as it
	 * does for CX3 to CX50.
	 */
	CUSTOMEREXTENSION("CX", new String[] {"name"}),
	CX3("CX3", new String[] {"name"}),
	CX6("CX6", new String[] {"name"}),
	CX8("CX8", new String[] {"name"}),
	CX10("CX10", new String[] {"name"}),
	CX20("CX20", new String[] {"name"}),
	CX30("CX30", new String[] {"name"}),
	CX50("CX50", new String[] {"name"}),
	CUSTOMEREXTENSIONATTRIBUTEMETA("CXAM"),
	DATAARCHIVE("DA"),
	DASHBOARD("DB"),
	DATACHANGEREQUEST("DCR", new String[] {"uniqueName"}, "label"),
	DATACHANGEREQUESTITEMAM("DCRAM"),
	DATACHANGEREQUESTITEM("DCRI"),
	DATACHANGEREQUESTLOG("DCRL"),
	DATACHANGEREQUESTMASSCHANGE("DCRMC"),
	DATACHANGEREQUESTTYPE("DCRT"),
	DATAEXPORT("DE"),
	DATAIMPORT("DI"),
	DEALPLAN("DP"),
	DEALPLANROUND("DPR"),
	DEALPLANTYPE("DPT"),
	DMDATAMART("DM"),
	DMDATACHUNK("DMDC"),
	DMDATALOAD("DMDL"),
	DMDATASOURCE("DMDS"),
	DMDATAFEED("DMF"),
	DMMODEL("DMM"),
	DMROLLUP("DMR"),
	DMSIMDATAMART("DMSIM"),
	DMTABLE("DMT"),
	DOCUMENTREF("DREF"),
	DEVICEREGISTRATION("DREG"),
	ENTITYDEPLOYMENTLOG("EDL"),
	EMAILTASK("ET"),
	EVENTTASK("EVT"),
	PRICINGFORMULA("F"),
	PRICINGFORMULAELEMENT("FE"),
	FILTERNODE("FN"),
	HOOKEVENT("HEVT"),
	HEADERREBATETYPE("HRT"),
	HEADERREBATETYPEATTRIBUTEMETA("HRTAM"),
	INLINEDETAILSCONFIGURATION("IDC"),
	INTERNALEVENT("IE"),
	INTEGRATIONSTATUSHISTORY("ISH"),
	JSONLOOKUPTABLEVALUE("JLTV"),
	JSONLOOKUPTABLEVALUE2KEY("JLTV2"),
	JSONLOOKUPTABLEATTRIBUTEMETA("JLTVM"),
	JOBSTATUSTRACKER("JST", new String[] {"id"}, "jobName"),
	LOGINAUDITTRAIL("LAT"),
	LOOKUPTABLE("LT", new String[] {"lookupTableId"}),
	LOOKUPTABLETREE("LTT"),
	LOOKUPTABLEVALUE("LTV"),
	MESSAGE("M"),
	MODELCLASS("MC"),
	MATRIXLOOKUPTABLEVALUE("MLTV"),
	MATRIXLOOKUPTABLEVALUE2KEY("MLTV2"),
	MATRIXLOOKUPTABLEVALUE3KEY("MLTV3"),
	MATRIXLOOKUPTABLEVALUE4KEY("MLTV4"),
	MATRIXLOOKUPTABLEVALUE5KEY("MLTV5"),
	MATRIXLOOKUPTABLEVALUE6KEY("MLTV6"),
	MATRIXLOOKUPTABLEATTRIBUTEMETA("MLTVM"),
	MANUALPRICELIST("MPL", new String[] {"id"}, "label"),
	MANUALPRICELISTITEMATTRIBUTEMETA("MPLAM"),
	MANUALPRICELISTITEM("MPLI"),
	MANUALPRICELISTINTEGRATIONTAG("MPLIT"),
	MANUALPRICELISTTREE("MPLT"),
	MODELNATURE("MN"),
	MODELOBJECT("MO", new String[] {"uniqueName"}, "label"),
	MODELRECORD("MR", new String[] {"uniqueName"}, "label"),
	MODELRECORDATTRIBUTEMETA("MRAM"),
	MODELTYPE("MT", new String[] {"uniqueName"}, "label"),
	NOTE("NT"),
	PARAMETRIZEDCALCULATIONFLOW("PCF"),
	PRODUCT("P", new String[] {"sku"}, "label"),
	PRODUCTATTRIBUTEMETA("PAM"),
	PRODUCTBOMENTRY("PBOME"),
	PRODUCTCOMPETITION("PCOMP"),
	PRODUCTCOMPETITIONCONFIG("PCOMPCO"),
	PENDINGCREATIONWORKFLOW("PCW"),
	PRODUCTDESCRIPTION("PDESC"),
	PRICEGRID("PG", new String[] {"id"}, "label"),
	PRICEGRIDITEM("PGI", new String[] {"priceGridId"}),
	PRICEGRIDITEMATTRIBUTEMETA("PGIM"),
	PRICEGRIDTREE("PGT"),
	/**
	 * Reuses DMM, which DMMODEL already holds. findByShortName("DMM") therefore returns DMMODEL,
	 * and only valueOf or fromClass reach this constant.
	 */
	PRICEOPTIMIZATIONMODEL("DMM", new String[] {"id"}, "label"),
	PARTITIONHELP("PH"),
	PRICELIST("PL", new String[] {"id"}, "label"),
	PRICELISTITEM("PLI", new String[] {"pricelistId"}),
	PRICELISTITEMATTRIBUTEMETA("PLIM"),
	PRICELISTPRICEGRIDTYPE("PLPGTT"),
	PRICELISTTREE("PLT"),
	/**
	 * The only constant with two identifier fields: a record is keyed by sourceId together with
	 * lineId, and sourceId also serves as its label field.
	 */
	PRICERECORD("PR", new String[] {"sourceId", "lineId"}, "sourceId"),
	PRICERECORDATTRIBUTEMETA("PRAM"),
	PREFERENCES("PREF"),
	PARTITION("PT"),
	PASSWORDHISTORY("PWH"),
	PRODUCTEXTENSION("PX", new String[] {"name"}),
	/**
	 * Unlike CX3 to CX50, the PX variants carry only a short code, so getIdentifierFieldNames
	 * throws for each of them.
	 */
	PX3("PX3"),
	PX6("PX6"),
	PX8("PX8"),
	PX10("PX10"),
	PX20("PX20"),
	PX30("PX30"),
	PX50("PX50"),
	PRODUCTEXTENSIONATTRIBUTEMETA("PXAM"),
	PRODUCTXREFERENCE("PXREF"),
	PAYOUTRECORD("PYR"),
	PAYOUTRECORDATTRIBUTEMETA("PYRAM"),
	QUOTE("Q", new String[] {"uniqueName"}, "label"),
	QUOTEATTRIBUTEMETA("QAM"),
	QUOTELINEITEM("QLI"),
	QUOTEMASSUPDATE("QMU"),
	QUOTEMASSUPDATEITEM("QMUI"),
	QUOTETREE("QT"),
	QUOTETYPE("QTT"),
	QUOTETYPEATTRIBUTEMETA("QTTAM"),
	ROLE("R"),
	REBATEAGREEMENTTEMPLATE("RAT"),
	REBATEAGREEMENTTEMPLATEATTRIBUTEMETA("RATM"),
	REBATEAGREEMENT("RBA", new String[] {"uniqueName"}, "label"),
	REBATEAGREEMENTATTRIBUTEMETA("RBAAM"),
	REBATEAGREEMENTLINEITEM("RBALI"),
	REBATEAGREEMENTREADONLYLINEITEM("RBAROLI"),
	REBATEAGREEMENTTREE("RBAT"),
	REBATETYPE("RBT", new String[] {"uniqueName"}, "label"),
	REBATETYPEATTRIBUTEMETA("RBTAM"),
	REBATERECORD("RR", new String[] {"uniqueName"}, "label"),
	REBATERECORDATTRIBUTEMETA("RRAM"),
	REBATERECORDSET("RRS"),
	REBATERECORDSETCALCULATION("RRSC"),
	REFRESHTOKEN("RT"),
	SECURITYAUDITTRAIL("SAT"),
	SAVEDCHART("SC"),
	SCENARIO("SCN"),
	SCENARIOATTRIBUTEMETA("SCNAM"),
	SAVEDCHARTTREE("SCT"),
	SIMULATIONITEMATTRIBUTEMETA("SIAM"),
	SIMULATION("SIM"),
	SIMULATIONITEM("SIMI"),
	SELLER("SL"),
	SELLERATTRIBUTEMETA("SLAM"),
	TFATOKEN("TFA"),
	TODOITEM("TODO"),
	USER("U", new String[] {"loginName"}, "lastName"),
	USERGROUP("UG"),
	UPLOADSTATUS("US"),
	WORKFLOW("W"),
	WORKFLOWDELEGATION("WD"),
	WORKFLOWFORMULA("WF"),
	WORKFLOWFORMULAELEMENT("WFE"),
	MATRIXPRICEGRIDITEM("XPGI"),
	MATRIXPRICELISTITEM("XPLI"),
	MATRIXSIMULATIONITEM("XSIMI"),
	COMPENSATIONRECORD("COR", new String[] {"uniqueName"}, "label"),
	COMPENSATIONCONDITIONTYPE("COCT", new String[] {"uniqueName"}, "label"),
	COMPENSATIONREADONLY("CORO", new String[] {"uniqueName"}, "label"),
	GENERATEACCRUALRECORD("COAR", new String[] {"uniqueName"}, "label"),
	GENERATECOMPENSATIONRECORD("COCR", new String[] {"uniqueName"}, "label"),
	COMPENSATION("CO", new String[] {"uniqueName"}, "label"),
    CUSTOM_FORM("CFO", new String[] {"uniqueName"}, "label");

	/**
	 * Maps an entity kind to the kind holding its attribute metadata; any kind without an entry
	 * makes getMetaTypeCode throw. The map is public and can be modified, so entries added by
	 * other code change that lookup for all callers.
	 */
	public static final EnumMap<TypeCode, TypeCode> METADATA_TYPECODES; 
	static {
		METADATA_TYPECODES = new EnumMap<>(TypeCode.class);
		METADATA_TYPECODES.put(TypeCode.PRODUCT, TypeCode.PRODUCTATTRIBUTEMETA);
		METADATA_TYPECODES.put(TypeCode.PRODUCTEXTENSION, TypeCode.PRODUCTEXTENSIONATTRIBUTEMETA);
		METADATA_TYPECODES.put(TypeCode.CUSTOMER, TypeCode.CUSTOMERATTRIBUTEMETA);
		METADATA_TYPECODES.put(TypeCode.CUSTOMEREXTENSION, TypeCode.CUSTOMEREXTENSIONATTRIBUTEMETA);
		METADATA_TYPECODES.put(TypeCode.CONTRACTTERMTYPE, TypeCode.CONTRACTTERMTYPEATTRIBUTEMETA);
		// LOOKUPTABLE resolves to the matrix lookup table metadata kind, not
		// JSONLOOKUPTABLEATTRIBUTEMETA.
		METADATA_TYPECODES.put(TypeCode.LOOKUPTABLE, TypeCode.MATRIXLOOKUPTABLEATTRIBUTEMETA);
        METADATA_TYPECODES.put(TypeCode.PRICERECORD, TypeCode.PRICERECORDATTRIBUTEMETA);
        METADATA_TYPECODES.put(TypeCode.PRICELISTITEM, TypeCode.PRICELISTITEMATTRIBUTEMETA);
        METADATA_TYPECODES.put(TypeCode.PRICEGRIDITEM, TypeCode.PRICEGRIDITEMATTRIBUTEMETA);
        METADATA_TYPECODES.put(TypeCode.REBATETYPE, TypeCode.REBATETYPEATTRIBUTEMETA);
        METADATA_TYPECODES.put(TypeCode.REBATEAGREEMENTTEMPLATE, TypeCode.REBATEAGREEMENTTEMPLATEATTRIBUTEMETA);
	}

	/**
	 * Each constant sets these once; identifierFieldNames and labelFieldName stay null when the
	 * constant passes fewer arguments.
	 */
	private final String shortName;
	private final String[] identifierFieldNames;
	private final String labelFieldName;

	private TypeCode(final String value, final String[] identifierFieldNames, final String labelFieldName) {
		this.shortName = value;
		this.identifierFieldNames = identifierFieldNames;
		this.labelFieldName = labelFieldName;
	}

	/**
	 * Chains with a null label field; for example, LOOKUPTABLE ends up with identifiers
	 * {lookupTableId} and no label.
	 */
	private TypeCode(final String value, final String[] identifierFieldNames) {
		this(value, identifierFieldNames, null);
	}

	/**
	 * Chains with null identifier fields as well as a null label field.
	 */
	private TypeCode(final String value) {
		this(value, null);
	}

	public String getShortName() {
		return shortName;
	}

	/**
	 * Scans in declaration order and returns the first match, or null when none matches. A null
	 * argument also gives null, because no short code is null.
	 */
	public static TypeCode findByShortName(final String shortName) {
		for (TypeCode type : values()) {
			if (type.getShortName().equals(shortName)) return type;
		}
		return null;
	}

	public TypeCode getMetaTypeCode() {
		// For example, PRODUCT gives PRODUCTATTRIBUTEMETA. QUOTE throws even though
		// QUOTEATTRIBUTEMETA exists, because QUOTE has no entry in the map.
		TypeCode metaTypeCode = METADATA_TYPECODES.get(this);
		if (metaTypeCode == null)
			throw new IllegalArgumentException("TypeCode.getMetaTypeCode() is not implemented for " + this.name());
		return metaTypeCode;
	}

	/**
	 * Returns the stored array itself, so a caller that writes into it changes the result of every
	 * later call.
	 */
	public String[] getIdentifierFieldNames() {
		if (identifierFieldNames == null)
			throw new IllegalArgumentException("Add implementation in TypeCode.getKeyField() for " +this.getShortName());
		return identifierFieldNames;
	}

	/**
	 * Null for any constant built without a label field, such as CUSTOMEREXTENSION or every code
	 * given only a short name.
	 */
	public String getLabelFieldName() {
		return labelFieldName;
	}

	/**
	 * A second label field, defined only for DATACHANGEREQUEST and USER; every other constant gets
	 * null.
	 */
	public String getLabelFieldName2() {
		switch (this) {
			case DATACHANGEREQUEST: return "dcrTypeName";
			case USER: return "email";
			default: return null;
		}
	}

	/**
	 * Matches the constant name, not the short code: a class with simple name PriceGrid becomes
	 * PRICEGRID, and Pricelist becomes PRICELIST. A name with no matching constant makes valueOf
	 * throw IllegalArgumentException, which becomes a null result. A null class raises
	 * NullPointerException from getSimpleName, which is not caught.
	 */
	public static TypeCode fromClass(final Class clazz) {
		try {
			return TypeCode.valueOf(clazz.getSimpleName().toUpperCase());
		} catch (final IllegalArgumentException e) {
			return null;
		}
	}
}
