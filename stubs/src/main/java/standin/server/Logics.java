// Stand-in of the Galsazo partition server: runs a logic's elements with GroovyShell (testexec, testparams, executeformula, debug).
package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;
import groovy.transform.ThreadInterrupt;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.codehaus.groovy.control.CompilerConfiguration;
import org.codehaus.groovy.control.MultipleCompilationErrorsException;
import org.codehaus.groovy.control.customizers.ASTTransformationCustomizer;
import org.codehaus.groovy.control.customizers.ImportCustomizer;
import org.codehaus.groovy.control.messages.Message;
import org.codehaus.groovy.control.messages.SyntaxErrorMessage;
import org.codehaus.groovy.runtime.InvokerHelper;

/**
 * Evaluates each element's formulaExpression in order with the bindings input (the sent inputs),
 * out (the results so far, by element name), api and, for workflow logics, workflow. An element error stops the run and is
 * returned as that element's result "<element> : ERROR(@<line>): <message>".
 */
public class Logics {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "galsazo-standin-logic");
        t.setDaemon(true);
        return t;
    });

    private final Store store;
    private final Store.Partition p;
    private final ObjectNode user;

    public Logics(Store store, Store.Partition p, ObjectNode user) {
        this.store = store;
        this.p = p;
        this.user = user;
    }

    /** An element error with its line, in the form ElementPoint parses. */
    static class ElementError extends Exception {
        ElementError(String text) {
            super(text);
        }
    }

    private static class Run {
        final Api api;
        final Map<String, Object> out = new LinkedHashMap<>();
        final Binding binding = new Binding();
        final Workflow workflow = new Workflow();
        final GroovyShell shell;

        Run(Store store, Store.Partition p, ObjectNode user, Map<String, Object> inputs, String targetDate) {
            api = new Api(store, p, inputs, out, user, targetDate);
            binding.setVariable("input", inputs);
            binding.setVariable("out", out);
            binding.setVariable("api", api);
            binding.setVariable("workflow", workflow);
            CompilerConfiguration cc = new CompilerConfiguration();
            cc.addCompilationCustomizers(new ImportCustomizer().addImports("com.googlecode.genericdao.search.Filter"),
                    new ASTTransformationCustomizer(ThreadInterrupt.class));
            shell = new GroovyShell(Logics.class.getClassLoader(), binding, cc);
        }
    }

    /** The inputs of a request: every key of data except the logic itself. */
    private static Map<String, Object> inputs(JsonNode data, Api[] holder) {
        Map<String, Object> m = new LinkedHashMap<String, Object>() {
            @Override
            public Object get(Object key) {
                if (holder[0] != null && key instanceof String) {
                    holder[0].inputRead((String) key);
                }
                return super.get(key);
            }
        };
        data.fields().forEachRemaining(e -> {
            if (!e.getKey().equals("testFormula")) {
                m.put(e.getKey(), Json.fromNode(e.getValue()));
            }
        });
        return m;
    }

    private static String targetDate(JsonNode data) {
        String d = data.path("targetDate").asText("");
        return d.isEmpty() ? LocalDate.now().toString() : d;
    }

    private static String className(String elementName) {
        return "Element_" + elementName.replaceAll("\\W", "_");
    }

    private Object evaluate(Run run, String elementName, String expr, long timeoutSeconds) throws ElementError {
        String cls = className(elementName);
        Script script;
        try {
            script = run.shell.parse(expr == null ? "" : expr, cls + ".groovy");
        } catch (MultipleCompilationErrorsException e) {
            for (Message m : e.getErrorCollector().getErrors()) {
                if (m instanceof SyntaxErrorMessage) {
                    org.codehaus.groovy.syntax.SyntaxException se = ((SyntaxErrorMessage) m).getCause();
                    throw new ElementError(elementName + " : ERROR(@" + se.getLine() + "): " + se.getMessage().replace('\n', ' '));
                }
            }
            throw new ElementError(elementName + " : " + e.getMessage().replace('\n', ' '));
        }
        Future<Object> f = POOL.submit((java.util.concurrent.Callable<Object>) script::run);
        try {
            return f.get(timeoutSeconds, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            f.cancel(true);
            throw new ElementError(elementName + " : Element timed out after " + timeoutSeconds + " s");
        } catch (InterruptedException e) {
            f.cancel(true);
            Thread.currentThread().interrupt();
            throw new ElementError(elementName + " : interrupted");
        } catch (ExecutionException e) {
            Throwable t = e.getCause();
            int line = 0;
            for (StackTraceElement st : t.getStackTrace()) {
                if ((cls + ".groovy").equals(st.getFileName()) && st.getLineNumber() > 0) {
                    line = st.getLineNumber();
                    break;
                }
            }
            String msg = t.getMessage() == null ? t.getClass().getName() : t.getClass().getSimpleName() + ": " + t.getMessage();
            throw new ElementError(elementName + " : " + (line > 0 ? "ERROR(@" + line + "): " : "") + msg.replace('\n', ' '));
        }
    }

    private static List<JsonNode> elements(JsonNode logic) {
        List<JsonNode> l = new ArrayList<>();
        logic.path("elements").forEach(l::add);
        return l;
    }

    private static ObjectNode result(JsonNode element, Object value, Api api) {
        ObjectNode r = Store.MAPPER.createObjectNode();
        r.put("elementName", element.path("elementName").asText());
        r.set("elementLabel", element.get("elementLabel"));
        Object plain = Json.plain(value);
        String type = value instanceof Datamarts.Matrix ? "MATRIX" : value instanceof ConfiguratorEntry ? "CONFIGURATORENTRY" : "SIMPLE";
        r.put("resultType", type);
        r.set("elementResult", Store.MAPPER.valueToTree(plain));
        r.set("formatType", element.get("formatType"));
        r.set("displayOptions", element.get("displayOptions"));
        r.set("userGroup", element.get("userGroup"));
        r.set("resultGroup", element.get("resultGroup"));
        r.set("labelTranslations", element.get("labelTranslations"));
        r.put("overridable", element.path("allowOverride").asBoolean(false));
        r.put("overridden", false);
        r.set("traceMessages", Store.MAPPER.valueToTree(new ArrayList<>(api.traces)));
        r.set("warnings", Store.MAPPER.valueToTree(new ArrayList<>(api.warnings)));
        r.put("alertType", api.alertType);
        r.put("alertMessage", api.alertMessage);
        api.traces.clear();
        api.warnings.clear();
        api.alertType = null;
        api.alertMessage = null;
        List<String> nulls = new ArrayList<>();
        r.fields().forEachRemaining(f -> {
            if (f.getValue() == null || f.getValue().isNull()) {
                nulls.add(f.getKey());
            }
        });
        r.remove(nulls);
        if (r.has("labelTranslations") && !r.get("labelTranslations").isTextual()) {
            r.put("labelTranslations", r.get("labelTranslations").toString());
        }
        return r;
    }

    private static ObjectNode errorResult(JsonNode element, String text) {
        ObjectNode r = Store.MAPPER.createObjectNode();
        r.put("elementName", element.path("elementName").asText());
        if (element.hasNonNull("elementLabel")) {
            r.set("elementLabel", element.get("elementLabel"));
        }
        r.put("resultType", "SIMPLE");
        r.put("elementResult", text);
        r.put("alertType", "CRITICAL");
        r.put("alertMessage", text);
        r.set("traceMessages", Store.MAPPER.createArrayNode());
        r.set("warnings", Store.MAPPER.createArrayNode());
        return r;
    }

    private static long timeout(JsonNode element) {
        long t = element.path("elementTimeout").asLong(0);
        return t <= 0 ? 60 : Math.min(t, 900);
    }

    /** formulamanager.testexec/ and workflowbuildermanager.testexec/: one result per element, then the timing trace. */
    public ArrayNode testexec(JsonNode data) {
        JsonNode items = data.path("items");
        if (items.isArray() && items.size() > 1 && !data.hasNonNull("item")) {
            // several items: one COMPOSITEOFSIMPLE result per item, holding that item's results
            ArrayNode composite = Store.MAPPER.createArrayNode();
            for (JsonNode item : items) {
                ObjectNode one = data.deepCopy();
                one.remove("items");
                one.set("item", item);
                ObjectNode r = composite.addObject();
                r.put("elementName", item.asText());
                r.put("resultType", "COMPOSITEOFSIMPLE");
                r.set("elementResult", testexec(one));
            }
            return composite;
        }
        JsonNode logic = data.path("testFormula");
        Api[] holder = new Api[1];
        Run run = new Run(store, p, user, inputs(data, holder), targetDate(data));
        ArrayNode results = Store.MAPPER.createArrayNode();
        List<String[]> times = new ArrayList<>();
        long start = System.nanoTime();
        for (JsonNode e : elements(logic)) {
            String name = e.path("elementName").asText();
            run.api.labels.put(name, e.path("elementLabel").asText(name));
            long t0 = System.nanoTime();
            try {
                Object v = evaluate(run, name, e.path("formulaExpression").asText(""), timeout(e));
                run.out.put(name, v);
                results.add(result(e, v, run.api));
            } catch (ElementError err) {
                results.add(errorResult(e, err.getMessage()));
                break;
            } finally {
                times.add(new String[]{name, String.valueOf((System.nanoTime() - t0) / 1e6)});
            }
        }
        if (!run.workflow.steps.isEmpty()) {
            ObjectNode w = results.addObject();
            w.put("elementName", "workflow");
            w.put("resultType", "WORKFLOW");
            w.set("elementResult", Json.node(run.workflow.toResult()));
        }
        results.add(trace(logic.path("uniqueName").asText("logic"), times, (System.nanoTime() - start) / 1e6));
        return results;
    }

    /** The __TRACE__ element: one timing line per element and a closing total line. */
    private static ObjectNode trace(String logicName, List<String[]> times, double total) {
        StringBuilder sb = new StringBuilder("Element timing (ms)\n");
        for (String[] t : times) {
            double ms = Double.parseDouble(t[1]);
            sb.append(line(ms, total, 1, "├──", t[0]));
        }
        sb.append(line(total, total, 0, "└──", logicName));
        ObjectNode r = Store.MAPPER.createObjectNode();
        r.put("elementName", "__TRACE__" + logicName);
        r.put("resultType", "SIMPLE");
        r.put("elementResult", sb.toString());
        r.set("traceMessages", Store.MAPPER.createArrayNode());
        r.set("warnings", Store.MAPPER.createArrayNode());
        return r;
    }

    private static String line(double ms, double total, int depth, String branch, String name) {
        int pct = total <= 0 ? 100 : (int) Math.round(100 * ms / total);
        return String.format(java.util.Locale.ROOT, "%12.3f %3d%% %-10s %2d  %s %s%n", ms, pct, "", depth, branch, name);
    }

    /**
     * formulamanager.testparams: runs the elements with the inputs sent and collects the parameters
     * the logic asks for (api.*Entry calls and input.X reads), as ContextParameters. A syntax
     * error fails the request; a runtime error (inputs are often still empty) is passed over.
     */
    public ArrayNode testparams(JsonNode data) throws ElementError {
        JsonNode logic = data.path("testFormula");
        Api[] holder = new Api[1];
        Run run = new Run(store, p, user, inputs(data, holder), targetDate(data));
        holder[0] = run.api;
        for (JsonNode e : elements(logic)) {
            String name = e.path("elementName").asText();
            try {
                run.out.put(name, evaluate(run, name, e.path("formulaExpression").asText(""), timeout(e)));
            } catch (ElementError err) {
                if (err.getMessage().contains("startup failed") || isSyntax(run, e)) {
                    throw err;
                }
            }
        }
        return Store.MAPPER.valueToTree(new ArrayList<>(run.api.params.values()));
    }

    private boolean isSyntax(Run run, JsonNode e) {
        try {
            run.shell.parse(e.path("formulaExpression").asText(""), className(e.path("elementName").asText()) + ".groovy");
            return false;
        } catch (MultipleCompilationErrorsException x) {
            return true;
        }
    }

    /** Compiles every element; the first syntax error in the ElementPoint form, or null. */
    public String syntaxCheck(JsonNode logic) {
        Run run = new Run(store, p, user, new LinkedHashMap<>(), LocalDate.now().toString());
        for (JsonNode e : elements(logic)) {
            String name = e.path("elementName").asText();
            try {
                run.shell.parse(e.path("formulaExpression").asText(""), className(name) + ".groovy");
            } catch (MultipleCompilationErrorsException x) {
                for (Message m : x.getErrorCollector().getErrors()) {
                    if (m instanceof SyntaxErrorMessage) {
                        org.codehaus.groovy.syntax.SyntaxException se = ((SyntaxErrorMessage) m).getCause();
                        return name + " : ERROR(@" + se.getLine() + "): " + se.getMessage().replace('\n', ' ');
                    }
                }
                return name + " : " + x.getMessage().replace('\n', ' ');
            }
        }
        return null;
    }

    /**
     * formulamanager.executeformula/<name>: runs the stored logic (type F, the latest validAfter not
     * after today) and gives one {elementName, resultType, result} per element.
     */
    public ArrayNode executeformula(String name, JsonNode data) throws ElementError {
        ObjectNode logic = storedLogic(name);
        if (logic == null) {
            throw new Handler.Failure(404, "Logic not found: " + name);
        }
        Run run = new Run(store, p, user, inputs(data, new Api[1]), targetDate(data));
        ArrayNode results = Store.MAPPER.createArrayNode();
        for (JsonNode e : elements(logic)) {
            String en = e.path("elementName").asText();
            Object v = evaluate(run, en, e.path("formulaExpression").asText(""), timeout(e));
            run.out.put(en, v);
            ObjectNode r = Store.MAPPER.createObjectNode();
            r.put("elementName", en);
            r.put("resultType", v instanceof ConfiguratorEntry ? "CONFIGURATORENTRY"
                    : v instanceof List && !((List<?>) v).isEmpty() && ((List<?>) v).get(0) instanceof ConfiguratorEntry ? "CONFIGURATORENTRYARRAY"
                    : v instanceof Datamarts.Matrix ? "MATRIX" : "SIMPLE");
            if ("CONFIGURATORENTRYARRAY".equals(r.get("resultType").asText())) {
                r.set("result", Json.node(Map.of("entries", v)));
            } else {
                r.set("result", Json.node(v));
            }
            results.add(r);
        }
        return results;
    }

    ObjectNode storedLogic(String name) {
        String today = LocalDate.now().toString();
        ObjectNode best = null;
        synchronized (p) {
            for (ObjectNode f : p.list("F")) {
                String va = f.path("validAfter").asText("");
                if (name.equals(f.path("uniqueName").asText()) && va.compareTo(today) <= 0
                        && (best == null || va.compareTo(best.path("validAfter").asText("")) > 0)) {
                    best = f;
                }
            }
        }
        return best;
    }

    /** formulamanager.debug/<method>: the api call with the positional parameters; the answer is [result]. */
    public ArrayNode debug(String method, JsonNode data) {
        Map<String, Object> inputs = new LinkedHashMap<>();
        if (data.hasNonNull("item")) {
            inputs.put("item", data.get("item").asText());
        }
        Api api = new Api(store, p, inputs, new LinkedHashMap<>(), user, targetDate(data));
        List<Object> args = new ArrayList<>();
        data.path("parameters").forEach(a -> args.add(Json.fromNode(a)));
        Object r;
        try {
            r = InvokerHelper.invokeMethod(api, method, args.toArray());
        } catch (groovy.lang.MissingMethodException e) {
            throw new Handler.Failure(400, "api." + method + " with these parameters is not answered by this server: " + e.getMessage());
        }
        ArrayNode out = Store.MAPPER.createArrayNode();
        out.add(Json.node(r));
        return out;
    }

    /** What api.createConfiguratorEntry() gives: inputs [ContextParameter], message, hiddenActions, additionalConfig. */
    public static class ConfiguratorEntry extends LinkedHashMap<String, Object> {
        public ConfiguratorEntry() {
            put("inputs", new ArrayList<Map<String, Object>>());
            put("message", null);
            put("hiddenActions", new ArrayList<>());
            put("additionalConfig", new LinkedHashMap<>());
        }

        @SuppressWarnings("unchecked")
        public Map<String, Object> createParameter(Object type, String name) {
            Map<String, Object> cp = new LinkedHashMap<>();
            cp.put("name", name);
            cp.put("label", name);
            cp.put("type", type.toString());
            cp.put("value", null);
            ((List<Map<String, Object>>) get("inputs")).add(cp);
            return cp;
        }

        public void setMessage(String message) {
            put("message", message);
        }
    }
}
