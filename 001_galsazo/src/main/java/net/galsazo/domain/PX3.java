package net.galsazo.domain;

/**
 * Domain object of type code PX3. The metadata pickers list the declared fields of the
 * domain classes by reflection.
 */
public class PX3 {
    /**
     * Reflection sees five declared fields: sku, name and attribute1 to attribute3.
     */
    private String sku;
    private String name;
    private String attribute1;
    private String attribute2;
    private String attribute3;
}
