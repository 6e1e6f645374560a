/*
 * Wraps a row of attribute values in an insertion-ordered map that also carries a type code and an
 * optional instance identifier. The identifier is given directly or taken from the value of a
 * "name" equality filter among search filters, and convertList applies either route to every row
 * of a list.
 */
package net.galsazo.lmformulaengine.model;

import com.googlecode.genericdao.search.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

@SuppressWarnings("serial")
public class MapExtended extends LinkedHashMap<String, Object> {

    private String typeCode;

    private Object instanceIdentifier;

    public MapExtended(Map<String, Object> value, String typeCode, Object instanceIdentifier) {
        super(value);
        this.typeCode = typeCode;
        this.instanceIdentifier = instanceIdentifier;
    }

    /**
     * Searches depth-first, descending only into AND filters; a direct top-level match stops the
     * scan, but a match inside an AND can be replaced by a later top-level one, e.g. [and(name=a),
     * name=b] gives b.
     */
    private void checkFilters(List<Filter> filters){
        if (filters == null)
            return;
        for (Filter filter : filters) {
            if ("name".equals(filter.getProperty()) && filter.getOperator() == Filter.OP_EQUAL) {
                this.instanceIdentifier = filter.getValue();
                return;
            } else if (filter.getOperator() == Filter.OP_AND && filter.getValue() instanceof List) {
                checkFilters((List) filter.getValue());
            }
        }
    }

    public MapExtended(Map<String, Object> value, String typeCode, Filter... filters) {
        // The cast selects the Object overload; a bare null would resolve to this varargs
        // constructor itself.
        this(value, typeCode, (String) null);
        if (filters != null)
            checkFilters(Arrays.asList(filters));
    }

    /**
     * Every row gets the same identifier; an empty list yields an empty result.
     */
    public static List<MapExtended> convertList(List<Map<String, Object>> values, String typeCode, Object uniqueName) {
        List<MapExtended> result = new ArrayList<>();
        for(Map<String, Object> value : values){
            result.add(new MapExtended(value, typeCode, uniqueName));
        }
        return result;
    }

    public static List<MapExtended> convertList(List<Map<String, Object>> values, String typeCode, Filter... filters){
        List<MapExtended> result = new ArrayList<>();
        for(Map<String, Object> value : values){
            result.add(new MapExtended(value, typeCode, filters));
        }
        return result;
    }

    public String getTypeCode() {
        return typeCode;
    }

    @Nullable
    public Object getInstanceIdentifier() {
        return instanceIdentifier;
    }
}
