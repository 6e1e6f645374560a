// Stand-in of the Galsazo partition server: datamart field collections, their rows, and PA SQL through H2.
package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Field collections are objects of type DM (datamart), DMDS (data source), DMSIM (simulation) or
 * DMF (data feed) with uniqueName, label, sourceName and fields [{name,label,type}]; their rows
 * are kept under "<TC>.<uniqueName>".
 */
public class Datamarts {

    public static final List<String> FC_TYPES = Arrays.asList("DM", "DMDS", "DMSIM", "DMF");

    private final Store store;
    private final Store.Partition p;

    public Datamarts(Store store, Store.Partition p) {
        this.store = store;
        this.p = p;
    }

    /** The field collection named by uniqueName, label, sourceName ("DM.x") or typedId, or null. */
    public ObjectNode fc(String tc, String name) {
        for (String t : tc == null ? FC_TYPES : List.of(tc)) {
            synchronized (p) {
                for (ObjectNode fc : p.list(t)) {
                    if (name.equals(fc.path("uniqueName").asText()) || name.equals(fc.path("label").asText())
                            || name.equals(sourceName(t, fc)) || name.equals(fc.path("typedId").asText())) {
                        return fc;
                    }
                }
            }
        }
        return null;
    }

    public static String sourceName(String tc, ObjectNode fc) {
        return fc.hasNonNull("sourceName") ? fc.get("sourceName").asText() : tc + "." + fc.path("uniqueName").asText();
    }

    public static String tcOf(ObjectNode fc) {
        String typedId = fc.path("typedId").asText();
        return typedId.substring(typedId.indexOf('.') + 1);
    }

    public List<ObjectNode> rows(ObjectNode fc) {
        return store.rows(p, tcOf(fc) + "." + fc.path("uniqueName").asText());
    }

    public List<ObjectNode> getFcs(String tc) {
        List<ObjectNode> out = new ArrayList<>();
        synchronized (p) {
            for (ObjectNode fc : p.list(tc)) {
                ObjectNode c = fc.deepCopy();
                c.put("sourceName", sourceName(tc, fc));
                out.add(c);
            }
        }
        return out;
    }

    /** datamart.query: {query:{source:"<TC>.<name>", projections:{alias:field}, sortBy:[..], filter:<criteria>}}. */
    public List<ObjectNode> query(JsonNode body) {
        JsonNode q = body.path("query").isMissingNode() ? body.path("data").path("query") : body.path("query");
        String source = q.path("source").asText();
        int dot = source.indexOf('.');
        ObjectNode fc = dot < 0 ? fc(null, source) : fc(source.substring(0, dot), source.substring(dot + 1));
        if (fc == null) {
            throw new Handler.Failure(404, "Datamart not found: " + source);
        }
        List<ObjectNode> matching = new ArrayList<>();
        JsonNode filter = q.get("filter");
        for (ObjectNode r : rows(fc)) {
            if (Criteria.matches(filter, r)) {
                matching.add(r);
            }
        }
        List<ObjectNode> projected = new ArrayList<>();
        JsonNode projections = q.path("projections");
        if (projections.isObject() && projections.size() > 0) {
            Set<String> seen = new LinkedHashSet<>();
            for (ObjectNode r : matching) {
                ObjectNode o = Store.MAPPER.createObjectNode();
                projections.fields().forEachRemaining(e -> o.set(e.getKey(), r.path(e.getValue().asText())));
                if (seen.add(o.toString())) {
                    projected.add(o);
                }
            }
        } else {
            projected = matching;
        }
        ObjectNode paging = Store.MAPPER.createObjectNode();
        paging.set("sortBy", q.has("sortBy") ? q.get("sortBy") : Criteria.param(body, "sortBy"));
        paging.set("startRow", Criteria.param(body, "startRow"));
        paging.set("endRow", Criteria.param(body, "endRow"));
        paging.set("valueFields", Criteria.param(body, "valueFields"));
        return Criteria.select(projected, paging);
    }

    // ---- the Groovy side: api.getDatamartContext() ----

    /** A datamart, data source or rollup as the logic names it. */
    public class Table {
        public final ObjectNode fc;

        Table(ObjectNode fc) {
            this.fc = fc;
        }

        public String getName() {
            return fc.path("uniqueName").asText();
        }

        public String getLabel() {
            return fc.path("label").asText(getName());
        }

        public List<Object> fields() {
            return fieldNames();
        }

        List<Object> fieldNames() {
            List<Object> l = new ArrayList<>();
            fc.path("fields").forEach(f -> l.add(f.path("name").asText()));
            return l;
        }
    }

    public class Query {
        final Table table;
        final Map<String, String> selected = new LinkedHashMap<>();
        final List<Object> filters = new ArrayList<>();
        final List<String> orderBy = new ArrayList<>();

        Query(Table table) {
            this.table = table;
        }

        public Query select(String field) {
            return select(field, field);
        }

        public Query select(String field, String alias) {
            selected.put(alias, field);
            return this;
        }

        public Query selectAll(boolean all) {
            if (all) {
                table.fieldNames().forEach(f -> selected.put((String) f, (String) f));
            }
            return this;
        }

        public Query where(Object... filter) {
            filters.addAll(Arrays.asList(filter));
            return this;
        }

        public Query orderBy(String... fields) {
            orderBy.addAll(Arrays.asList(fields));
            return this;
        }

        List<String> columns() {
            if (selected.isEmpty()) {
                selectAll(true);
            }
            return new ArrayList<>(selected.keySet());
        }

        List<Map<String, Object>> run() {
            List<String> cols = columns();
            List<Map<String, Object>> out = new ArrayList<>();
            for (ObjectNode r : rows(table.fc)) {
                boolean ok = true;
                for (Object f : filters) {
                    ok &= Api.matchesFilter(f, r);
                }
                if (!ok) {
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                for (String c : cols) {
                    m.put(c, Json.fromNode(r.get(selected.get(c))));
                }
                out.add(m);
            }
            for (int i = orderBy.size() - 1; i >= 0; i--) {
                String f = orderBy.get(i);
                out.sort((a, b) -> Criteria.compare(a.get(f) == null ? null : a.get(f).toString(), b.get(f) == null ? null : b.get(f).toString()));
            }
            return out;
        }
    }

    /** The matrix a query gives; toResultMatrix() is what the logic returns. */
    public static class Matrix {
        public final List<String> columns;
        public final List<Map<String, Object>> entries;

        public Matrix(List<String> columns, List<Map<String, Object>> entries) {
            this.columns = columns;
            this.entries = entries;
        }

        public Matrix toResultMatrix() {
            return this;
        }

        public Matrix getData() {
            return this;
        }

        public List<String> getColumns() {
            return columns;
        }

        public List<Map<String, Object>> getEntries() {
            return entries;
        }

        public int getRowCount() {
            return entries.size();
        }

        public Object getValue(int row, int column) {
            return entries.get(row).get(columns.get(column));
        }

        public Map<String, Object> toMap() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("entries", entries);
            m.put("columns", columns);
            return m;
        }
    }

    public class Context {
        Table table(String tc, String name) {
            String t = tc;
            String n = name;
            int dot = name.indexOf('.');
            if (dot > 0 && FC_TYPES.contains(name.substring(0, dot))) {
                t = name.substring(0, dot);
                n = name.substring(dot + 1);
            }
            ObjectNode fc = fc(t, n);
            return fc == null ? null : new Table(fc);
        }

        public Table getDatamart(String name) {
            return table("DM", name);
        }

        public Table getDataSource(String name) {
            return table("DMDS", name);
        }

        public Table getRollup(String name) {
            return table("DM", name);
        }

        public Table getFieldCollection(String sourceName) {
            return table(null, sourceName);
        }

        public Query newQuery(Table table) {
            if (table == null) {
                throw new IllegalArgumentException("No such datamart");
            }
            return new Query(table);
        }

        public Query newQuery(Table table, boolean rollup) {
            return newQuery(table);
        }

        public Matrix executeQuery(Query q) {
            return new Matrix(q.columns(), q.run());
        }

        /** Runs the SQL over the queries' rows, loaded into H2 as tables T1, T2, ... */
        public Matrix executeSqlQuery(String sql, Object... queries) throws SQLException {
            String url = "jdbc:h2:mem:" + UUID.randomUUID() + ";MODE=PostgreSQL;DATABASE_TO_LOWER=TRUE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
            try (Connection c = DriverManager.getConnection(url)) {
                for (int i = 0; i < queries.length; i++) {
                    load(c, "T" + (i + 1), (Query) queries[i]);
                }
                try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
                    ResultSetMetaData md = rs.getMetaData();
                    List<String> cols = new ArrayList<>();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        cols.add(md.getColumnLabel(i));
                    }
                    List<Map<String, Object>> entries = new ArrayList<>();
                    while (rs.next()) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        for (int i = 1; i <= cols.size(); i++) {
                            Object v = rs.getObject(i);
                            m.put(cols.get(i - 1), v instanceof java.sql.Date ? v.toString() : v instanceof BigDecimal ? new BigDecimal(((BigDecimal) v).toPlainString()) : v);
                        }
                        entries.add(m);
                    }
                    return new Matrix(cols, entries);
                }
            }
        }

        private void load(Connection c, String name, Query q) throws SQLException {
            List<String> cols = q.columns();
            Map<String, String> types = new LinkedHashMap<>();
            q.table.fc.path("fields").forEach(f -> types.put(f.path("name").asText(), f.path("type").asText("")));
            StringBuilder ddl = new StringBuilder("CREATE TABLE \"" + name + "\" (");
            StringBuilder ins = new StringBuilder("INSERT INTO \"" + name + "\" VALUES (");
            for (int i = 0; i < cols.size(); i++) {
                String type = types.getOrDefault(q.selected.get(cols.get(i)), "").toUpperCase();
                boolean number = type.contains("NUMBER") || type.contains("MONEY") || type.contains("QUANTITY")
                        || type.contains("INTEGER") || type.contains("DECIMAL");
                ddl.append(i == 0 ? "" : ", ").append('"').append(cols.get(i).replace("\"", "")).append("\" ")
                        .append(number ? "DECFLOAT" : "VARCHAR");
                ins.append(i == 0 ? "?" : ", ?");
            }
            try (Statement st = c.createStatement()) {
                st.execute(ddl.append(')').toString());
            }
            try (PreparedStatement ps = c.prepareStatement(ins.append(')').toString())) {
                for (Map<String, Object> row : q.run()) {
                    for (int i = 0; i < cols.size(); i++) {
                        Object v = row.get(cols.get(i));
                        if (v instanceof Number && !(v instanceof BigDecimal)) {
                            v = new BigDecimal(v.toString());
                        }
                        ps.setObject(i + 1, v instanceof Map || v instanceof List ? Json.node(v).toString() : v);
                    }
                    ps.addBatch();
                }
                ps.executeBatch();
            }
        }
    }
}
