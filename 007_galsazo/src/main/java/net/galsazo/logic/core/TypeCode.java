/*
 * Defines a fixed set of entity type codes, each carrying a short string code and, for some, the
 * names of the fields that identify it and the field that labels it. Lookups go three ways: from a
 * short code by linear search, from a Java class by matching its upper-cased simple name to a
 * constant name, and from an entity code to its attribute-metadata code through a static map
 * filled once at class load. The identifier and metadata accessors throw when a constant was
 * declared without that data, while the label accessors return null.
 */
package net.galsazo.logic.core;

import java.util.EnumMap;

/**
 * TypeCode like U=User, P=Product etc.
 *
 */
public enum TypeCode {
    /**
     * Constants declared with only a short code have null identifier and label fields, so
     * getIdentifierFieldNames throws for them and getLabelFieldName returns null.
     */
    NONE(""),
    ACTIVITYTRAIL("ACTT"),
    ACTIONITEM("AI"),
    APPLICATIONPROPERTIES("AP"),
    APIKEY("APIK"),
    BINARYDATA("BD"),
    BOUNDPARTITION("BPT"),
    BUSINESSROLE("BR"),
    CUSTOMER("C", new String[]{"customerId"}, "name"),
    CUSTOMERASSIGNMENT("CA"),
    CUSTOMERATTRIBUTEMETA("CAM"),
    CUSTOMERDESCRIPTION("CDESC"),
    CALCULATIONFLOW("CF"),
    CALCULATEDFIELDSET("CFS"),
    CALCULATIONFLOWTRAIT("CFT"),
    COMMENTHISTORY("CH"),
    CALCULATIONSCHEDULE("CS"),
    CLAIM("CL", new String[]{"uniqueName"}, "label"),
    CLAIMLINEITEM("CLLI"),
    CLAIMLINEITEMATTRIBUTEMETA("CLLIAM"),
    CLAIMRECORD("CLR"),
    CLAIMTYPE("CLT"),
    CLUSTERNODE("CN"),
    CONFIGURATION_WIZARD("CW", new String[]{"uniqueName"}, "label"),
    CONTRACT("CT", new String[]{"uniqueName"}, "label"),
    CONTRACTATTRIBUTEMETA("CTAM"),
    CONTRACTLINEITEM("CTLI"),
    CONTRACTMASSUPDATE("CTMU"),
    CONTRACTMASSUPDATEITEM("CTMUI"),
    CONTRACTTERMTYPE("CTT", new String[]{"uniqueName"}, "label"),
    CONTRACTTERMTYPEATTRIBUTEMETA("CTTAM"),
    CONTRACTTREE("CTTREE"),
    CUSTOMEREXTENSION("CX", new String[]{"name"}),
    /**
     * CX3 to CX50 each carry the name identifier, but PX3 to PX50 further down do not, so
     * getIdentifierFieldNames succeeds for CX10 and throws for PX10.
     */
    CX3("CX3", new String[]{"name"}),
    CX6("CX6", new String[]{"name"}),
    CX8("CX8", new String[]{"name"}),
    CX10("CX10", new String[]{"name"}),
    CX20("CX20", new String[]{"name"}),
    CX30("CX30", new String[]{"name"}),
    CX50("CX50", new String[]{"name"}),
    CUSTOMEREXTENSIONATTRIBUTEMETA("CXAM"),
    DATAARCHIVE("DA"),
    DASHBOARD("DB"),
    DATACHANGEREQUEST("DCR", new String[]{"uniqueName"}, "label"),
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
    /**
     * DMMODEL and PRICEOPTIMIZATIONMODEL share the short code DMM; findByShortName scans in
     * declaration order and stops at the first match, so findByShortName("DMM") always yields
     * DMMODEL.
     */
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
    JOBSTATUSTRACKER("JST", new String[]{"id"}, "jobName"),
    LOGINAUDITTRAIL("LAT"),
    LOOKUPTABLE("LT", new String[]{"lookupTableId"}),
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
    MANUALPRICELIST("MPL", new String[]{"id"}, "label"),
    MANUALPRICELISTITEMATTRIBUTEMETA("MPLAM"),
    MANUALPRICELISTITEM("MPLI"),
    MANUALPRICELISTINTEGRATIONTAG("MPLIT"),
    MANUALPRICELISTTREE("MPLT"),
    MODELNATURE("MN"),
    MODELOBJECT("MO", new String[]{"uniqueName"}, "label"),
    MODELRECORD("MR", new String[]{"uniqueName"}, "label"),
    MODELRECORDATTRIBUTEMETA("MRAM"),
    MODELTYPE("MT", new String[]{"uniqueName"}, "label"),
    NOTE("NT"),
    PRODUCT("P", new String[]{"sku"}, "label"),
    PRODUCTATTRIBUTEMETA("PAM"),
    PRODUCTBOMENTRY("PBOME"),
    PRODUCTCOMPETITION("PCOMP"),
    PRODUCTCOMPETITIONCONFIG("PCOMPCO"),
    PENDINGCREATIONWORKFLOW("PCW"),
    PRODUCTDESCRIPTION("PDESC"),
    PRICEGRID("PG", new String[]{"id"}, "label"),
    PRICEGRIDITEM("PGI", new String[]{"priceGridId"}),
    PRICEGRIDITEMATTRIBUTEMETA("PGIM"),
    PRICEGRIDTREE("PGT"),
    PRICEOPTIMIZATIONMODEL("DMM", new String[]{"id"}, "label"),
    PARTITIONHELP("PH"),
    PRICELIST("PL", new String[]{"id"}, "label"),
    PRICELISTITEM("PLI", new String[]{"pricelistId"}),
    PRICELISTITEMATTRIBUTEMETA("PLIM"),
    PRICELISTPRICEGRIDTYPE("PLPGTT"),
    PRICELISTTREE("PLT"),
    /**
     * The only constant with two identifier fields; its label field sourceId is also its first
     * identifier.
     */
    PRICERECORD("PR", new String[]{"sourceId", "lineId"}, "sourceId"),
    PRICERECORDATTRIBUTEMETA("PRAM"),
    PREFERENCES("PREF"),
    PARTITION("PT"),
    PASSWORDHISTORY("PWH"),
    PRODUCTEXTENSION("PX", new String[]{"name"}),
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
    QUOTE("Q", new String[]{"uniqueName"}, "label"),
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
    REBATEAGREEMENT("RBA", new String[]{"uniqueName"}, "label"),
    REBATEAGREEMENTATTRIBUTEMETA("RBAAM"),
    REBATEAGREEMENTLINEITEM("RBALI"),
    REBATEAGREEMENTREADONLYLINEITEM("RBAROLI"),
    REBATEAGREEMENTTREE("RBAT"),
    REBATETYPE("RBT", new String[]{"uniqueName"}, "label"),
    REBATETYPEATTRIBUTEMETA("RBTAM"),
    REBATERECORD("RR", new String[]{"uniqueName"}, "label"),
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
    USER("U", new String[]{"loginName"}, "lastName"),
    USERGROUP("UG"),
    UPLOADSTATUS("US"),
    WORKFLOW("W"),
    WORKFLOWDELEGATION("WD"),
    WORKFLOWFORMULA("WF"),
    WORKFLOWFORMULAELEMENT("WFE"),
    MATRIXPRICEGRIDITEM("XPGI"),
    MATRIXPRICELISTITEM("XPLI"),
    MATRIXSIMULATIONITEM("XSIMI"),;

    /**
     * Maps an entity code to the code of its attribute metadata, and getMetaTypeCode reads it;
     * only the eleven keys put in the static block below are present. It is public and an EnumMap
     * is mutable, so entries added elsewhere would change what getMetaTypeCode returns for every
     * caller.
     */
    public static final EnumMap<TypeCode, TypeCode> METADATA_TYPECODES = new EnumMap<TypeCode, TypeCode>(TypeCode.class);

    static {
        // The static block runs after every enum constant has been constructed, so all constants
        // referenced here already exist.
        METADATA_TYPECODES.put(PRODUCT, PRODUCTATTRIBUTEMETA);
        METADATA_TYPECODES.put(PRODUCTEXTENSION, PRODUCTEXTENSIONATTRIBUTEMETA);
        METADATA_TYPECODES.put(CUSTOMER, CUSTOMERATTRIBUTEMETA);
        METADATA_TYPECODES.put(CUSTOMEREXTENSION, CUSTOMEREXTENSIONATTRIBUTEMETA);
        METADATA_TYPECODES.put(CONTRACTTERMTYPE, CONTRACTTERMTYPEATTRIBUTEMETA);
        // LOOKUPTABLE maps to the matrix attribute-meta code, not to JSONLOOKUPTABLEATTRIBUTEMETA.
        METADATA_TYPECODES.put(LOOKUPTABLE, MATRIXLOOKUPTABLEATTRIBUTEMETA);
        METADATA_TYPECODES.put(PRICERECORD, PRICERECORDATTRIBUTEMETA);
        METADATA_TYPECODES.put(PRICELISTITEM, PRICELISTITEMATTRIBUTEMETA);
        METADATA_TYPECODES.put(PRICEGRIDITEM, PRICEGRIDITEMATTRIBUTEMETA);
        METADATA_TYPECODES.put(REBATETYPE, REBATETYPEATTRIBUTEMETA);
        METADATA_TYPECODES.put(REBATEAGREEMENTTEMPLATE, REBATEAGREEMENTTEMPLATEATTRIBUTEMETA);
    }

    private final String shortName;

    /**
     * Null for constants built with the one-argument constructor; when set, it holds one or more
     * field names, for example sku for PRODUCT.
     */
    private final String[] identifierFieldNames;

    /**
     * Null unless the three-argument constructor supplied it.
     */
    private final String labelFieldName;

    private TypeCode(String value, String[] identifierFieldNames, String labelFieldName) {
        this.shortName = value;
        this.identifierFieldNames = identifierFieldNames;
        this.labelFieldName = labelFieldName;
    }

    /**
     * The constructors chain downward: the one-argument form passes null identifiers and the
     * two-argument form passes a null label, so each constant ends up in the three-argument
     * constructor.
     */
    private TypeCode(String value, String[] identifierFieldNames) {
        this(value, identifierFieldNames, null);
    }

    private TypeCode(String value) {
        this(value, null);
    }

    public String getShortName() {
        return this.shortName;
    }

    public static TypeCode findByShortName(String shortName) {
        // values() returns a fresh copy of the constants on each call, and the comparison is
        // case-sensitive. A null argument matches nothing, because equals(null) is false, and
        // falls through to null, as does any unknown code.
        for (TypeCode typeCode : values()) {
            if (typeCode.getShortName().equals(shortName)) {
                return typeCode;
            }
        }
        return null;
    }

    /**
     * @return metadata TypeCode for given TypeCode
     * @throws IllegalArgumentException when input TypeCode is not configured
     * for metadata TypeCode lookup
     */
    public TypeCode getMetaTypeCode() {
        // Example: PRODUCT yields PRODUCTATTRIBUTEMETA, while CX3 is not a key (only
        // CUSTOMEREXTENSION is) and so causes the exception below.
        TypeCode typeCode = METADATA_TYPECODES.get(this);
        if (typeCode == null) {
            throw new IllegalArgumentException("TypeCode.getMetaTypeCode() is not implemented for " + this.name());
        }

        return typeCode;
    }

    /**
     * @return identifier field names of a TypeCode
     * @throws IllegalArgumentException when no identifier fields are specified for the TypeCode
     */
    public String[] getIdentifierFieldNames() {
        if (this.identifierFieldNames == null) {
            throw new IllegalArgumentException("Add implementation in TypeCode.getKeyField() for " + getShortName());
        }

        // The stored array itself is returned, not a copy, so callers must not modify its
        // elements.
        return this.identifierFieldNames;
    }

    /**
     * @return label field name of a typeCode (if label exists so there must be
     * returned field name) or null if there is no label
     */
    public String getLabelFieldName() {
        return this.labelFieldName;
    }

    /**
     * Holds a second label field only for DATACHANGEREQUEST and USER; every other constant gets
     * null. It is separate from labelFieldName, so USER has lastName as its first label and email
     * as its second.
     */
    public String getLabelFieldName2() {
        switch (this) {
            case DATACHANGEREQUEST: return "dcrTypeName";
            case USER: return "email";
            default: return null;
        }
    }

    public static TypeCode fromClass(Class clazz) {
        try {
            // Matches the class's upper-cased simple name against constant names rather than short
            // codes, so a class named PriceList becomes PRICELIST and yields that constant.
            // valueOf throws IllegalArgumentException for a name with no constant, and that is
            // turned into null; a null clazz still throws NullPointerException from getSimpleName.
            return valueOf(clazz.getSimpleName().toUpperCase());
        } catch (IllegalArgumentException iae) {
            return null;
        }
    }
}
