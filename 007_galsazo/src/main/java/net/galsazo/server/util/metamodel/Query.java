/*
 * Wraps an Apache MetaModel query built against one Table and offers chainable clause methods that
 * add to that query and return the subtype through the self field. String clauses, columns and
 * operators go straight into the MetaModel query, while Filter objects are collected in a separate
 * list beside it, so code that runs the query has to read both. The generic where(Object)
 * dispatches on the runtime type to the typed overloads, including the product and customer group
 * forms that each subclass supplies. Clause methods need a non-null underlying query, which the
 * table constructor always creates.
 */
package net.galsazo.server.util.metamodel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.googlecode.genericdao.search.Filter;

import groovy.lang.GString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.galsazo.domain.CustomerGroup;
import net.galsazo.domain.ProductGroup;

import org.apache.metamodel.query.FunctionType;
import org.apache.metamodel.query.OperatorType;
import org.apache.metamodel.query.OrderByItem;
import org.apache.metamodel.query.SelectItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encapsulates an {@link org.apache.metamodel.query.Query} together with filters that are kept
 * outside of it. The clausal methods modify this instance and return it for chaining.
 */
public abstract class Query<Q extends Query<Q>> implements Serializable {
    private static final long serialVersionUID = 1;
    private static final Logger log = LoggerFactory.getLogger(Query.class);

    /**
     * The MetaModel query that clause methods add to; it stays null after the no-arg constructor,
     * or when the wrapped query is null or does not have exactly one FROM item.
     */
    protected org.apache.metamodel.query.Query _query;
    /**
     * This instance cast to the subtype, so chained calls keep the subclass's own methods in view;
     * the cast is unchecked and holds only if Q is the class itself.
     */
    protected Q self;
    protected String alias;
    /**
     * Filters that are collected next to the underlying Apache MetaModel query.
     */
    protected List<Filter> filters = new ArrayList<>();
    protected List<Filter> aggrFilters = new ArrayList<>();
    protected Table table;
    protected boolean rollup;

    protected Query()
    {
        this.self = (Q) this;
    }

    /**
     * Takes table and rollup from the other query and clones its MetaModel query instead of
     * sharing it; a null argument throws.
     */
    public Query(Q otherQuery) {
        this();
        if (otherQuery == null) {
            throw new NullPointerException("Query(otherQuery)");
        }
        this.table = otherQuery.table;
        this.rollup = otherQuery.rollup;
        this.filters = deepCopyFilters(otherQuery.filters);
        this.aggrFilters = deepCopyFilters(otherQuery.aggrFilters);
        this._query = otherQuery._query.clone();
    }

    private static List<Filter> deepCopyFilters(final List<Filter> filters) {
        List<Filter> copy = new ArrayList<>();
        for (Filter filter : filters) {
            // filters are not copied yet
        }
        return copy;
    }

    /**
     * Starts a fresh MetaModel query whose FROM clause is the given table.
     */
    public Query(Table table, boolean rollup) {
        this();
        this.table = table;
        this.rollup = rollup;
        this._query = new org.apache.metamodel.query.Query().from(table);
    }

    /**
     * Adopts the given query only when its FROM clause has exactly one item, and that item's table
     * must be this package's Table or the cast fails; otherwise table and query stay null and
     * toString falls back to the default form.
     */
    public Query(org.apache.metamodel.query.Query query) {
        this();
        if (query != null && query.getFromClause().getItemCount() == 1) {
            // the table is taken from the single FROM item
            this.table = (Table) query.getFromClause().getItem(0).getTable();
            this._query = query;
        }
    }

    /*
     * getters
     */

    @JsonIgnore
    public Table getTable() {
        return this.table;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /*
     * clausal methods
     */

    public Q select(Column... columns) {
        _query.select(columns);
        return self;
    }

    /**
     * When expr names a column of the table, a column select item is built and given the alias;
     * otherwise expr goes in as an expression item, so "price" picks the column while "SUM(price)"
     * becomes an expression unless a column has that exact name.
     */
    public Q select(String expr, String alias) {
        Column c = (Column) this.table.getColumnByName(expr);
        if (c != null) {
            SelectItem s = new SelectItem(c, null);
            s.setAlias(alias);
            _query.select(s);
        } else {
            _query.select(new SelectItem(expr, alias));
        }

        return self;
    }

    /**
     * Same as select(expr, null), so a matching column is selected without an alias.
     */
    public Q select(String expr) {
        select(expr, null);
        return self;
    }

    public Q selectDistinct() {
        _query.selectDistinct();
        return self;
    }

    public Q selectCount() {
        _query.selectCount();
        return self;
    }

    /**
     * Please watch the direction token: skipping it will yield an ascending sort order!
     */
    public Q orderBy(String... orderByTokens) {
        // Each token is split on whitespace and its last part is checked for asc or desc in any
        // case; if neither is found, " asc" is appended. So "price" becomes "price asc", "price
        // DESC" passes unchanged, and a lone "desc" becomes "desc asc".
        for (String orderByToken : orderByTokens) {
            String[] parts = orderByToken.split("\\s+");
            String last = parts[parts.length - 1].toLowerCase(); // direction token
            boolean hasWhiteSpaceSeparatedDirClause = (parts.length > 1 && ("asc".equals(last)
                    || "desc".equals(last)));
            if (!hasWhiteSpaceSeparatedDirClause) {
                orderByToken = orderByToken + " asc";
            }
            _query.orderBy(orderByToken);
        }

        return self;
    }

    /**
     * Sorts ascending.
     */
    public Q orderBy(Column column) {
        return orderBy(column, true);
    }

    public Q orderBy(Column column, boolean ascending) {
        _query.orderBy(column, ascending ? OrderByItem.Direction.ASC : OrderByItem.Direction.DESC);
        return self;
    }

    public Q where(String... whereItemTokens) {
        _query.where(whereItemTokens);
        return self;
    }

    /**
     * Filter objects go into this instance's filter list rather than into the MetaModel query; a
     * null array and null entries are skipped.
     */
    public Q where(Filter... filters) {
        if (filters != null) {
            for (Filter f : filters) {
                if (f != null) {
                    this.filters.add(f);
                }
            }
        }
        return self;
    }

    public Q where(Column column, OperatorType operatorType, Object operand) {
        _query.where(column, operatorType, operand);
        return self;
    }

    /**
     * Dispatches on the runtime type of {@code parts}; lists and arrays are applied element by
     * element.
     */
    public Q where(Object parts) throws Exception {
        // Lists and arrays recurse through this method, so nested lists and null entries are
        // handled the same way. A String or GString is wrapped in a one-item array so that the
        // varargs string overload is chosen instead of this one, and a Filter likewise reaches the
        // filter list.
        if (parts != null) {
            if (parts instanceof List) {
                for (Object part : (List<?>)parts) {
                    where(part);
                }
            } else if (parts instanceof Object[]) {
                for (Object part : (Object[])parts) {
                    where(part);
                }
            } else if (parts instanceof String) {
                return where(new String[]{(String)parts});
            } else if (parts instanceof GString) {
                return where(new String[]{parts.toString()});
            } else if (parts instanceof Filter) {
                return where(new Filter[]{(Filter)parts});
            } else if (parts instanceof ProductGroup) {
                return where((ProductGroup)parts);
            } else if (parts instanceof CustomerGroup) {
                return where((CustomerGroup)parts);
            } else {
                // Anything else, such as a number, fails with its value and class name.
                throw new IllegalArgumentException("Unsupported where clause '" + parts
                        + "' of type " + "[" + parts.getClass().getName() + "]");
            }
        }
        return self;
    }

    /**
     * Each subclass decides how a product group or a customer group narrows the query.
     */
    public abstract Q where(final ProductGroup productGroup) throws Exception;

    public abstract Q where(final CustomerGroup customerGroup) throws Exception;

    /**
     * Adds a HAVING item that applies the aggregate function to the column and compares the result
     * with the operand.
     */
    public Q having(FunctionType function, Column column, OperatorType operatorType,
            Object operand) {
        _query.having(
                function, column, operatorType, operand);
        return self;
    }

    public Q having(Column column, OperatorType operatorType, Object operand) {
        _query.having(column, operatorType, operand);
        return self;
    }

    public Q having(String... havingItemTokens) {
        _query.having(havingItemTokens);
        return self;
    }

    public Q setMaxRows(Integer maxRows) {
        _query.setMaxRows(maxRows);
        return self;
    }

    public Integer getMaxRows() {
        return _query.getMaxRows();
    }

    /*
     * housekeeping
     */

    protected String preprocessFilterClause(String clause) {
        if (clause != null) {
            clause = clause.replace(table.getName() + ".", "");
            clause = replaceDoubleWithSingleQuotes(clause);
        }
        return clause;
    }

    /**
     * Replaces each single quote with a double quote; null is returned unchanged.
     */
    protected static String replaceDoubleWithSingleQuotes(String s) {
        if (s != null) {
            s = s.replace("'", "\"");
        }
        return s;
    }

    /**
     * Prints the MetaModel query's text, or the default object form when no query is held.
     */
    @Override
    public String toString() {
        return _query == null ? super.toString() : _query.toString();
    }

}
