// Stand-in of the Galsazo partition server: the AdvancedCriteria filter, sorting, paging and value fields of a fetch.
package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the fetch request forms the client sends: {"data": <criteria>, "startRow", "endRow",
 * "sortBy", "valueFields"} where <criteria> is an AdvancedCriteria
 * {"_constructor":"AdvancedCriteria","operator":"and"|"or","criteria":[...]}, a single
 * {"fieldName","operator","value"} or a plain {field: value} map of equalities. The paging keys are
 * also read from inside "data".
 */
public class Criteria {

    public static JsonNode criteriaOf(JsonNode body) {
        if (body == null || body.isNull() || body.isMissingNode()) {
            return null;
        }
        JsonNode data = body.has("data") ? body.get("data") : body;
        if (data.has("filter") && !data.has("criteria") && !data.has("fieldName")) {
            data = data.get("filter");
        }
        return data;
    }

    /** True when the object passes the criteria (null criteria pass everything). */
    public static boolean matches(JsonNode criteria, JsonNode obj) {
        if (criteria == null || criteria.isNull() || !criteria.isObject() || criteria.isEmpty()) {
            return true;
        }
        if (criteria.has("criteria")) {
            String op = criteria.path("operator").asText("and");
            boolean or = "or".equalsIgnoreCase(op);
            boolean not = "not".equalsIgnoreCase(op);
            boolean any = false;
            boolean all = true;
            for (JsonNode c : criteria.get("criteria")) {
                boolean m = matches(c, obj);
                any |= m;
                all &= m;
            }
            if (not) {
                return !any;
            }
            return or ? any : all;
        }
        if (criteria.has("fieldName")) {
            return field(criteria.path("operator").asText("equals"), obj.path(criteria.get("fieldName").asText()),
                    criteria.get("value"), criteria);
        }
        Iterator<Map.Entry<String, JsonNode>> it = criteria.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            if (e.getKey().startsWith("_") || isPagingKey(e.getKey())) {
                continue;
            }
            if (!field("equals", obj.path(e.getKey()), e.getValue(), criteria)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isPagingKey(String k) {
        return k.equals("startRow") || k.equals("endRow") || k.equals("sortBy") || k.equals("valueFields")
                || k.equals("operator") || k.equals("textMatchStyle") || k.equals("query");
    }

    private static boolean field(String op, JsonNode actual, JsonNode value, JsonNode criterion) {
        String a = actual.isMissingNode() || actual.isNull() ? null : actual.asText();
        String v = value == null || value.isNull() ? null : value.asText();
        switch (op) {
            case "isNull":
                return a == null;
            case "notNull":
                return a != null;
            case "inSet":
            case "notInSet": {
                boolean in = false;
                if (value != null && value.isArray()) {
                    for (JsonNode x : value) {
                        in |= a != null && a.equals(x.asText());
                    }
                }
                return op.equals("inSet") == in;
            }
            case "between":
            case "betweenInclusive":
                return a != null && compare(a, criterion.path("start").asText()) >= 0
                        && compare(a, criterion.path("end").asText()) <= 0;
            default:
        }
        if (a == null) {
            return op.startsWith("not") || op.startsWith("iNot") ? v != null : v == null && op.endsWith("quals");
        }
        if (v == null) {
            return false;
        }
        boolean ci = op.startsWith("i") && !op.equals("inSet");
        String a1 = ci ? a.toLowerCase() : a;
        String v1 = ci ? v.toLowerCase() : v;
        String base = ci ? Character.toLowerCase(op.charAt(1)) + op.substring(2) : op;
        switch (base) {
            case "equals":
                return compare(a1, v1) == 0;
            case "notEqual":
                return compare(a1, v1) != 0;
            case "startsWith":
                return a1.startsWith(v1);
            case "notStartsWith":
                return !a1.startsWith(v1);
            case "endsWith":
                return a1.endsWith(v1);
            case "notEndsWith":
                return !a1.endsWith(v1);
            case "contains":
                return a1.contains(v1);
            case "notContains":
                return !a1.contains(v1);
            case "greaterThan":
                return compare(a1, v1) > 0;
            case "greaterOrEqual":
                return compare(a1, v1) >= 0;
            case "lessThan":
                return compare(a1, v1) < 0;
            case "lessOrEqual":
                return compare(a1, v1) <= 0;
            default:
                throw new IllegalArgumentException("Unsupported criteria operator: " + op);
        }
    }

    static int compare(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /** Filters, sorts ("-field" = descending), pages (startRow inclusive, endRow exclusive) and projects. */
    public static List<ObjectNode> select(List<ObjectNode> all, JsonNode body) {
        JsonNode criteria = criteriaOf(body);
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode o : all) {
            if (matches(criteria, o)) {
                out.add(o);
            }
        }
        List<String> sortBy = strings(param(body, "sortBy"));
        if (!sortBy.isEmpty()) {
            Comparator<ObjectNode> cmp = null;
            for (String s : sortBy) {
                boolean desc = s.startsWith("-");
                String f = desc ? s.substring(1) : s;
                Comparator<ObjectNode> c = (x, y) -> compare(text(x.get(f)), text(y.get(f)));
                if (desc) {
                    c = c.reversed();
                }
                cmp = cmp == null ? c : cmp.thenComparing(c);
            }
            out.sort(cmp);
        }
        int start = param(body, "startRow").asInt(0);
        JsonNode end = param(body, "endRow");
        int stop = end.isMissingNode() || end.isNull() ? out.size() : Math.min(out.size(), end.asInt());
        List<ObjectNode> page = start >= stop ? new ArrayList<>() : new ArrayList<>(out.subList(Math.max(0, start), stop));
        List<String> valueFields = strings(param(body, "valueFields"));
        if (!valueFields.isEmpty()) {
            List<ObjectNode> projected = new ArrayList<>();
            for (ObjectNode o : page) {
                ObjectNode p = Store.MAPPER.createObjectNode();
                for (String f : valueFields) {
                    if (o.has(f)) {
                        p.set(f, o.get(f));
                    }
                }
                if (o.has("typedId")) {
                    p.set("typedId", o.get("typedId"));
                }
                projected.add(p);
            }
            page = projected;
        }
        return page;
    }

    private static String text(JsonNode n) {
        return n == null || n.isNull() ? null : n.asText();
    }

    /** A paging parameter, read at the top level of the body or inside "data". */
    public static JsonNode param(JsonNode body, String name) {
        if (body == null) {
            return com.fasterxml.jackson.databind.node.MissingNode.getInstance();
        }
        if (body.has(name)) {
            return body.get(name);
        }
        return body.path("data").path(name);
    }

    public static List<String> strings(JsonNode n) {
        List<String> l = new ArrayList<>();
        if (n != null && n.isArray()) {
            n.forEach(x -> l.add(x.asText()));
        } else if (n != null && n.isTextual()) {
            l.add(n.asText());
        }
        return l;
    }
}
