package net.galsazo.domain;

/**
 * Domain object of type code CX3. The metadata pickers list the declared fields of the
 * domain classes by reflection.
 */
public class CX3 {
    /**
     * Reflection sees five declared fields: customerId, name and attribute1 to attribute3.
     */
    private String customerId;
    private String name;
    private String attribute1;
    private String attribute2;
    private String attribute3;
}
