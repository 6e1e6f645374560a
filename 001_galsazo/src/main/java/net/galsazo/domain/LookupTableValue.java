package net.galsazo.domain;

/**
 * Domain object of type code LTV. The metadata pickers list the declared fields of the
 * domain classes by reflection.
 */
public class LookupTableValue {
    private String name;
    private Object value;
    /**
     * Compare bounds with compareTo, because BigDecimal equals treats 2.0 and 2.00 as different.
     */
    private java.math.BigDecimal lowerBound;
    private java.math.BigDecimal upperBound;
}
