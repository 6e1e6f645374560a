// Stand-in of the Galsazo partition server: the commands of a partition, answered from the objects it holds.
package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import groovy.text.SimpleTemplateEngine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * fetch/add/update/integrate/delete by type code, the managers (formulamanager,
 * workflowbuildermanager, prefmanager, lookuptablemanager, rebateagreementtemplate, accountmanager,
 * pricelist/pricegrid/manualpricelistmanager, configurationmanager, emailtemplatemanager, the
 * fetch{xls,pdf,docx} of quote/contract/rebateagreement/pricelist/pricegrid managers) and datamart.*.
 */
public class Commands {

    /** One page of rows of a fetch. */
    static class Page {
        final int startRow;
        final int totalRows;
        final List<ObjectNode> rows;

        Page(int startRow, int totalRows, List<ObjectNode> rows) {
            this.startRow = startRow;
            this.totalRows = totalRows;
            this.rows = rows;
        }
    }

    /** A file answer (rendered template). */
    static class FileAnswer {
        final String filename;
        final String contentType;
        final byte[] bytes;

        FileAnswer(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final Map<String, String> MANAGER_TC = new LinkedHashMap<>();

    static {
        MANAGER_TC.put("formulamanager", "F");
        MANAGER_TC.put("workflowbuildermanager", "WF");
        MANAGER_TC.put("prefmanager", "PREF");
        MANAGER_TC.put("lookuptablemanager", "LT");
        MANAGER_TC.put("rebateagreementtemplate", "RAT");
        MANAGER_TC.put("accountmanager", "BR");
        MANAGER_TC.put("quotemanager", "Q");
        MANAGER_TC.put("contractmanager", "CT");
        MANAGER_TC.put("rebateagreement", "RBA");
        MANAGER_TC.put("pricelistmanager", "PL");
        MANAGER_TC.put("pricegridmanager", "PG");
        MANAGER_TC.put("manualpricelistmanager", "MPL");
        MANAGER_TC.put("emailtemplatemanager", "MT");
    }

    private final Store store;
    private final Auth auth;

    Commands(Store store, Auth auth) {
        this.store = store;
        this.auth = auth;
    }

    Object run(Store.Partition p, ObjectNode user, String command, String arg, JsonNode body, Map<String, String> query) throws Exception {
        switch (command) {
            case "fetch":
                return fetch(p.list(arg), body, p);
            case "add":
                return add(p, arg, body);
            case "update":
                return upsert(p, arg, body, false);
            case "integrate":
                return upsert(p, arg, body, true);
            case "delete":
                return delete(p, arg.contains("/") ? arg.substring(0, arg.indexOf('/')) : arg, body,
                        arg.contains("/") ? arg.substring(arg.indexOf('/') + 1) : null);
            default:
        }
        int dot = command.indexOf('.');
        if (dot < 0) {
            throw new Handler.Failure(404, "Unknown command: " + command);
        }
        String manager = command.substring(0, dot);
        String op = command.substring(dot + 1);
        if (manager.equals("datamart")) {
            return datamart(p, op, arg, body);
        }
        if (manager.equals("configurationmanager") && op.equals("get")) {
            return configuration(p, arg);
        }
        Logics logics = new Logics(store, p, user);
        JsonNode data = body.path("data").isObject() ? body.path("data") : body;
        switch (command) {
            case "formulamanager.testexec":
            case "workflowbuildermanager.testexec":
                return logics.testexec(data);
            case "formulamanager.testparams":
                return logics.testparams(data);
            case "formulamanager.executeformula": {
                ArrayNode results = logics.executeformula(arg, data);
                String output = query.getOrDefault("output", "rawjson");
                if (output.equals("rawjson") || output.equals("json")) {
                    return results;
                }
                return Files.render(arg, query.get("templateName"), output, results);
            }
            case "formulamanager.debug":
                return logics.debug(arg, data);
            case "emailtemplatemanager.testexec":
                return emailTemplate(p, data);
            case "accountmanager.getjsonwebtoken":
                return List.of(Map.of("jwt", auth.issue(p, user.get("loginName").asText())));
            case "accountmanager.deletebusinessrole":
                return delete(p, "BR", body, arg.isEmpty() ? null : arg);
            case "pricelistmanager.fetch":
                return items(p, List.of("PLI", "XPLI"), "pricelistId", arg, body);
            case "pricegridmanager.fetch":
                return items(p, List.of("PGI", "XPGI"), "priceGridId", arg, body);
            case "manualpricelistmanager.fetch":
                return items(p, List.of("MPLI"), "pricelistId", arg, body);
            case "lookuptablemanager.fetch":
                if (!arg.isEmpty()) {
                    return ltValues(p, arg, body);
                }
                break;
            case "lookuptablemanager.integrate":
                if (!arg.isEmpty()) {
                    return ltIntegrate(p, arg, body);
                }
                break;
            default:
        }
        String tc = MANAGER_TC.get(manager);
        if (tc == null) {
            throw new Handler.Failure(404, "Unknown command: " + command);
        }
        if (op.startsWith("fetch") && op.length() > "fetch".length() && !op.equals("fetchAll")) {
            return objectFile(p, manager, tc, op.substring("fetch".length()).toLowerCase(), arg, query.get("templateName"), body);
        }
        switch (op) {
            case "fetch":
            case "fetchAll":
                if (!arg.isEmpty() && !tc.equals("PREF")) {
                    ObjectNode o = byIdOrName(p, tc, arg);
                    if (o == null) {
                        throw new Handler.Failure(404, tc + " object not found: " + arg);
                    }
                    return List.of(o);
                }
                return fetch(p.list(tc), body, p);
            case "add":
                return add(p, tc, body);
            case "update":
            case "addorupdate":
                return upsert(p, tc, body, false);
            case "integrate":
                return upsert(p, tc, body, true);
            case "delete":
                return delete(p, tc, body, arg.isEmpty() || tc.equals("PREF") ? null : arg);
            default:
                throw new Handler.Failure(404, "Unknown command: " + command);
        }
    }

    // ---- objects ----

    private static List<JsonNode> objectsOf(JsonNode body) {
        JsonNode data = body.has("data") ? body.get("data") : body;
        return Handler.list(data);
    }

    private Page fetch(List<ObjectNode> all, JsonNode body, Store.Partition p) {
        List<ObjectNode> copy;
        synchronized (p) {
            copy = new ArrayList<>(all);
        }
        ObjectNode noPaging = body.deepCopy();
        noPaging.remove("startRow");
        noPaging.remove("endRow");
        if (noPaging.path("data").isObject()) {
            ((ObjectNode) noPaging.get("data")).remove(List.of("startRow", "endRow"));
        }
        int total = Criteria.select(copy, noPaging).size();
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode o : Criteria.select(copy, body)) {
            ObjectNode c = o.deepCopy();
            c.remove("password");
            c.remove("platformToken");
            rows.add(c);
        }
        return new Page(Criteria.param(body, "startRow").asInt(0), total, rows);
    }

    private void check(Store.Partition p, String tc, JsonNode obj) throws Logics.ElementError {
        if (tc.equals("F") || tc.equals("WF")) {
            String error = new Logics(store, p, null).syntaxCheck(obj);
            if (error != null) {
                throw new Logics.ElementError(error);
            }
        }
    }

    private List<ObjectNode> add(Store.Partition p, String tc, JsonNode body) throws Logics.ElementError {
        List<ObjectNode> out = new ArrayList<>();
        for (JsonNode o : objectsOf(body)) {
            check(p, tc, o);
            if (store.findByKey(p, tc, o) != null) {
                throw new Handler.Failure(409, tc + " object already exists: " + key(tc, o));
            }
            out.add(store.add(p, tc, o));
        }
        return out;
    }

    private static String key(String tc, JsonNode o) {
        StringBuilder sb = new StringBuilder();
        for (String f : Store.keyFields(tc, o)) {
            sb.append(sb.length() == 0 ? "" : ", ").append(f).append('=').append(o.path(f).asText());
        }
        return sb.toString();
    }

    /** update: the object with the typedId/id sent, else the one with the same business key; a new one if none. */
    private List<ObjectNode> upsert(Store.Partition p, String tc, JsonNode body, boolean byKeyOnly) throws Logics.ElementError {
        List<ObjectNode> out = new ArrayList<>();
        for (JsonNode o : objectsOf(body)) {
            check(p, tc, o);
            ObjectNode stored = byKeyOnly ? null : store.findById(p, tc, Store.idOf(o));
            if (stored == null) {
                stored = store.findByKey(p, tc, o);
            }
            ObjectNode in = o.deepCopy();
            in.remove(List.of("id", "typedId", "version"));
            out.add(stored == null ? store.add(p, tc, in) : store.update(p, tc, stored, in));
        }
        return out;
    }

    private ObjectNode byIdOrName(Store.Partition p, String tc, String idOrName) {
        try {
            ObjectNode o = store.findById(p, tc, Long.parseLong(idOrName));
            if (o != null) {
                return o;
            }
        } catch (NumberFormatException e) {
            // a name
        }
        if (idOrName.endsWith("." + tc)) {
            return store.findByTypedId(p, idOrName);
        }
        synchronized (p) {
            for (ObjectNode o : p.list(tc)) {
                if (idOrName.equals(o.path("uniqueName").asText()) || idOrName.equals(o.path("name").asText())
                        || idOrName.equals(o.path("label").asText())) {
                    return o;
                }
            }
        }
        return null;
    }

    /** Every delete form: {typedId:"<id>.<TC>"} (the id part is used), {id}, {uniqueName}, criteria, or /<sourceId|uniqueName>. */
    private List<ObjectNode> delete(Store.Partition p, String tc, JsonNode body, String pathArg) {
        List<ObjectNode> targets = new ArrayList<>();
        if (pathArg != null) {
            ObjectNode o = byIdOrName(p, tc, pathArg);
            if (o == null) {
                throw new Handler.Failure(404, tc + " object not found: " + pathArg);
            }
            targets.add(o);
        } else {
            for (JsonNode o : objectsOf(body)) {
                ObjectNode t = null;
                if (o.has("typedId") || o.has("id")) {
                    t = store.findById(p, tc, Store.idOf(o));
                } else if (o.has("uniqueName") || o.has("name")) {
                    t = byIdOrName(p, tc, o.has("uniqueName") ? o.get("uniqueName").asText() : o.get("name").asText());
                } else if (o.has("criteria") || o.has("fieldName")) {
                    synchronized (p) {
                        for (ObjectNode x : p.list(tc)) {
                            if (Criteria.matches(o, x)) {
                                targets.add(x);
                            }
                        }
                    }
                    continue;
                }
                if (t == null) {
                    throw new Handler.Failure(404, tc + " object not found: " + o);
                }
                targets.add(t);
            }
        }
        for (ObjectNode t : targets) {
            store.remove(p, tc, t);
            if (tc.equals("LT")) {
                for (String vt : Api.valueTypes(Api.map(t))) {
                    synchronized (p) {
                        p.list(vt).removeIf(v -> v.path("lookupTableId").asLong() == t.path("id").asLong());
                    }
                }
            }
        }
        return targets;
    }

    private Page items(Store.Partition p, List<String> tcs, String idField, String id, JsonNode body) {
        List<ObjectNode> all = new ArrayList<>();
        synchronized (p) {
            for (String tc : tcs) {
                for (ObjectNode o : p.list(tc)) {
                    if (o.path(idField).asText().equals(id) || o.path("manualPricelistId").asText().equals(id) && tc.equals("MPLI")) {
                        all.add(o);
                    }
                }
            }
        }
        return fetch(all, body, p);
    }

    private ObjectNode lookupTable(Store.Partition p, String idOrName) {
        ObjectNode lt = byIdOrName(p, "LT", idOrName);
        if (lt == null) {
            throw new Handler.Failure(404, "Lookup table not found: " + idOrName);
        }
        return lt;
    }

    private Page ltValues(Store.Partition p, String arg, JsonNode body) {
        ObjectNode lt = lookupTable(p, arg);
        List<ObjectNode> all = new ArrayList<>();
        synchronized (p) {
            for (String vt : Api.valueTypes(Api.map(lt))) {
                for (ObjectNode o : p.list(vt)) {
                    if (o.path("lookupTableId").asLong() == lt.path("id").asLong()) {
                        all.add(o);
                    }
                }
            }
        }
        return fetch(all, body, p);
    }

    private List<ObjectNode> ltIntegrate(Store.Partition p, String arg, JsonNode body) {
        ObjectNode lt = lookupTable(p, arg);
        String vt = Api.valueTypes(Api.map(lt)).get(0);
        List<ObjectNode> out = new ArrayList<>();
        for (JsonNode o : objectsOf(body)) {
            ObjectNode v = o.deepCopy();
            v.put("lookupTableId", lt.path("id").asLong());
            v.remove(List.of("id", "typedId", "version"));
            out.add(store.integrate(p, vt, v));
        }
        return out;
    }

    /** configurationmanager.get/<name>: [{name, value}] where value is the setting as a JSON string (objects of type AP). */
    private List<ObjectNode> configuration(Store.Partition p, String name) {
        synchronized (p) {
            for (ObjectNode o : p.list("AP")) {
                if (name.equals(o.path("uniqueName").asText()) || name.equals(o.path("name").asText())) {
                    JsonNode v = o.get("value");
                    ObjectNode r = Store.MAPPER.createObjectNode().put("name", name);
                    r.put("value", v == null || v.isNull() ? null : v.isTextual() ? v.asText() : v.toString());
                    return List.of(r);
                }
            }
        }
        return List.of();
    }

    /**
     * emailtemplatemanager.testexec: renders the template content (Groovy template syntax, ${...})
     * with the approvable object (approvableTypedId) bound as "approvable" and its fields at the top.
     */
    private List<Map<String, Object>> emailTemplate(Store.Partition p, JsonNode data) throws Exception {
        String content = data.path("content").asText(data.path("template").asText(""));
        String typedId = data.path("approvableTypedId").asText(data.path("typedId").asText(""));
        Map<String, Object> binding = new LinkedHashMap<>();
        ObjectNode approvable = typedId.isEmpty() ? null : store.findByTypedId(p, typedId);
        if (!typedId.isEmpty() && approvable == null) {
            throw new Handler.Failure(404, "Object not found: " + typedId);
        }
        Map<String, Object> m = Api.map(approvable);
        if (m != null) {
            binding.putAll(m);
        }
        binding.put("approvable", m);
        binding.put("templateName", data.path("templateName").asText(data.path("name").asText("")));
        String html = new SimpleTemplateEngine().createTemplate(content).make(binding).toString();
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("result", html);
        return List.of(r);
    }

    /** <manager>.fetch{xls,pdf,docx}/<id or name>: the object's fields rendered into a file. */
    private FileAnswer objectFile(Store.Partition p, String manager, String tc, String ext, String arg, String templateName, JsonNode body) {
        ObjectNode o = byIdOrName(p, tc, arg);
        if (o == null) {
            throw new Handler.Failure(404, manager + ": object not found: " + arg);
        }
        ArrayNode rows = Store.MAPPER.createArrayNode();
        o.fields().forEachRemaining(e -> {
            if (!e.getKey().equals("password")) {
                rows.addObject().put("elementName", e.getKey()).set("result", e.getValue());
            }
        });
        String tpl = templateName != null ? templateName : body.path("data").path("templateName").asText(null);
        return Files.render(o.path("uniqueName").asText(arg), tpl, ext, rows);
    }

    // ---- datamarts ----

    private Object datamart(Store.Partition p, String op, String arg, JsonNode body) {
        Datamarts dm = new Datamarts(store, p);
        switch (op) {
            case "getfcs":
                return dm.getFcs(arg);
            case "fetch": {
                ObjectNode fc = dm.fc(null, arg);
                if (fc == null) {
                    throw new Handler.Failure(404, "Datamart not found: " + arg);
                }
                return fetch(dm.rows(fc), body, p);
            }
            case "query":
                return dm.query(body);
            case "getdataloads": {
                List<ObjectNode> out = new ArrayList<>();
                synchronized (p) {
                    for (ObjectNode dl : p.list("DMDL")) {
                        ObjectNode r = dl.deepCopy();
                        if (!r.has("targetName")) {
                            r.put("targetName", r.path("target").asText(null));
                        }
                        out.add(r);
                    }
                }
                return out;
            }
            case "deletefc": {
                JsonNode o = body.path("data").isObject() ? body.path("data") : body;
                String name = o.path("uniqueName").asText(o.path("name").asText(""));
                ObjectNode fc = dm.fc(arg.isEmpty() ? null : arg, name);
                if (fc == null) {
                    throw new Handler.Failure(404, "Datamart not found: " + name);
                }
                synchronized (p) {
                    p.rows.remove(Datamarts.tcOf(fc) + "." + fc.path("uniqueName").asText());
                }
                store.remove(p, Datamarts.tcOf(fc), fc);
                return List.of(fc);
            }
            default:
                throw new Handler.Failure(404, "Unknown command: datamart." + op);
        }
    }
}
