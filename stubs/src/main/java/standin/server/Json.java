// Stand-in of the Galsazo partition server: turns Groovy results into plain JSON values and back.
package standin.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.Array;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Json {

    /** A value made of maps, lists, strings, numbers and booleans. */
    public static Object plain(Object o) {
        if (o == null || o instanceof String || o instanceof Number || o instanceof Boolean) {
            return o;
        }
        if (o instanceof CharSequence || o instanceof Character || o instanceof Enum) {
            return o.toString();
        }
        if (o instanceof Date) {
            return new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format((Date) o);
        }
        if (o instanceof TemporalAccessor) {
            return o.toString();
        }
        if (o instanceof JsonNode) {
            return Store.MAPPER.convertValue(o, Object.class);
        }
        if (o instanceof Datamarts.Matrix) {
            return plain(((Datamarts.Matrix) o).toMap());
        }
        if (o instanceof Workflow.Step) {
            return plain(((Workflow.Step) o).toMap());
        }
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            ((Map<?, ?>) o).forEach((k, v) -> m.put(String.valueOf(k), plain(v)));
            return m;
        }
        if (o instanceof Collection) {
            List<Object> l = new ArrayList<>();
            ((Collection<?>) o).forEach(x -> l.add(plain(x)));
            return l;
        }
        if (o.getClass().isArray()) {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < Array.getLength(o); i++) {
                l.add(plain(Array.get(o, i)));
            }
            return l;
        }
        if (o instanceof com.googlecode.genericdao.search.Filter) {
            com.googlecode.genericdao.search.Filter f = (com.googlecode.genericdao.search.Filter) o;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("property", f.getProperty());
            m.put("operator", f.getOperator());
            m.put("value", plain(f.getValue()));
            return m;
        }
        return o.toString();
    }

    /** A JSON node as maps, lists and plain values; numbers with a fraction become BigDecimal. */
    public static Object fromNode(JsonNode n) {
        if (n == null || n.isNull() || n.isMissingNode()) {
            return null;
        }
        if (n.isObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            n.fields().forEachRemaining(e -> m.put(e.getKey(), fromNode(e.getValue())));
            return m;
        }
        if (n.isArray()) {
            List<Object> l = new ArrayList<>();
            n.forEach(x -> l.add(fromNode(x)));
            return l;
        }
        if (n.isIntegralNumber()) {
            return n.canConvertToInt() ? (Object) n.intValue() : (Object) n.longValue();
        }
        if (n.isNumber()) {
            return n.decimalValue();
        }
        if (n.isBoolean()) {
            return n.booleanValue();
        }
        return n.asText();
    }

    public static JsonNode node(Object o) {
        return Store.MAPPER.valueToTree(plain(o));
    }
}
