package net.galsazo.domain;

/**
 * Domain object of type code PX10. The metadata pickers list the declared fields of the
 * domain classes by reflection.
 */
public class PX10 {
    /**
     * Reflection sees 12 declared fields: sku, name and attribute1 to attribute10, matching the 10
     * in PX10.
     */
    private String sku;
    private String name;
    private String attribute1;
    private String attribute2;
    private String attribute3;
    private String attribute4;
    private String attribute5;
    private String attribute6;
    private String attribute7;
    private String attribute8;
    private String attribute9;
    private String attribute10;
}
