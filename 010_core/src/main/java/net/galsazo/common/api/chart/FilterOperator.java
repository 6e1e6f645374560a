package net.galsazo.common.api.chart;

/**
 * Operators of a chart series filter; the name is the operator string of the filter JSON.
 */
public enum FilterOperator {
    AND("and"),
    EQUAL("equals");

    /**
     * The JSON string can differ from the constant name: EQUAL is written as "equals".
     */
    private final String name;

    FilterOperator(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
