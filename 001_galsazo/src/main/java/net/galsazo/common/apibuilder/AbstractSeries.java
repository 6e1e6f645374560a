package net.galsazo.common.apibuilder;

import net.galsazo.common.api.chart.FilterOperator;
import net.galsazo.common.apibuilder.chart.Filters;

/**
 * Series builder with lazily made child filter builders; T is the concrete subclass returned for
 * chaining.
 */
public abstract class AbstractSeries<ATTACHEDTO extends ObjectIdentity, T extends AbstractSeries> extends BacklinkBuilder<ATTACHEDTO> {

    /**
     * The products and customers filters, made on first use and reused after that.
     */
    private Filters<T> productsFilter;
    private Filters<T> customersFilter;

    public AbstractSeries(String instanceId, String classId, ATTACHEDTO parentChartObjectIdentity, IdGenerator idGenerator, Invocations<MethodInvocation> invocations) {
        super(instanceId, classId, parentChartObjectIdentity);
    }

    /**
     * Sets label of the series.
     *
     * @param label string that will be shown as human-readable label in the legend
     */
    public final T setLabel(String label) {
        addInvocation("setLabel", label);
        return (T) this;
    }

    /**
     * Allows to override the default datamart with a different one.
     */
    public final T setDatamart(String datamart) {
        addInvocation("setDatamart", datamart);
        return (T) this;
    }

    /**
     * Sets currency in which numeric values are displayed.
     */
    public final T setCurrency(String currency) {
        addInvocation("setCurrency", currency);
        return (T) this;
    }

    /**
     * Returns a Filters instance.
     */
    public final Filters<T> getFilters() {
        // Same as addFilters(), so every call records and returns a new Filters block.
        return addFilters();
    }

    /**
     * Returns a Filters instance that will be combined with AND predicate with any predicates in the Filters list.
     */
    public final Filters<T> addFilters() {
        return addFilters(FilterOperator.AND);
    }

    /**
     * Adds a new Filters instance.
     *
     * @param operator combines this filters block with others using AND/OR predicate
     */
    public final Filters<T> addFilters(FilterOperator operator) {
        // Every call starts a new block; the child's instance id is the id of this call.
        String id = addInvocation("addFilters", operator);
        return new Filters<>(this, id, "Filters");
    }

    /**
     * Filters the products Lookup on the axis.
     */
    public final Filters<T> addProductsFilter() {
        String id = addInvocation("addProductsFilter");
        if (productsFilter == null) {
            // Only the first call's id becomes the child's instance id.
            productsFilter = new Filters<>(this, id, "ProductsFilter");
        }
        return productsFilter;
    }

    /**
     * Filters the customers Lookup on the axis.
     */
    public final Filters<T> addCustomersFilter() {
        String id = addInvocation("addCustomersFilter");
        if (customersFilter == null) {
            customersFilter = new Filters<>(this, id, "CustomersFilter");
        }
        return customersFilter;
    }

    /**
     * Adds a product or customer dimension attribute filter.
     *
     * @param dimension has format [p/c]_[Dimension] e.g. p_productGroup, c_region, p_name
     * @param value      list of values comma-separated e.g. ABC, DEF, GHI, LMO, XYZ
     */
    public final T addDimFilter(String dimension, String value) {
        // Both strings are recorded as given; no format check is done here.
        addInvocation("addDimFilter", dimension, value);
        return (T) this;
    }
}
