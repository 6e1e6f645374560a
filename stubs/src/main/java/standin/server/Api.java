// Stand-in of the Galsazo partition server: the "api" object a logic's Groovy sees, answered from the objects held.
package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.googlecode.genericdao.search.Filter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * The members of the logic API that the plug-in's own code uses: the input entries (which record
 * the logic's parameters), trace and alerts, the datamart context of the PA SQL console, and the
 * calls that the local debug engine delegates to the server (formulamanager.debug/<method>).
 */
public class Api {

    final Store store;
    final Store.Partition p;
    final Map<String, Object> inputs;
    final Map<String, Object> out;
    final ObjectNode user;
    final String targetDate;
    /** Parameters the logic asked for, by name (filled by the *Entry calls and input reads). */
    final Map<String, Map<String, Object>> params = new LinkedHashMap<>();
    final List<Map<String, Object>> traces = new ArrayList<>();
    final List<String> warnings = new ArrayList<>();
    String alertType;
    String alertMessage;
    final Map<String, Object> local = new LinkedHashMap<>();
    final Map<String, Object> global = new LinkedHashMap<>();
    final Map<String, String> labels = new LinkedHashMap<>();

    public Api(Store store, Store.Partition p, Map<String, Object> inputs, Map<String, Object> out, ObjectNode user, String targetDate) {
        this.store = store;
        this.p = p;
        this.inputs = inputs;
        this.out = out;
        this.user = user;
        this.targetDate = targetDate;
    }

    // ---- inputs ----

    Map<String, Object> param(String name, String type, Object valueOptions, Map<String, Object> config) {
        Map<String, Object> cp = params.computeIfAbsent(name, k -> new LinkedHashMap<>());
        cp.put("name", name);
        cp.put("label", name);
        cp.put("type", type);
        cp.put("value", inputs.containsKey(name) ? inputs.get(name) : null);
        cp.put("valueOptions", valueOptions);
        cp.put("readOnly", false);
        cp.put("url", null);
        cp.put("parameterConfig", config);
        return cp;
    }

    /** A read of input.X that no *Entry call asked for: a plain text input. */
    void inputRead(String name) {
        if (!params.containsKey(name)) {
            param(name, "USERENTRY", null, null);
        }
    }

    private Object entry(String name, String type, Object options, Map<String, Object> config) {
        param(name, type, options, config);
        return inputs.get(name);
    }

    public Object userEntry(String name) {
        return entry(name, "USERENTRY", null, Map.of("dataType", "float"));
    }

    public Object stringUserEntry(String name) {
        return entry(name, "STRINGUSERENTRY", null, null);
    }

    public Object textUserEntry(String name) {
        return entry(name, "TEXTUSERENTRY", null, null);
    }

    public Object integerUserEntry(String name) {
        return entry(name, "INTEGERUSERENTRY", null, Map.of("dataType", "long"));
    }

    public Object booleanUserEntry(String name) {
        return entry(name, "BOOLEANUSERENTRY", null, null);
    }

    public Object dateUserEntry(String name) {
        return entry(name, "DATEUSERENTRY", null, null);
    }

    public Object option(String name, Object... options) {
        return entry(name, "OPTION", flatten(options), null);
    }

    public Object options(String name, Object... options) {
        return entry(name, "OPTIONS", flatten(options), null);
    }

    public Object productGroupEntry(String... name) {
        return entry(name.length > 0 ? name[0] : "ProductGroup", "PRODUCTGROUP", null, null);
    }

    public Object customerGroupEntry(String... name) {
        return entry(name.length > 0 ? name[0] : "CustomerGroup", "CUSTOMERGROUP", null, null);
    }

    public Object multiTierEntry(String name, Object... args) {
        return entry(name, "MULTITIERENTRY", null, null);
    }

    public Object filterBuilderUserEntry(String name, String typeCode) {
        return entry(name, "FILTERBUILDER", null, Map.of("typeCode", typeCode));
    }

    private static List<Object> flatten(Object[] a) {
        List<Object> l = new ArrayList<>();
        for (Object o : a) {
            if (o instanceof Collection) {
                l.addAll((Collection<?>) o);
            } else {
                l.add(o);
            }
        }
        return l;
    }

    public Map<String, Object> getLocal() {
        return local;
    }

    public Map<String, Object> getGlobal() {
        return global;
    }

    public String targetDate() {
        return targetDate;
    }

    public Object getElement(String name) {
        return out.get(name);
    }

    public Object contextByLabel(String label) {
        for (Map.Entry<String, String> e : labels.entrySet()) {
            if (label.equals(e.getValue())) {
                return out.get(e.getKey());
            }
        }
        return null;
    }

    // ---- trace, warnings, alerts ----

    public Object trace(String functionName, Object parameters, Object result) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("functionName", functionName);
        t.put("parameters", parameters == null ? null : parameters.toString());
        t.put("result", result == null ? null : result.toString());
        traces.add(t);
        return result;
    }

    public Object trace(Object message) {
        return trace("trace", null, message);
    }

    public void addWarning(String msg) {
        warnings.add(msg);
    }

    public void criticalAlert(String msg) {
        alertType = "CRITICAL";
        alertMessage = msg;
    }

    public void redAlert(String msg) {
        alertType = "RED";
        alertMessage = msg;
    }

    public void yellowAlert(String msg) {
        alertType = "YELLOW";
        alertMessage = msg;
    }

    public String uuid() {
        return UUID.randomUUID().toString();
    }

    public Integer getMaxFindResultsLimit() {
        return 200;
    }

    // ---- objects ----

    static boolean matchesFilter(Object f, JsonNode obj) {
        if (f == null) {
            return true;
        }
        String property;
        int op;
        Object value;
        if (f instanceof Filter) {
            property = ((Filter) f).getProperty();
            op = ((Filter) f).getOperator();
            value = ((Filter) f).getValue();
        } else if (f instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) f;
            property = (String) m.get("property");
            op = m.get("operator") == null ? 0 : ((Number) m.get("operator")).intValue();
            value = m.get("value");
        } else {
            throw new IllegalArgumentException("Not a filter: " + f);
        }
        if (op == Filter.OP_AND || op == Filter.OP_OR || op == Filter.OP_NOT) {
            List<?> subs = value instanceof List ? (List<?>) value : Arrays.asList(value);
            boolean any = false;
            boolean all = true;
            for (Object s : subs) {
                boolean r = matchesFilter(s, obj);
                any |= r;
                all &= r;
            }
            return op == Filter.OP_AND ? all : op == Filter.OP_OR ? any : !any;
        }
        JsonNode a = obj.path(property);
        String av = a.isMissingNode() || a.isNull() ? null : a.asText();
        String v = value == null ? null : value.toString();
        switch (op) {
            case Filter.OP_NULL:
            case Filter.OP_EMPTY:
                return av == null || (op == Filter.OP_EMPTY && av.isEmpty());
            case Filter.OP_NOT_NULL:
            case Filter.OP_NOT_EMPTY:
                return av != null && !(op == Filter.OP_NOT_EMPTY && av.isEmpty());
            case Filter.OP_IN:
            case Filter.OP_NOT_IN: {
                boolean in = false;
                for (Object x : value instanceof Collection ? (Collection<?>) value : value instanceof Object[] ? Arrays.asList((Object[]) value) : List.of(String.valueOf(value))) {
                    in |= av != null && Criteria.compare(av, String.valueOf(x)) == 0;
                }
                return (op == Filter.OP_IN) == in;
            }
            case Filter.OP_LIKE:
            case Filter.OP_ILIKE: {
                if (av == null || v == null) {
                    return false;
                }
                String regex = ("\\Q" + v + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
                return Pattern.compile(regex, op == Filter.OP_ILIKE ? Pattern.CASE_INSENSITIVE : 0).matcher(av).matches();
            }
            default:
        }
        if (av == null || v == null) {
            return op == Filter.OP_EQUAL ? av == v : op == Filter.OP_NOT_EQUAL && av != v;
        }
        int c = Criteria.compare(av, v);
        switch (op) {
            case Filter.OP_EQUAL:
                return c == 0;
            case Filter.OP_NOT_EQUAL:
                return c != 0;
            case Filter.OP_LESS_THAN:
                return c < 0;
            case Filter.OP_GREATER_THAN:
                return c > 0;
            case Filter.OP_LESS_OR_EQUAL:
                return c <= 0;
            case Filter.OP_GREATER_OR_EQUAL:
                return c >= 0;
            default:
                throw new IllegalArgumentException("Unsupported filter operator " + op);
        }
    }

    private List<ObjectNode> objects(String typeCode) {
        synchronized (p) {
            return new ArrayList<>(p.list(typeCode));
        }
    }

    static Map<String, Object> map(JsonNode o) {
        if (o == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> m = (Map<String, Object>) Json.fromNode(o);
        m.remove("password");
        return m;
    }

    private List<Map<String, Object>> findAll(String typeCode, Object... filters) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (ObjectNode o : objects(typeCode)) {
            boolean ok = true;
            for (Object f : filters) {
                ok &= matchesFilter(f, o);
            }
            if (ok) {
                l.add(map(o));
            }
        }
        return l;
    }

    public List<Map<String, Object>> find(String typeCode, Object... filters) {
        return find(typeCode, 0, getMaxFindResultsLimit(), null, null, false, filters);
    }

    public List<Map<String, Object>> find(String typeCode, int startRow, int maxRows, String sortBy, Object... filters) {
        return find(typeCode, startRow, maxRows, sortBy, null, false, filters);
    }

    public List<Map<String, Object>> find(String typeCode, int startRow, int maxRows, String sortBy, List<String> fields, Object... filters) {
        return find(typeCode, startRow, maxRows, sortBy, fields, false, filters);
    }

    /** The form the debug engine sends: [typeCode,startRow,maxRows,sortBy,fields,distinctValuesOnly,...filters]. */
    public List<Map<String, Object>> find(String typeCode, int startRow, int maxRows, String sortBy, List<String> fields, Boolean distinctValuesOnly, Object... filters) {
        List<Map<String, Object>> all = findAll(typeCode, filters);
        if (sortBy != null && !sortBy.isEmpty()) {
            boolean desc = sortBy.startsWith("-");
            String f = desc ? sortBy.substring(1) : sortBy;
            all.sort((a, b) -> (desc ? -1 : 1) * Criteria.compare(a.get(f) == null ? null : a.get(f).toString(), b.get(f) == null ? null : b.get(f).toString()));
        }
        List<Map<String, Object>> page = new ArrayList<>();
        int max = maxRows <= 0 ? getMaxFindResultsLimit() : maxRows;
        for (int i = Math.max(0, startRow); i < all.size() && page.size() < max; i++) {
            page.add(all.get(i));
        }
        if (fields != null && !fields.isEmpty()) {
            List<Map<String, Object>> projected = new ArrayList<>();
            for (Map<String, Object> m : page) {
                Map<String, Object> x = new LinkedHashMap<>();
                fields.forEach(f -> x.put(f, m.get(f)));
                projected.add(x);
            }
            page = Boolean.TRUE.equals(distinctValuesOnly) ? new ArrayList<>(new LinkedHashSet<>(projected)) : projected;
        }
        return page;
    }

    public Integer count(String typeCode, Object... filters) {
        return findAll(typeCode, filters).size();
    }

    private Map<String, Object> one(String typeCode, String field, Object value) {
        if (value == null) {
            return null;
        }
        List<Map<String, Object>> l = findAll(typeCode, Filter.equal(field, value.toString()));
        return l.isEmpty() ? null : l.get(0);
    }

    private static Object attr(Map<String, Object> m, String attr) {
        return m == null ? null : attr == null ? m : m.get(attr);
    }

    /** The item the logic runs for: input "item" (a typedId) or the SKU input. */
    public Map<String, Object> currentItem() {
        Object item = inputs.get("item");
        if (item instanceof String) {
            ObjectNode o = store.findByTypedId(p, (String) item);
            if (o != null) {
                return map(o);
            }
        }
        if (item instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) item;
            return m;
        }
        Object sku = inputs.get("sku") != null ? inputs.get("sku") : inputs.get("ProductSKU");
        return sku == null ? null : one("P", "sku", sku);
    }

    private String currentSku() {
        Map<String, Object> item = currentItem();
        return item == null ? null : (String) item.get("sku");
    }

    public Object product() {
        Map<String, Object> item = currentItem();
        return item == null ? null : one("P", "sku", item.get("sku"));
    }

    public Object product(String attr) {
        return attr(one("P", "sku", currentSku()), attr);
    }

    public Object product(String attr, String sku) {
        return attr(one("P", "sku", sku), attr);
    }

    public Object product(String attr, String sku, Boolean defaultFromParent) {
        return product(attr, sku);
    }

    public Object otherProduct(String sku) {
        return one("P", "sku", sku);
    }

    public Object otherProduct(String sku, String attr) {
        return attr(one("P", "sku", sku), attr);
    }

    private String currentCustomerId() {
        Object c = inputs.get("Customer") != null ? inputs.get("Customer") : inputs.get("customerId");
        if (c instanceof String && ((String) c).endsWith(".C")) {
            ObjectNode o = store.findByTypedId(p, (String) c);
            return o == null ? null : o.path("customerId").asText();
        }
        return c == null ? null : c.toString();
    }

    public Object customer(String attr) {
        return attr(one("C", "customerId", currentCustomerId()), attr);
    }

    public Object customer(String attr, Boolean defaultFromParent) {
        return customer(attr);
    }

    public Object customer(String attr, String customerId) {
        return attr(one("C", "customerId", customerId), attr);
    }

    public Object customer(String attr, String customerId, Boolean defaultFromParent) {
        return customer(attr, customerId);
    }

    public Object otherCustomer(String customerId) {
        return one("C", "customerId", customerId);
    }

    public Object otherCustomer(String customerId, String attr) {
        return attr(one("C", "customerId", customerId), attr);
    }

    public List<Map<String, Object>> productExtension(String name, Object... filters) {
        List<Object> all = new ArrayList<>(Arrays.asList(filters));
        all.add(Filter.equal("name", name));
        if (currentSku() != null) {
            all.add(Filter.equal("sku", currentSku()));
        }
        return findAll("PX", all.toArray());
    }

    public List<Map<String, Object>> customerExtension(String name, Object... filters) {
        List<Object> all = new ArrayList<>(Arrays.asList(filters));
        all.add(Filter.equal("name", name));
        if (currentCustomerId() != null) {
            all.add(Filter.equal("customerId", currentCustomerId()));
        }
        return findAll("CX", all.toArray());
    }

    public Object user() {
        return user == null ? null : map(user);
    }

    public Object user(String attr) {
        return attr((Map<String, Object>) user(), attr);
    }

    public Boolean isUserInGroup(String group, String loginName) {
        Map<String, Object> u = one("U", "loginName", loginName);
        Object groups = u == null ? null : u.get("userGroups");
        return groups instanceof Collection ? ((Collection<?>) groups).contains(group) : groups != null && groups.toString().contains(group);
    }

    public Map<String, Object> findLookupTable(String name) {
        return one("LT", "uniqueName", name);
    }

    public List<Map<String, Object>> findLookupTableValues(String name, Object... filters) {
        Map<String, Object> lt = findLookupTable(name);
        if (lt == null) {
            return null;
        }
        List<Object> all = new ArrayList<>(Arrays.asList(filters));
        all.add(Filter.equal("lookupTableId", lt.get("id").toString()));
        for (String tc : valueTypes(lt)) {
            List<Map<String, Object>> l = findAll(tc, all.toArray());
            if (!l.isEmpty()) {
                return l;
            }
        }
        return new ArrayList<>();
    }

    static List<String> valueTypes(Map<String, Object> lt) {
        Object vt = lt.get("valueType");
        Object keys = lt.get("numberOfKeyFields");
        if (vt != null && vt.toString().startsWith("MATRIX")) {
            String n = vt.toString().substring("MATRIX".length());
            if (n.isEmpty() && keys != null) {
                n = keys.toString();
            }
            return List.of(n.isEmpty() || n.equals("1") ? "MLTV" : "MLTV" + n, "LTV");
        }
        return List.of("LTV", "MLTV");
    }

    /**
     * vLookup(table, key): the value of a simple table's row "name"=key; on a matrix table the
     * row whose key1..keyN are the keys (the whole row), or, with one argument more than there are
     * keys, that row's attribute named by the first argument.
     */
    public Object vLookup(String table, Object... keys) {
        List<Map<String, Object>> rows = findLookupTableValues(table);
        if (rows == null) {
            return null;
        }
        for (Map<String, Object> r : rows) {
            if (!r.containsKey("key1")) {
                if (keys.length == 1 && String.valueOf(keys[0]).equals(String.valueOf(r.get("name")))) {
                    return r.get("value");
                }
                continue;
            }
            int n = 0;
            while (r.containsKey("key" + (n + 1))) {
                n++;
            }
            int off = keys.length == n + 1 ? 1 : 0;
            boolean ok = keys.length - off == n;
            for (int i = 0; ok && i < n; i++) {
                ok = String.valueOf(keys[i + off]).equals(String.valueOf(r.get("key" + (i + 1))));
            }
            if (ok) {
                return off == 1 ? r.get(String.valueOf(keys[0])) : r;
            }
        }
        return null;
    }

    public List<Map<String, Object>> findPricelists(Object targetDate, String name) {
        return name == null ? findAll("PL") : findAll("PL", Filter.or(Filter.equal("label", name), Filter.equal("uniqueName", name)));
    }

    public Map<String, Object> getPricelistItem(String listName, String sku) {
        List<Map<String, Object>> lists = findPricelists(null, listName);
        if (lists.isEmpty()) {
            return null;
        }
        List<Map<String, Object>> items = findAll("PLI", Filter.equal("pricelistId", lists.get(0).get("id").toString()), Filter.equal("sku", sku == null ? currentSku() : sku));
        return items.isEmpty() ? null : items.get(0);
    }

    public Object pricelist(String listName) {
        return pricelist(listName, null);
    }

    public Object pricelist(String listName, String attr) {
        return pricelistItem(listName, attr, null);
    }

    public Object pricelistItem(String listName, String attr, String sku) {
        Map<String, Object> item = getPricelistItem(listName, sku);
        return item == null ? null : item.get(attr == null ? "resultPrice" : attr);
    }

    public List<Map<String, Object>> findPriceGrids(Object targetDate, String name) {
        return name == null ? findAll("PG") : findAll("PG", Filter.equal("label", name));
    }

    public List<Map<String, Object>> findManualPricelists(Object targetDate, String name) {
        return name == null ? findAll("MPL") : findAll("MPL", Filter.equal("label", name));
    }

    /** A customer group is {customerFieldName, customerFieldValue}; without a field it holds every customer. */
    public List<Map<String, Object>> findCustomersInGroup(Map<String, Object> group) {
        Object field = group == null ? null : group.get("customerFieldName");
        return field == null ? findAll("C") : findAll("C", Filter.equal(field.toString(), String.valueOf(group.get("customerFieldValue"))));
    }

    public Map<String, Object> findDataLoad(String name) {
        List<Map<String, Object>> l = findAll("DMDL", Filter.or(Filter.equal("label", name), Filter.equal("uniqueName", name)));
        return l.isEmpty() ? null : l.get(0);
    }

    public List<Map<String, Object>> findCalculatedFieldSets(Object targetDate, String name) {
        return name == null ? findAll("CFS") : findAll("CFS", Filter.or(Filter.equal("label", name), Filter.equal("uniqueName", name)));
    }

    public List<Map<String, Object>> findSimulations(Object targetDate, String name) {
        return name == null ? findAll("SIM") : findAll("SIM", Filter.or(Filter.equal("label", name), Filter.equal("uniqueName", name)));
    }

    public List<Map<String, Object>> findCustomerAssignments(String customerId) {
        return findAll("CA", Filter.equal("customerId", customerId));
    }

    public List<Map<String, Object>> findApprovedPricelistItems(String sku) {
        return findAll("PLI", Filter.equal("sku", sku));
    }

    public List<Map<String, Object>> productCompetition(Object... filters) {
        return findAll("PCOMP", withSku(filters));
    }

    public List<Map<String, Object>> productXRef(Object... filters) {
        return findAll("PXREF", withSku(filters));
    }

    public List<Map<String, Object>> bomList() {
        return findAll("PBOME", Filter.equal("sku", currentSku()));
    }

    public List<Map<String, Object>> bomList(String sku) {
        return findAll("PBOME", Filter.equal("sku", sku));
    }

    private Object[] withSku(Object[] filters) {
        List<Object> all = new ArrayList<>(Arrays.asList(filters));
        if (currentSku() != null) {
            all.add(Filter.equal("sku", currentSku()));
        }
        return all.toArray();
    }

    public List<Map<String, Object>> roles() {
        return findAll("R");
    }

    public List<String> getBoundPartitionNames() {
        List<String> l = new ArrayList<>();
        findAll("BPT").forEach(b -> l.add(String.valueOf(b.get("uniqueName"))));
        return l;
    }

    public List<Map<String, Object>> findWorkflowInfo(String approvableTypedId) {
        return findAll("W", Filter.equal("approvableTypedId", approvableTypedId));
    }

    /** For each uniqueName of the type, the next free revision name "<name>-REV-<n>". */
    public List<String> findNextRevUNs(String typeCode, Object... uniqueNames) {
        List<String> out = new ArrayList<>();
        for (Object un : flatten(uniqueNames)) {
            String base = String.valueOf(un).replaceAll("-REV-\\d+$", "");
            int rev = 1;
            while (count(typeCode, Filter.equal("uniqueName", base + "-REV-" + rev)) > 0) {
                rev++;
            }
            out.add(base + "-REV-" + rev);
        }
        return out;
    }

    public Map<String, Object> getCalculableLineItemCollection(String typedId) {
        ObjectNode o = store.findByTypedId(p, typedId);
        return o == null ? null : map(o);
    }

    /** A copy of the object as a new revision: uniqueName "<name>-REV-<n>". */
    public Map<String, Object> createNewRevision(String typedId) {
        ObjectNode o = store.findByTypedId(p, typedId);
        if (o == null) {
            return null;
        }
        String tc = typedId.substring(typedId.indexOf('.') + 1);
        ObjectNode copy = o.deepCopy();
        String base = o.path("uniqueName").asText().replaceAll("-REV-\\d+$", "");
        int rev = 1;
        while (store.findByKey(p, tc, Store.MAPPER.createObjectNode().put("uniqueName", base + "-REV-" + rev)) != null) {
            rev++;
        }
        copy.put("uniqueName", base + "-REV-" + rev);
        return map(store.add(p, tc, copy));
    }

    /** The result of an element for a line item of a calculable collection ({lineItems:[{lineId, outputs:[{resultName, result}]}]}). */
    public Object getCalculableLineItemResult(Map<String, Object> collection, String lineId, String resultName) {
        Object items = collection == null ? null : collection.get("lineItems");
        if (!(items instanceof List)) {
            return null;
        }
        for (Object li : (List<?>) items) {
            Map<?, ?> m = (Map<?, ?>) li;
            if (lineId.equals(m.get("lineId")) && m.get("outputs") instanceof List) {
                for (Object o : (List<?>) m.get("outputs")) {
                    Map<?, ?> r = (Map<?, ?>) o;
                    if (resultName.equals(r.get("resultName"))) {
                        return r.get("result");
                    }
                }
            }
        }
        return null;
    }

    public Logics.ConfiguratorEntry createConfiguratorEntry() {
        return new Logics.ConfiguratorEntry();
    }

    public Datamarts.Context getDatamartContext() {
        return new Datamarts(store, p).new Context();
    }

    static BigDecimal decimal(Object o) {
        return o == null ? null : new BigDecimal(o.toString());
    }
}
