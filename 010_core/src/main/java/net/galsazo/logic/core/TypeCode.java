/*
 * Enumerates record types with their short type codes and, for some types, the field names that
 * identify a record and the field used as its label. Every constant ends in the three-argument
 * constructor, and the shorter forms pass null for the parts they omit. For types without these
 * parts, the identifier getter throws and the label getter returns null. Static lookups map a
 * short code or a class's simple name back to a constant, and METADATA_TYPECODES links a data type
 * to the type that holds its attribute metadata.
 */
package net.galsazo.logic.core;

import java.util.EnumMap;

public enum TypeCode {
	NONE(""),
    APPLICATIONPROPERTIES("AP"),
    APIKEY("APIK"),
    BINARYDATA("BD"),
    BUSINESSROLE("BR"),
    BOUNDPARTITION("BPT"),
    CUSTOMER("C", new String[]{"customerId"}, "name"),
    CUSTOMERASSIGNMENT("CA"),
    CUSTOMERATTRIBUTEMETA("CAM"),
    CUSTOMERDESCRIPTION("CDESC"),
    CALCULATIONFLOW("CF"),
    CALCULATEDFIELDSET("CFS"),
    CALCULATIONFLOWTRAIT("CFT"),
    COMMENTHISTORY("CH"),
    CLUSTERNODE("CN"),
    CALCULATIONSCHEDULE("CS"),
    CLAIM("CL", new String[]{"uniqueName"}, "label"),
    CONTRACT("CT", new String[]{"uniqueName"}, "label"),
    CONTRACTATTRIBUTEMETA("CTAM"),
    CONTRACTLINEITEM("CTLI"),
    CONTRACTTERMTYPE("CTT", new String[]{"uniqueName"}, "label"),
    CONTRACTTERMTYPEATTRIBUTEMETA("CTTAM"),
    CONTRACTTREE("CTTREE"),
    CUSTOMEREXTENSION("CX", new String[]{"name"}),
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
    DMDATAMART("DM"),
    DMDATACHUNK("DMDC"),
    DMDATALOAD("DMDL"),
    DMDATASOURCE("DMDS"),
    DMDATAFEED("DMF"),
    DMMODEL("DMM"),
    DMQUERYCACHE("DMQC"),
    DMSIMDATAMART("DMSIM"),
    DMSALESSIMDATAMARTCALCULATION("DMSSCALC"),
    DMVIEW("DMV"),
    DEVICEREGISTRATION("DREG"),
    DWTABLE("DWT"),
    EMAILTASK("ET"),
    EVENTTASK("EVT"),
    PRICINGFORMULA("F"),
    PRICINGFORMULAELEMENT("FE"),
    FORMULAINVARIANT("FI"),
    FORMULAINVARIANTELEMENT("FIE"),
    FORMULAINVARIANTENGINERUN("FIER"),
    FILTERNODE("FN"),
    INLINEDETAILSCONFIGURATION("IDC"),
    INTERNALEVENT("IE"),
    INFORMATIONFLOWPROCESSOR("IFP"),
    INTEGRATIONSTATUSHISTORY("ISH"),
    JOBSTATUSTRACKER("JST"),
    LOGINAUDITTRAIL("LAT"),
    LOOKUPTABLE("LT", new String[]{"lookupTableId"}),
    LOOKUPTABLETREE("LTT"),
    LOOKUPTABLEVALUE("LTV"),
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
    MODELRECORD("MR", new String[]{"uniqueName"}, "label"),
    MODELRECORDATTRIBUTEMETA("MRAM"),
    MODELTYPE("MT", new String[]{"uniqueName"}, "label"),
    PRODUCT("P", new String[]{"sku"}, "label"),
    PRODUCTATTRIBUTEMETA("PAM"),
    PRICEAPIJOB("PAPIJ"),
    PRODUCTBOMENTRY("PBOME"),
    PRODUCTCOMPETITION("PCOMP"),
    PRODUCTDESCRIPTION("PDESC"),
    PRICEGRID("PG", new String[]{"id"}, "label"),
    PRICEGRIDITEM("PGI", new String[]{"priceGridId"}),
    PRICEGRIDITEMATTRIBUTEMETA("PGIM"),
    PRICEGRIDTREE("PGT"),
    /**
     * This shares the short code DMM with DMMODEL, and findByShortName returns the first match in
     * declaration order, so "DMM" resolves to DMMODEL.
     */
    PRICEOPTIMIZATIONMODEL("DMM"),
    PARTITIONHELP("PH"),
    PRICELIST("PL", new String[]{"id"}, "label"),
    PRICELISTITEM("PLI", new String[]{"pricelistId"}),
    PRICELISTITEMATTRIBUTEMETA("PLIM"),
    PRICELISTPRICEGRIDTYPE("PLPGTT"),
    PRICELISTTREE("PLT"),
    /**
     * Price records are identified by the pair sourceId and lineId, and sourceId also serves as
     * the label.
     */
    PRICERECORD("PR", new String[]{"sourceId", "lineId"}, "sourceId"),
    PRICERECORDATTRIBUTEMETA("PRAM"),
    PREFERENCES("PREF"),
    PARTITION("PT"),
    PASSWORDHISTORY("PWH"),
    PRODUCTEXTENSION("PX", new String[]{"name"}),
    /**
     * Unlike CX3 to CX50, these sized product extensions carry no identifier fields, so
     * getIdentifierFieldNames throws for them.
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
    QUOTE("Q", new String[]{"uniqueName"}, "label"),
    QUOTEATTRIBUTEMETA("QAM"),
    QUOTELINEITEM("QLI"),
    QUOTETREE("QT"),
    QUOTETYPE("QTT"),
    QUOTETYPEATTRIBUTEMETA("QTTAM"),
    ROLE("R"),
    REBATEAGREEMENTTEMPLATE("RAT"),
    REBATEAGREEMENTTEMPLATEATTRIBUTEMETA("RATM"),
    REBATEAGREEMENT("RBA", new String[]{"uniqueName"}, "label"),
    REBATEAGREEMENTATTRIBUTEMETA("RBAAM"),
    REBATEAGREEMENTLINEITEM("RBALI"),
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
    SAVEDCHARTTREE("SCT"),
    SIMULATIONITEMATTRIBUTEMETA("SIAM"),
    SIMULATION("SIM"),
    SIMULATIONITEM("SIMI"),
    TFATOKEN("TFA"),
    TODOITEM("TODO"),
    /**
     * Users are identified by loginName and labelled by lastName, and getLabelFieldName2 adds
     * email as their second label.
     */
    USER("U", new String[]{"loginName"}, "lastName"),
    USERGROUP("UG"),
    UPLOADSTATUS("US"),
    WORKFLOW("W"),
    WORKFLOWFORMULA("WF"),
    WORKFLOWFORMULAELEMENT("WFE"),
    MATRIXPRICEGRIDITEM("XPGI"),
    MATRIXPRICELISTITEM("XPLI"),
    MATRIXSIMULATIONITEM("XSIMI");

    /**
     * Maps a data type to the type holding its attribute metadata. It is filled in the static
     * block below, which runs after all constants exist. Any type without an entry makes
     * getMetaTypeCode throw.
     */
    public static final EnumMap<TypeCode, TypeCode> METADATA_TYPECODES = new EnumMap<>(TypeCode.class);

    private final String shortName;
    /**
     * This is null for constants built from a short code alone, and getIdentifierFieldNames then
     * throws instead of returning it.
     */
    private final String[] identifierFieldNames;
    /**
     * This is set only through the three-argument form. For example, LOOKUPTABLE has identifier
     * fields but a null label.
     */
    private final String labelFieldName; // default label

    static {
        METADATA_TYPECODES.put(TypeCode.PRODUCT, TypeCode.PRODUCTATTRIBUTEMETA);
        METADATA_TYPECODES.put(TypeCode.PRODUCTEXTENSION, TypeCode.PRODUCTEXTENSIONATTRIBUTEMETA);

        METADATA_TYPECODES.put(TypeCode.CUSTOMER, TypeCode.CUSTOMERATTRIBUTEMETA);
        METADATA_TYPECODES.put(TypeCode.CUSTOMEREXTENSION, TypeCode.CUSTOMEREXTENSIONATTRIBUTEMETA);

        METADATA_TYPECODES.put(TypeCode.CONTRACTTERMTYPE, TypeCode.CONTRACTTERMTYPEATTRIBUTEMETA);

        // Lookup tables map to the matrix lookup table metadata type, as no separate lookup table
        // metadata constant is declared.
        METADATA_TYPECODES.put(TypeCode.LOOKUPTABLE, TypeCode.MATRIXLOOKUPTABLEATTRIBUTEMETA);

        METADATA_TYPECODES.put(TypeCode.PRICERECORD, TypeCode.PRICERECORDATTRIBUTEMETA);

        METADATA_TYPECODES.put(TypeCode.PRICELISTITEM, TypeCode.PRICELISTITEMATTRIBUTEMETA);
        METADATA_TYPECODES.put(TypeCode.PRICEGRIDITEM, TypeCode.PRICEGRIDITEMATTRIBUTEMETA);

        METADATA_TYPECODES.put(TypeCode.REBATETYPE, TypeCode.REBATETYPEATTRIBUTEMETA);
        METADATA_TYPECODES.put(TypeCode.REBATEAGREEMENTTEMPLATE, TypeCode.REBATEAGREEMENTTEMPLATEATTRIBUTEMETA);

    }

    /**
     * This is the only constructor that stores values, and the two shorter forms below delegate to
     * it with null for the omitted arguments.
     */
    TypeCode(String shortName, String[] keys, String label) {
        this.shortName = shortName;
        this.identifierFieldNames = keys;
        this.labelFieldName = label;
    }


    TypeCode(String shortName, String[] keys) {
        this(shortName, keys, null);
    }

    /**
     * Most constants use this form, which leaves both the identifier fields and the label null.
     */
    TypeCode(String shortName) {
        this(shortName, null);
    }

    public String getShortName() {
        return shortName;
    }

    /**
     * Scans values() in declaration order and compares with equals, so a null argument matches no
     * constant.
     */
    public static TypeCode findByShortName(String shortName) {
        for (TypeCode typeCode : TypeCode.values()) {
            if (typeCode.getShortName().equals(shortName))
                return typeCode;
        }
        // No type code has the requested short name: return null instead of throwing
        return null;
    }

    /**
     * Looks the constant up in METADATA_TYPECODES. For example, PRICELISTITEM gives
     * PRICELISTITEMATTRIBUTEMETA, while a type without an entry, such as QUOTE, throws
     * IllegalArgumentException instead of returning null.
     */
    public TypeCode getMetaTypeCode() {
        final TypeCode typeCode;

        typeCode = METADATA_TYPECODES.get(this);
        if (typeCode == null)
            throw new IllegalArgumentException("TypeCode.getMetaTypeCode() is not implemented for " + name());
        return typeCode;
    }

    /**
     * Return identifier field names for requested typecode.
     *
     * @return the identifier field names
     */
    public String[] getIdentifierFieldNames() {
        // For example, ROLE was built from a short code only and throws here, while PRICERECORD
        // returns {sourceId, lineId}.
        if (identifierFieldNames == null)
            throw new IllegalArgumentException("Add implementation in TypeCode.getKeyField() for " + getShortName());
        return identifierFieldNames;
    }

    /**
     * Return data record label name for requested typecode.
     *
     * @return the label field name or null
     */
    public String getLabelFieldName() {
        return labelFieldName;
    }

    /**
     * Return second data record label name for requested typecode.
     *
     * @return the second label field name or null
     */
    public String getLabelFieldName2() {
        // Only DATACHANGEREQUEST and USER have a second label, and every other constant falls to
        // the default and gets null.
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
     * Tries to get the TypeCode for the given class by comparing the enum's name with the class's simple name in uppercase.
     * <p>
     * Returns null if there is no TypeCode with that name.
     *
     * @param clazz the class to be matched
     * @return the TypeCode or null
     */
    public static TypeCode fromClass(Class clazz) {
        try {
            // The simple name is upper-cased with the default locale, so a class named
            // PricingFormula gives PRICINGFORMULA and that constant. When no constant matches,
            // valueOf throws IllegalArgumentException, which is caught below.
            return TypeCode.valueOf(clazz.getSimpleName().toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

}
