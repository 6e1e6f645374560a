/*
 * String constants naming record fields: the field-type key, the prefix of attribute field names,
 * and the status field and four date fields grouped under the SCO prefix.
 */
package net.galsazo.logic;

public class StudioConstants {

    public static final String FIELD_FIELD_TYPE = "fieldType";
    public static final String ATTRIBUTE_PREFIX = "attribute";

    public static final String FIELD_SCO_STATUS = "compensationStatus";
    public static final String FIELD_SCO_STARTDATE = "startDate";
    public static final String FIELD_SCO_ENDDATE = "endDate";
    public static final String FIELD_SCO_PAYOUTDATE = "payoutDate";
    public static final String FIELD_SCO_CALCULATIONDATE = "calculationDate";

}
