/*
 * Shared string constants: a field-type key name and an attribute prefix.
 */
package net.galsazo.logic;

public class StudioConstants {

    public static final String FIELD_FIELD_TYPE = "fieldType";
    public static final String ATTRIBUTE_PREFIX = "attribute";

}
