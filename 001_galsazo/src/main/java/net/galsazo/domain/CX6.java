package net.galsazo.domain;

/**
 * Domain object of type code CX6. The metadata pickers list the declared fields of the
 * domain classes by reflection.
 */
public class CX6 {
    /**
     * Reflection sees eight declared fields: customerId, name and attribute1 to attribute6.
     */
    private String customerId;
    private String name;
    private String attribute1;
    private String attribute2;
    private String attribute3;
    private String attribute4;
    private String attribute5;
    private String attribute6;
}
