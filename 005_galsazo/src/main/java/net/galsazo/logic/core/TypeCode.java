/*
 * Enumerates record type codes. Each constant carries a short code string, and some also carry the
 * fields that identify a record and the field that labels it. findByShortName and fromClass turn a
 * string or a class into a constant, and the getters read each constant's data. METADATA_TYPECODES
 * pairs certain entity types with the type that holds their attribute metadata, and
 * getMetaTypeCode reads that map. Constants declared with only a short code have no identifier
 * fields and no label, so getIdentifierFieldNames throws for them and getLabelFieldName returns
 * null.
 */
package net.galsazo.logic.core;

import java.util.EnumMap;

/** Enum of the supported type codes. */
public enum TypeCode {

    /**
     * NONE has an empty short code, so findByShortName("") returns NONE rather than null.
     */
    NONE( ""),

    ACTIVITYTRAIL( "ACTT"),
    ACTIONITEM("AI"),
    APPLICATIONPROPERTIES( "AP"),
    APIKEY( "APIK"),
    BINARYDATA( "BD"),
    BOUNDPARTITION( "BPT"),
    BUSINESSROLE( "BR"),
    /**
     * The array lists the field or fields that identify a record of this type, and the last
     * argument names its label field.
     */
    CUSTOMER( "C", new String[]{"customerId"}, "name"),
    CUSTOMERASSIGNMENT( "CA"),
    CUSTOMERATTRIBUTEMETA( "CAM"),
    CUSTOMERDESCRIPTION("CDESC"),
    CALCULATIONFLOW( "CF"),
    CALCULATEDFIELDSET("CFS"),
    CALCULATIONFLOWTRAIT( "CFT"),
    COMMENTHISTORY( "CH"),
    CALCULATIONSCHEDULE( "CS"),
    CLAIM( "CL", new String[]{"uniqueName"}, "label"),
    CLAIMLINEITEM( "CLLI"),
    CLAIMLINEITEMATTRIBUTEMETA( "CLLIAM"),
    CLAIMRECORD( "CLR"),
    CLAIMTYPE( "CLT"),
    CLUSTERNODE( "CN"),
    CONFIGURATION_WIZARD( "CW", new String[]{"uniqueName"}, "label"),
    CONTRACT( "CT", new String[]{"uniqueName"}, "label"),
    CONTRACTATTRIBUTEMETA( "CTAM"),
    CONTRACTLINEITEM( "CTLI"),
    CONTRACTMASSUPDATE( "CTMU"),
    CONTRACTMASSUPDATEITEM( "CTMUI"),
    CONTRACTTERMTYPE( "CTT", new String[]{"uniqueName"}, "label"),
    CONTRACTTERMTYPEATTRIBUTEMETA( "CTTAM"),
    CONTRACTTREE( "CTTREE"),
    /**
     * Extension types give an identifier field but no label, so getLabelFieldName returns null for
     * them.
     */
    CUSTOMEREXTENSION( "CX", new String[]{"name"}),
    CX3( "CX3", new String[]{"name"}),
    CX6( "CX6", new String[]{"name"}),
    CX8( "CX8", new String[]{"name"}),
    CX10( "CX10", new String[]{"name"}),
    CX20( "CX20", new String[]{"name"}),
    CX30( "CX30", new String[]{"name"}),
    CX50( "CX50", new String[]{"name"}),

    CUSTOMEREXTENSIONATTRIBUTEMETA( "CXAM"),
    DATAARCHIVE( "DA"),
    DASHBOARD( "DB"),
    DATACHANGEREQUEST("DCR", new String[]{"uniqueName"}, "label"),
    DATACHANGEREQUESTITEMAM("DCRAM"),
    DATACHANGEREQUESTITEM("DCRI"),
    DATACHANGEREQUESTLOG("DCRL"),
    DATACHANGEREQUESTMASSCHANGE("DCRMC"),
    DATACHANGEREQUESTTYPE("DCRT"),
    DATAEXPORT( "DE"),
    DATAIMPORT( "DI"),
    DEALPLAN( "DP"),
    DEALPLANROUND( "DPR"),
    DEALPLANTYPE( "DPT"),
    DMDATAMART( "DM"),
    DMDATACHUNK( "DMDC"),
    DMDATALOAD( "DMDL"),
    DMDATASOURCE("DMDS"),
    DMDATAFEED( "DMF"),
    DMMODEL( "DMM"),
    DMROLLUP("DMR"),
    DMSIMDATAMART( "DMSIM"),
    DMTABLE( "DMT"),
    DOCUMENTREF( "DREF"),
    DEVICEREGISTRATION( "DREG"),
    ENTITYDEPLOYMENTLOG( "EDL"),
    EMAILTASK( "ET"),
    EVENTTASK("EVT"),
    PRICINGFORMULA( "F"),
    PRICINGFORMULAELEMENT( "FE"),
    FILTERNODE( "FN"),
    HOOKEVENT("HEVT"),
    HEADERREBATETYPE( "HRT"),
    HEADERREBATETYPEATTRIBUTEMETA( "HRTAM"),
    INLINEDETAILSCONFIGURATION( "IDC"),
    INTERNALEVENT( "IE"),
    INTEGRATIONSTATUSHISTORY( "ISH"),
    JSONLOOKUPTABLEVALUE("JLTV"),
    JSONLOOKUPTABLEVALUE2KEY("JLTV2"),
    JSONLOOKUPTABLEATTRIBUTEMETA("JLTVM"),
    JOBSTATUSTRACKER( "JST", new String[]{"id"}, "jobName"),
    LOGINAUDITTRAIL( "LAT"),
    LOOKUPTABLE( "LT", new String[]{"lookupTableId"}),
    LOOKUPTABLETREE("LTT"),
    LOOKUPTABLEVALUE( "LTV"),
    MESSAGE( "M"),
    MODELCLASS("MC"),
    MATRIXLOOKUPTABLEVALUE( "MLTV"),
    MATRIXLOOKUPTABLEVALUE2KEY( "MLTV2"),
    MATRIXLOOKUPTABLEVALUE3KEY( "MLTV3"),
    MATRIXLOOKUPTABLEVALUE4KEY( "MLTV4"),
    MATRIXLOOKUPTABLEVALUE5KEY( "MLTV5"),
    MATRIXLOOKUPTABLEVALUE6KEY( "MLTV6"),
    MATRIXLOOKUPTABLEATTRIBUTEMETA( "MLTVM"),
    MANUALPRICELIST( "MPL", new String[]{"id"}, "label"),
    MANUALPRICELISTITEMATTRIBUTEMETA("MPLAM"),
    MANUALPRICELISTITEM( "MPLI"),
    MANUALPRICELISTINTEGRATIONTAG("MPLIT"),
    MANUALPRICELISTTREE( "MPLT"),
    MODELNATURE("MN"),
    MODELOBJECT("MO", new String[]{"uniqueName"}, "label"),
    MODELRECORD( "MR", new String[]{"uniqueName"}, "label"),
    MODELRECORDATTRIBUTEMETA( "MRAM"),
    MODELTYPE("MT", new String[]{"uniqueName"}, "label"),
    NOTE( "NT"),
    PRODUCT( "P", new String[]{"sku"}, "label"),
    PRODUCTATTRIBUTEMETA( "PAM"),
    PRODUCTBOMENTRY( "PBOME"),
    PRODUCTCOMPETITION( "PCOMP"),
    PRODUCTCOMPETITIONCONFIG( "PCOMPCO"),
    PENDINGCREATIONWORKFLOW( "PCW"),
    PRODUCTDESCRIPTION( "PDESC"),
    PRICEGRID( "PG", new String[]{"id"}, "label"),
    PRICEGRIDITEM("PGI", new String[]{"priceGridId"}),
    PRICEGRIDITEMATTRIBUTEMETA("PGIM"),
    PRICEGRIDTREE( "PGT"),
    /**
     * This short code repeats that of DMMODEL. findByShortName("DMM") stops at the first match in
     * declaration order, so it returns DMMODEL and never this constant.
     */
    PRICEOPTIMIZATIONMODEL( "DMM", new String[]{"id"}, "label"),
    PARTITIONHELP( "PH"),
    PRICELIST( "PL", new String[]{"id"}, "label"),
    PRICELISTITEM( "PLI", new String[]{"pricelistId"}),
    PRICELISTITEMATTRIBUTEMETA( "PLIM"),
    PRICELISTPRICEGRIDTYPE("PLPGTT"),
    PRICELISTTREE( "PLT"),
    /**
     * This is the one type identified by two fields together, and its label field is the first of
     * those two.
     */
    PRICERECORD( "PR", new String[]{"sourceId", "lineId"}, "sourceId"),
    PRICERECORDATTRIBUTEMETA( "PRAM"),
    PREFERENCES("PREF"),
    PARTITION( "PT"),
    PASSWORDHISTORY("PWH"),
    PRODUCTEXTENSION( "PX", new String[]{"name"}),
    /**
     * Unlike CX3 to CX50, these constants carry no identifier fields, so getIdentifierFieldNames
     * throws for each of them.
     */
    PX3( "PX3"),
    PX6( "PX6"),
    PX8( "PX8"),
    PX10( "PX10"),
    PX20( "PX20"),
    PX30( "PX30"),
    PX50( "PX50"),
    PRODUCTEXTENSIONATTRIBUTEMETA( "PXAM"),
    PRODUCTXREFERENCE( "PXREF"),
    PAYOUTRECORD( "PYR"),
    PAYOUTRECORDATTRIBUTEMETA( "PYRAM"),
    QUOTE( "Q", new String[]{"uniqueName"}, "label"),
    QUOTEATTRIBUTEMETA( "QAM"),
    QUOTELINEITEM("QLI"),
    QUOTEMASSUPDATE( "QMU"),
    QUOTEMASSUPDATEITEM( "QMUI"),
    QUOTETREE( "QT"),
    QUOTETYPE( "QTT"),
    QUOTETYPEATTRIBUTEMETA( "QTTAM"),
    ROLE( "R"),
    REBATEAGREEMENTTEMPLATE( "RAT"),
    REBATEAGREEMENTTEMPLATEATTRIBUTEMETA( "RATM"),
    REBATEAGREEMENT( "RBA", new String[]{"uniqueName"}, "label"),
    REBATEAGREEMENTATTRIBUTEMETA( "RBAAM"),
    REBATEAGREEMENTLINEITEM("RBALI"),
    REBATEAGREEMENTREADONLYLINEITEM("RBAROLI"),
    REBATEAGREEMENTTREE( "RBAT"),
    REBATETYPE( "RBT", new String[]{"uniqueName"}, "label"),
    REBATETYPEATTRIBUTEMETA( "RBTAM"),
    REBATERECORD( "RR", new String[]{"uniqueName"}, "label"),
    REBATERECORDATTRIBUTEMETA( "RRAM"),
    REBATERECORDSET( "RRS"),
    REBATERECORDSETCALCULATION( "RRSC"),
    REFRESHTOKEN("RT"),
    SECURITYAUDITTRAIL( "SAT"),
    SAVEDCHART( "SC"),
    SCENARIO( "SCN"),
    SCENARIOATTRIBUTEMETA( "SCNAM"),
    SAVEDCHARTTREE( "SCT"),
    SIMULATIONITEMATTRIBUTEMETA( "SIAM"),
    SIMULATION( "SIM"),
    SIMULATIONITEM( "SIMI"),
    SELLER( "SL"),
    SELLERATTRIBUTEMETA( "SLAM"),
    TFATOKEN("TFA"),
    TODOITEM("TODO"),
    USER( "U", new String[]{"loginName"}, "lastName"),
    USERGROUP( "UG"),
    UPLOADSTATUS( "US"),
    WORKFLOW( "W"),
    WORKFLOWDELEGATION( "WD"),
    WORKFLOWFORMULA( "WF"),
    WORKFLOWFORMULAELEMENT( "WFE"),

    MATRIXPRICEGRIDITEM( "XPGI"),
    MATRIXPRICELISTITEM( "XPLI"),
    MATRIXSIMULATIONITEM( "XSIMI"),


    COMPENSATIONRECORD("COR", new String[]{"uniqueName"}, "label"),
    COMPENSATIONCONDITIONTYPE("COCT", new String[]{"uniqueName"}, "label"),
    COMPENSATIONREADONLY("CORO", new String[]{"uniqueName"}, "label"),

    GENERATEACCRUALRECORD("COAR", new String[]{"uniqueName"}, "label"),

    GENERATECOMPENSATIONRECORD("COCR", new String[]{"uniqueName"}, "label"),

    COMPENSATION("CO", new String[]{"uniqueName"}, "label");


    /**
     * Maps an entity type to the type code holding its attribute metadata. Only the keys put in
     * the static block below resolve through getMetaTypeCode.
     */
    public static final EnumMap<TypeCode, TypeCode> METADATA_TYPECODES = new EnumMap<>(TypeCode.class);

    static {

        // add all the metadata typecodes here
        METADATA_TYPECODES.put(PRODUCT, PRODUCTATTRIBUTEMETA);
        // The constants already exist when this block runs, because enum constants are initialized
        // before the rest of the static initialization. A type with no entry here makes
        // getMetaTypeCode throw.
        METADATA_TYPECODES.put(PRODUCTEXTENSION, PRODUCTEXTENSIONATTRIBUTEMETA);
        METADATA_TYPECODES.put(CUSTOMER, CUSTOMERATTRIBUTEMETA);
        METADATA_TYPECODES.put(CUSTOMEREXTENSION, CUSTOMEREXTENSIONATTRIBUTEMETA);
        METADATA_TYPECODES.put(CONTRACTTERMTYPE, CONTRACTTERMTYPEATTRIBUTEMETA);
        // LOOKUPTABLE resolves to MATRIXLOOKUPTABLEATTRIBUTEMETA, and no key points to
        // JSONLOOKUPTABLEATTRIBUTEMETA.
        METADATA_TYPECODES.put(LOOKUPTABLE, MATRIXLOOKUPTABLEATTRIBUTEMETA);
        METADATA_TYPECODES.put(PRICERECORD, PRICERECORDATTRIBUTEMETA);
        METADATA_TYPECODES.put(PRICELISTITEM, PRICELISTITEMATTRIBUTEMETA);
        METADATA_TYPECODES.put(PRICEGRIDITEM, PRICEGRIDITEMATTRIBUTEMETA);
        METADATA_TYPECODES.put(REBATETYPE, REBATETYPEATTRIBUTEMETA);
        METADATA_TYPECODES.put(REBATEAGREEMENTTEMPLATE, REBATEAGREEMENTTEMPLATEATTRIBUTEMETA);
    }

    /**
     * Short code string taken from the first constructor argument and compared by findByShortName.
     */
    private final String shortName;
    /**
     * Null when the constant was declared without an array, in which case getIdentifierFieldNames
     * throws instead of returning it.
     */
    private final String[] identifierFieldNames;
    /**
     * Null for every constant declared with fewer than three arguments.
     */
    private final String labelFieldName;

    /**
     * The shorter constructors delegate here and fill the missing arguments with null.
     */
    TypeCode(String value, String[] identifierFieldNames, String labelFieldName) {
        shortName = value;
        this.identifierFieldNames = identifierFieldNames;
        this.labelFieldName = labelFieldName;
    }

    TypeCode(String value, String[] identifierFieldNames) {
        this(value, identifierFieldNames, null);
    }

    TypeCode(String value) {
        this(value, null);
    }

    public String getShortName() {
        return shortName;
    }

    /**
     * Scans all constants in declaration order and returns the first whose short code equals the
     * argument, or null when none matches. A null argument also yields null, because equals(null)
     * is false. For example, "P" returns PRODUCT and "ZZ" returns null.
     */
    public static TypeCode findByShortName(String shortName) {
        for (TypeCode typeCode : TypeCode.values()) {
            if (typeCode.getShortName().equals(shortName)) {
                return typeCode;
            }
        }
        return null;
    }

    /**
     * Looks this constant up in METADATA_TYPECODES. For example, PRICELISTITEM yields
     * PRICELISTITEMATTRIBUTEMETA, while USER has no entry and raises IllegalArgumentException
     * naming the constant.
     */
    public TypeCode getMetaTypeCode() {
        TypeCode typeCode = METADATA_TYPECODES.get(this);
        if (typeCode == null) {
            throw new IllegalArgumentException("TypeCode.getMetaTypeCode() is not implemented for " + this.name());
        }
        return typeCode;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes it for later
     * callers. Throws IllegalArgumentException with the short code when the constant has no
     * identifier fields, for example PX3.
     */
    public String[] getIdentifierFieldNames() {
        if (identifierFieldNames == null) {
            throw new IllegalArgumentException("Add implementation in TypeCode.getKeyField() for " + getShortName());
        }
        return identifierFieldNames;
    }

    /**
     * May return null, because only constants declared with three arguments have a label field.
     * For example, USER gives lastName and CX3 gives null.
     */
    public String getLabelFieldName() {
        return labelFieldName;
    }

    /**
     * Secondary label field for the few type codes that have one, otherwise null.
     */
    public String getLabelFieldName2() {
        // USER pairs its lastName label with email, and DATACHANGEREQUEST pairs its label with
        // dcrTypeName.
        switch (this) {
            case DATACHANGEREQUEST:
                return "dcrTypeName";
            case USER:
                return "email";
            default:
                return null;
        }
    }

    /**
     * Matches the class's simple name, in upper case, against the constant names. A class named
     * Product maps to PRODUCT and one named PriceGridItem maps to PRICEGRIDITEM. A name with no
     * matching constant makes valueOf throw, and the catch turns that into null.
     */
    public static TypeCode fromClass(Class clazz) {
        try {
            return valueOf(clazz.getSimpleName().toUpperCase());
        } catch (IllegalArgumentException exc) {
        }
        return null;
    }

}
