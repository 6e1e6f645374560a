/*
 * Translates client-side advanced criteria (nested maps holding either a "criteria" list with an
 * "operator", or a single "fieldName"/"operator"/"value" entry) into genericdao Filter trees, and
 * turns Filter trees back into such maps. buildFilterFromAdvancedCriterion is the entry point:
 * compound maps go to buildFilterFromAdvancedCriteria, which recurses into nested compounds and
 * sends each leaf to buildFilter. buildFilter relies on matchOperator for the operator id and
 * filterProperty for the field name. The reverse direction runs through the two
 * toAdvancedCriterion overloads and toACOperator. All methods are static and share no state.
 */
package net.galsazo.service.impl;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.googlecode.genericdao.search.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Util methods for translating the filter object received from the client side Filtering criterion and filter objects.
 *
 */
public class AdvancedFilterUtil {

    /**
     * Builds the Filter for one leaf criterion. It returns null when the operator name is unknown
     * or the field is rejected, and callers drop such results. Operators known to matchOperator
     * take the first branch; the between operators get -1 from matchOperator and are handled by
     * the later branches, which read "start" and "end" instead of "value".
     */
    private static Filter buildFilter(Map<String, ?> criteria, Map<String, String> fieldTranslation, Function<String, Integer> metaCallback) {
        String opCode = (String) criteria.get("operator");
        int opId = matchOperator(opCode);
        if (opId >= 0) {
            Filter f = new Filter();
            f.setOperator(opId);
            // A rejected field, such as "_constructor" or one translated to a name starting with
            // "$", yields no filter at all rather than a filter on a null property.
            String fieldName = filterProperty(criteria, fieldTranslation);
            if (fieldName == null) {
                return null;
            }
            f.setProperty(fieldName);

            Object criteriaValue = criteria.get("value");
            // An "equals", "iEquals" or "notEqual" with a null value is switched to the null-check
            // operators OP_NULL and OP_NOT_NULL, because an equality test against null would never match.
            if (criteriaValue == null && (opId == Filter.OP_EQUAL || "iEquals".equals(opCode))) {
                f.setOperator(Filter.OP_NULL);
                f.setValue(null);
            } else if (criteriaValue == null && opId == Filter.OP_NOT_EQUAL) {
                f.setOperator(Filter.OP_NOT_NULL);
                f.setValue(null);
            }
            if (("isNull").equals(opCode)) {
                f.setOperator(Filter.OP_NULL);
                f.setValue(null);
            }
            if (("notNull").equals(opCode)) {
                f.setOperator(Filter.OP_NOT_NULL);
                f.setValue(null);
            }
            // isBlank and notBlank reach this point only because matchOperator maps them to
            // OP_EQUAL, which makes opId non-negative; that operator id is never used because both
            // branches return early.
            if (("isBlank").equals(opCode)) {
                // Blank means empty string or null. The combined filter is returned as is, without
                // the value handling below.
                return Filter.or(Filter.equal(fieldName, ""), Filter.isNull(fieldName));


            }
            // The negation of the blank test, so it matches only rows where the field is neither
            // null nor the empty string.
            if (("notBlank").equals(opCode)) {
                return Filter.not(Filter.or(Filter.equal(fieldName, ""), Filter.isNull(fieldName)));
            }

            // Comparison values given as strings are trimmed, so " 10 " is compared as "10";
            // values of any other type are passed through unchanged.
            if ("greaterThan".equals(opCode) || "lessThan".equals(opCode) || "greaterOrEqual".equals(opCode)
                    || "lessOrEqual".equals(opCode)) {
                if (criteriaValue instanceof String) {
                    f.setValue(criteriaValue.toString().trim());
                } else {
                    f.setValue(criteriaValue);
                }
            } else if (("startsWith").equals(opCode) || ("iStartsWith").equals(opCode)
                    || ("iNotStartsWith").equals(opCode) || ("notStartsWith").equals(opCode)) {
                // Prefix match: the value "abc" becomes the LIKE pattern "abc%".
                f.setValue(String
                        .format("%s%%", criteriaValue));
            } else if (("endsWith").equals(opCode) || ("iEndsWith").equals(opCode)
                    || ("iNotEndsWith").equals(opCode) || ("notEndsWith").equals(opCode)) {
                // Suffix match: "abc" becomes "%abc".
                f.setValue(String.format("%%%s", criteriaValue));
            } else if (("contains").equals(opCode) || ("iContains").equals(opCode)
                    || ("iNotContains").equals(opCode) || ("notContains").equals(opCode)) {
                if (criteriaValue instanceof String && (criteriaValue.toString().startsWith("%") || criteriaValue
                        .toString().endsWith("%"))) {
                    // if we are dealing with a search text already containing wildcard (i.e.: starting or ending with %)
                    // do NOT add "surrounding" wildcard % at either the beginning/end of the search filter, as we probably are going have
                    // a search text like %Some Text%  or just Some Text%  or %Some Text,
                    // simply *IGNORE* stuff...
                    f.setValue(criteriaValue);
                } else {
                    // Plain text gets wildcards on both sides, so "abc" becomes "%abc%".
                    f.setValue(String
                            .format("%%%s%%",criteriaValue));
                }
            } else if (("containsPattern").equals(opCode) || ("iContainsPattern").equals(opCode)
                    || ("iNotContainsPattern").equals(opCode) || ("notContainsPattern").equals(opCode)) {
                // Unlike contains, pattern values are always wrapped, even when they already hold
                // wildcards: "a%b" becomes "%a%b%".
                f.setValue(String
                        .format("%%%s%%", criteriaValue));

            } else if (("equals").equals(opCode) || ("iEquals").equals(opCode)) {
                // Numbers keep their type so the comparison stays numeric. Anything else is turned
                // into its string form, for example Boolean true becomes "true". For iEquals the
                // operator is OP_ILIKE with no wildcards added, which gives a case-insensitive
                // exact match.
                if (criteriaValue instanceof Number) {
                    f.setValue(criteriaValue);
                } else {
                    f.setValue(String
                            .format("%s", criteriaValue));
                }
            } else {
                // Reached by notEqual, iNotEqual, inSet, notInSet, isNull and notNull; the raw
                // value is stored, and inSet and notInSet are refined further below.
                f.setValue(criteriaValue);
            }

            // matchOperator gives negated names the positive LIKE or ILIKE id, so the negation is
            // added here by wrapping the built filter. iNotEqual takes the raw value without
            // wildcards, so it becomes NOT a case-insensitive equality.
            if (("iNotContains").equals(opCode) || ("iNotContainsPattern").equals(opCode)
                    || ("iNotStartsWith").equals(opCode) || ("iNotEndsWith").equals(opCode)
                    || ("iNotEqual").equals(opCode) || ("notContains").equals(opCode)
                    || ("notContainsPattern").equals(opCode) || ("notStartsWith").equals(opCode)
                    || ("notEndsWith").equals(opCode)) {
                f = Filter.not(f);
            }
            // In SQL, a negated comparison on a NULL column is not true, so rows with a null field
            // would drop out. OR-ing with isNull keeps them. This applies only to the operators
            // listed here and only when a value was given.
            if (criteriaValue != null && (("iNotEqual").equals(opCode) || ("notEqual").equals(opCode) || ("iNotContains").equals(opCode)
                    || ("notContains").equals(opCode) || ("notContainsPattern").equals(opCode))) {
                f = Filter.or(f, Filter.isNull(fieldName));
            }

            // For the set operators the value is brought into collection form. A single
            // non-collection value is wrapped, so 5 becomes [5].
            if ("inSet".equals(opCode) || "notInSet".equals(opCode)) {
                if (criteriaValue != null && criteriaValue.getClass().isArray()) {
                    criteriaValue = new ArrayList(Arrays.asList((criteriaValue)));
                } else if (criteriaValue instanceof Collection) {
                    // remove null items, an IN query containing null (e.g. IN [null]) won't match anything
                    int origSize = ((Collection) criteriaValue).size();
                    // Guava's Collections2.filter returns a filtered live view, so the size check
                    // below counts only the non-null elements.
                    criteriaValue = Collections2.filter((Collection) criteriaValue, new Predicate<Object>() {
                        @Override
                        public boolean apply(Object input) {
                            return input != null;
                        }
                    });
                    // if we have found and removed nulls, we have to use a special filter to handle nulls
                    if (origSize != ((Collection) criteriaValue).size()) {
                        f.setValue(criteriaValue);
                        // When nulls were present, inSet [1, null] becomes "IN [1] OR field IS
                        // NULL". notInSet [1, null] becomes "NOT IN [1] AND field IS NOT NULL", so
                        // rows whose field is null are excluded.
                        f = "inSet".equals(opCode)?
                                Filter.or(f, Filter.isNull(f.getProperty())): Filter.and(f, Filter.isNotNull(f.getProperty()));
                    }
                } else if (criteriaValue != null) {
                    f.setValue(new ArrayList(Collections.singletonList(criteriaValue)));
                }
            }

            return f;
        } else if ("iBetweenInclusive".equals(opCode) || "betweenInclusive".equals(opCode)) {
            String fieldName = filterProperty(criteria, fieldTranslation);
            if (fieldName == null) {
                return null;
            }

            Filter start = new Filter();
            start.setProperty(fieldName);
            start.setOperator(Filter.OP_GREATER_OR_EQUAL);
            start.setValue(criteria.get("start"));

            Filter end = new Filter();
            end.setProperty(fieldName);
            end.setOperator(Filter.OP_LESS_OR_EQUAL);
            end.setValue(criteria.get("end"));

            return Filter.and(start, end);
        } else if ("iBetween".equals(opCode) || "between".equals(opCode)) {
            String fieldName = filterProperty(criteria, fieldTranslation);
            if (fieldName == null) {
                return null;
            }

            Filter start = new Filter();
            start.setProperty(fieldName);
            start.setOperator(Filter.OP_GREATER_THAN);
            start.setValue(criteria.get("start"));

            Filter end = new Filter();
            end.setProperty(fieldName);
            end.setOperator(Filter.OP_LESS_THAN);
            end.setValue(criteria.get("end"));

            return Filter.and(start, end);
        } else {
            // other operators are not supported yet
            return null;
        }
    }

    /**
     * The criterion's field name after the translation, or null when it is missing or begins with
     * "_" or "$".
     */
    private static String filterProperty(Map<String, ?> criteria, Map<String, String> fieldTranslation) {
        String fieldName = (String) criteria.get("fieldName");
        // The translation is applied before the "_"/"$" check, so the prefixes are tested on the
        // translated name; names with no entry in the map are used as given.
        if (fieldTranslation != null && fieldTranslation.containsKey(fieldName)) {
            fieldName = fieldTranslation.get(fieldName);
        }
        if (fieldName == null || fieldName.startsWith("_") || fieldName.startsWith("$")) {
            return null;
        }
        return fieldName;
    }

    /**
     * Convenience overload that passes no callback.
     */
    public static Filter buildFilterFromAdvancedCriterion(Map<String, ?> advCriterion, Map<String, String> fieldTranslation) {
        return buildFilterFromAdvancedCriterion(advCriterion, fieldTranslation, null);
    }

    /**
     * advCriterion = {
     * "criteria":[
     * "{"fieldName":"uuid", "operator":"iEndsWith", "value":"e"}",
     * "{"fieldName":"magnetId", "operator":"equals", "value":332}"
     * ],
     * "operator":"and",
     * "_constructor":"AdvancedCriteria"
     * }
     */
    public static Filter buildFilterFromAdvancedCriterion(Map<String, ?> advCriterion, Map<String, String> fieldTranslation, Function<String, Integer> metaCallback) {
        if (advCriterion == null) {
            throw new IllegalArgumentException("criterion argument cannot be null");
        }

        // A map with a "criteria" list is treated as a compound criterion; any other map is read
        // as a single leaf. Either path can return null when nothing usable was built.
        List<Map<String, Object>> criteria = (List<Map<String, Object>>) advCriterion.get("criteria");
        Filter f;
        if (criteria != null) {
            String operator = (String) advCriterion.get("operator");
            f = buildFilterFromAdvancedCriteria(criteria, operator, fieldTranslation, metaCallback);
        } else {
            f = buildFilter(advCriterion, fieldTranslation, metaCallback);
        }

        return f;
    }

    /**
     * Joins the filters of several criteria under one logical operator. Returns null when no
     * criterion produced a filter, and throws for operator names other than and, or, not.
     */
    private static Filter buildFilterFromAdvancedCriteria(List<Map<String, Object>> criteria, String operator, Map<String, String> fieldTranslation, Function<String, Integer> metaCallback) {
        if (criteria == null) {
            throw new IllegalArgumentException("criteria and operator cannot be null");
        }

        if (operator == null) {
            // A compound criterion without an operator defaults to AND.
            operator = "and";
        }

        List<Filter> filters = new ArrayList<>();

        for (Map<String, Object> criterion : criteria) {
            if (criterion.containsKey("criteria")) {
                // Nested compounds are built recursively. Their result may be null, and such nulls
                // are removed by the cleanup below.
                filters.add(buildFilterFromAdvancedCriterion(criterion, fieldTranslation, metaCallback));
            } else {
                Filter f = buildFilter(criterion, fieldTranslation, metaCallback);
                if (f != null) {
                    filters.add(f);
                }
            }
        }

        Filter result;
        if (filters.isEmpty()) {
            result = null;
        } else {

            // Only the recursive branch can add null, since leaf results are checked before being
            // added; removing these may leave the list empty.
            if (filters.contains(null)){ // if the set contains a null value, keep just the concrete ones
                Iterator<Filter> iterator = filters.iterator();
                while (iterator.hasNext()){
                    Filter f = iterator.next();
                    if (f == null){
                        iterator.remove();
                    }
                }
            }
            if (filters.isEmpty()) {
                result = null;
            } else if ("and".equals(operator) || "or".equals(operator)) {
                // A single surviving filter is returned on its own rather than wrapped in a
                // one-member junction.
                if (filters.size() > 1) {
                    // The junction is created empty and its members are then set as its value
                    // list.
                    result = "and".equals(operator) ? Filter.and() : Filter.or();
                    result.setValue(filters);
                } else {
                    result = filters.get(0);
                }
            } else if ("not".equals(operator)) {

                if (filters.size() == 1) {
                    result = Filter.not(filters.get(0));
                } else {
                    // Several filters under "not" become an AND of each negated filter, meaning
                    // none may match: [a, b] gives and(not a, not b), which equals not(a or b).
                    result = Filter.and();
                    for ( int i = 0; i < filters.size(); i++ ) {
                        filters.set( i,  Filter.not( filters.get( i ) ) );

                    }
                    result.setValue(filters);
                }
            } else {
                //TODO: support also other operators?
                throw new UnsupportedOperationException("AdvancedFilterUtil.buildFilterFromAdvancedCriteria - operator isn't supported yet: " + operator);
            }
        }

        return result;
    }

    @SafeVarargs
    public static Map<String, Object> combineCriteria(Map<String, ?>... criteria) {
        // Wraps the given criteria, in order, as one AND-joined AdvancedCriteria map. Each element
        // may be a leaf or a compound map, since buildFilterFromAdvancedCriteria accepts both.
        // With no arguments the list is empty and building a filter from the result returns null.
        Map<String, Object> advCriteria = new HashMap<>();
        advCriteria.put("_constructor", "AdvancedCriteria");
        advCriteria.put("operator", "and");
        List<Map<String, ?>> combinedCriteria = new LinkedList<>();
        for (Map<String, ?> criterion : criteria) {
            combinedCriteria.add(criterion);
        }
        advCriteria.put("criteria", combinedCriteria);
        return advCriteria;
    }

    /**
     * Maps a client operator name to a Filter operator id, or -1 if the name is unknown.
     * Case-insensitive names map to OP_ILIKE and case-sensitive ones to OP_LIKE. Negated names map to the
     * positive id; buildFilter adds the NOT later.
     */
    private static int matchOperator(String opCode) {
        // Checked in order; the first matching name wins.
        if ("equals".equals(opCode)) {
            return Filter.OP_EQUAL;
        } else if ("notEqual".equals(opCode)) {
            return Filter.OP_NOT_EQUAL;
        } else if ("greaterThan".equals(opCode)) {
            return Filter.OP_GREATER_THAN;
        } else if ("lessThan".equals(opCode)) {
            return Filter.OP_LESS_THAN;
        } else if ("greaterOrEqual".equals(opCode)) {
            return Filter.OP_GREATER_OR_EQUAL;
        } else if ("lessOrEqual".equals(opCode)) {
            return Filter.OP_LESS_OR_EQUAL;
        } else if ("contains".equals(opCode)) {
            return Filter.OP_LIKE;
        } else if ("containsPattern".equals(opCode)) {
            return Filter.OP_LIKE;
        } else if ("startsWith".equals(opCode)) {
            return Filter.OP_LIKE;
        } else if ("endsWith".equals(opCode)) {
            return Filter.OP_LIKE;
        } else if ("isNull".equals(opCode)) {
            return Filter.OP_NULL;
        } else if ("notNull".equals(opCode)) {
            return Filter.OP_NOT_NULL;
        } else if ("inSet".equals(opCode)) {
            return Filter.OP_IN;
        } else if ("notInSet".equals(opCode)) {
            return Filter.OP_NOT_IN;
        } else if ("iEquals".equals(opCode)) {
            return Filter.OP_ILIKE;
        } else if ("iContains".equals(opCode)) {
            return Filter.OP_ILIKE;
        } else if ("iContainsPattern".equals(opCode)) {
            return Filter.OP_ILIKE;
        } else if ("iStartsWith".equals(opCode)) {
            return Filter.OP_ILIKE;
        } else if ("iEndsWith".equals(opCode)) {
            return Filter.OP_ILIKE;
        } else if ("iNotContains".equals(opCode)) {
            return Filter.OP_ILIKE;
        } else if ("iNotContainsPattern".equals(opCode)) {
            return Filter.OP_ILIKE;
        } else if ("iNotStartsWith".equals(opCode)) {
            return Filter.OP_ILIKE;
        } else if ("iNotEndsWith".equals(opCode)) {
            return Filter.OP_ILIKE;
        } else if ("iNotEqual".equals(opCode)) {
            return Filter.OP_ILIKE;
        } else if ("notContains".equals(opCode)) {
            return Filter.OP_LIKE;
        } else if ("notContainsPattern".equals(opCode)) {
            return Filter.OP_LIKE;
        } else if ("notStartsWith".equals(opCode)) {
            return Filter.OP_LIKE;
        } else if ("notEndsWith".equals(opCode)) {
            return Filter.OP_LIKE;
        } else if ("isBlank".equals(opCode) || "notBlank".equals(opCode)) {
            return Filter.OP_EQUAL;
        }

        // Also reached for a null name, because every comparison here calls equals on the literal.
        return -1;
    }

    public static boolean isAdvancedFilter(Map<String, ?> filters) {

        // True for a compound criterion (a "criteria" key or the AdvancedCriteria constructor
        // marker) and for a bare leaf that has both fieldName and operator; false for null.
        boolean res = false;
        if (filters == null) {
            return res;
        }

        if (filters.containsKey("criteria") || "AdvancedCriteria".equals(filters.get("_constructor"))
                || (filters.containsKey("fieldName") && filters.containsKey("operator"))) {

            res = true;
        }

        return res;
    }

    // converts backend filters into a client side advanced criterion
    public static Map<String, Object> toAdvancedCriterion(int op, Filter... filter) {

        if (Filter.OP_AND != op && Filter.OP_OR != op && Filter.OP_NOT != op) {
            throw new UnsupportedOperationException("Cannot create adv. criteria from such Filter object yet:" + filter);
        }
        Map<String, Object> advFilter = new HashMap<>();
        if (filter == null || filter.length == 0) {
            // No filters yields an empty map rather than a criteria map with an empty list.
            return advFilter;
        }
        List<Map<String, Object>> criteria = new ArrayList<>();

        for (Filter f : filter) {
            if (f.getOperator() == Filter.OP_AND || f.getOperator() == Filter.OP_OR || f.getOperator() == Filter.OP_NOT) {
                List<?> filterValuesAsList = f.getValuesAsList();
                List<Filter> filters = new ArrayList<>();
                for(Object fValue:filterValuesAsList){
                    // Only Filter members of a junction are converted; any other value in its list
                    // is ignored.
                    if(fValue instanceof Filter) {
                        filters.add((Filter)fValue);
                    }
                }
                criteria.add(toAdvancedCriterion(f.getOperator(), filters.toArray(new Filter[0])));

            } else {
                Map<String, Object> crit = new HashMap<>();
                crit.put("fieldName", f.getProperty());
                crit.put("value", f.getValue());
                String opCode = toACOperator(f.getOperator());
                if (opCode != null) {
                    crit.put("operator", opCode);
                    criteria.add(crit);
                }
            }
        }
        // If every leaf was skipped, the map stays empty. A nested call that returned an empty map
        // is still added to its parent's list.
        if (criteria.size() > 0) {
            advFilter.put("_constructor", "AdvancedCriteria");
            // OP_NOT is written as "not", which buildFilterFromAdvancedCriteria reads back as NOT
            // of one filter, or as an AND of negations when there are several.
            advFilter.put("operator", Filter.OP_AND == op?"and":(Filter.OP_OR == op ? "or":"not"));
            advFilter.put("criteria", criteria);
        }
        return advFilter;
    }

    public static Map<String, Object> toAdvancedCriterion(Filter filter) {
        // A null filter gives an empty map.
        if (filter == null) {
            return new HashMap<>();
        }
        // A junction is unpacked so that its own operator becomes the top-level operator; a leaf
        // is wrapped as the only criterion of an AND.
        if (filter.getOperator() == Filter.OP_AND || filter.getOperator() == Filter.OP_OR || filter.getOperator() == Filter.OP_NOT) {

            List<?> filterValuesAsList = filter.getValuesAsList();
            List<Filter> filters = new ArrayList<>();
            for(Object fValue:filterValuesAsList){
                if(fValue instanceof Filter) {
                    filters.add((Filter)fValue);
                }
            }
            return toAdvancedCriterion(filter.getOperator(), filters.toArray(new Filter[0]));
        } else {
            return toAdvancedCriterion(Filter.OP_AND, filter);
        }
    }

    /**
     * Returns null for operators that have no client name, which makes callers skip those
     * criteria. OP_LIKE and OP_ILIKE always map back to "contains" and "iContains", so a prefix or suffix
     * match is read back as a contains match.
     */
    private static String toACOperator(int operator) {
        //TODO correct more and the other OPs to ac Operators
        if (Filter.OP_EQUAL == operator) {
            return "equals";
        } else if (Filter.OP_NOT_EQUAL == operator) {
            return "notEqual";
        } else if (Filter.OP_GREATER_THAN == operator) {
            return "greaterThan";
        } else if (Filter.OP_LESS_THAN == operator) {
            return "lessThan";
        } else if (Filter.OP_GREATER_OR_EQUAL == operator) {
            return "greaterOrEqual";
        } else if (Filter.OP_LESS_OR_EQUAL == operator) {
            return "lessOrEqual";
        } else if (Filter.OP_LIKE == operator) {
            // The stored value keeps its wildcards, for example "abc%". Because buildFilter's
            // contains branch leaves values that start or end with "%" unchanged, such a value
            // builds the same LIKE pattern again.
            return "contains";
        } else if (Filter.OP_NULL == operator) {
            return "isNull";
        } else if (Filter.OP_NOT_NULL == operator) {
            return "notNull";
        } else if (Filter.OP_IN == operator) {
            return "inSet";
        } else if (Filter.OP_NOT_IN == operator) {
            return "notInSet";
        } else if (Filter.OP_ILIKE == operator) {
            return "iContains";
        }
        return null;
    }

}
