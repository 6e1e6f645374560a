// Stand-in of the Galsazo partition server: the HTTP side, /galsazo/<partition>/<command>[/<arg>] and the Platform's partition list.
package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers POST /galsazo/<partition>/<command>[/<arg>] with {"response":{"data":[...],"status":0}}.
 * A failure is answered with its HTTP status and {"response":{"status":-1,"errorMessage":..,"data":null},
 * "errorMessage":..}; 401 when the credentials don't match a user of the partition. GET under
 * /galsazo/<partition>/ (or any GET with ?partition=<partition>) is the plain sign-on page that
 * issues a JWT.
 */
public class Handler implements HttpHandler {

    /** A request that fails with this HTTP status and message. */
    public static class Failure extends RuntimeException {
        final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Store store;
    private final Auth auth;
    private final Commands commands;

    public Handler(Store store, Auth auth) {
        this.store = store;
        this.auth = auth;
        this.commands = new Commands(store, auth);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/api/partition-assets")) {
                platform(ex);
                return;
            }
            if (!path.startsWith("/galsazo/")) {
                Store.Partition p = store.partition(query(ex).getOrDefault("partition", ""));
                if (p == null || !"GET".equals(ex.getRequestMethod())) {
                    throw new Failure(404, "Not found: " + path);
                }
                SignOn.handle(ex, p, auth, query(ex));
                return;
            }
            String rest = path.substring("/galsazo/".length());
            int slash = rest.indexOf('/');
            String partition = decode(slash < 0 ? rest : rest.substring(0, slash));
            String cmdPath = slash < 0 ? "" : rest.substring(slash + 1);
            Store.Partition p = store.partition(partition);
            if (p == null) {
                throw new Failure(404, "Unknown partition: " + partition);
            }
            if ("GET".equals(ex.getRequestMethod()) || cmdPath.equals(SignOn.PATH)) {
                SignOn.handle(ex, p, auth, query(ex));
                return;
            }
            ObjectNode user = auth.user(ex, p);
            if (user == null) {
                throw new Failure(401, "Authentication failed for partition " + partition);
            }
            int s = cmdPath.indexOf('/');
            String command = s < 0 ? cmdPath : cmdPath.substring(0, s);
            String arg = s < 0 ? "" : decode(cmdPath.substring(s + 1));
            byte[] in = ex.getRequestBody().readAllBytes();
            JsonNode body = in.length == 0 ? Store.MAPPER.createObjectNode() : Store.MAPPER.readTree(in);
            if (body == null || body.isMissingNode() || body.isNull()) {
                body = Store.MAPPER.createObjectNode();
            }
            Object answer = commands.run(p, user, command, arg, body, query(ex));
            if (answer instanceof Commands.FileAnswer) {
                Commands.FileAnswer f = (Commands.FileAnswer) answer;
                ex.getResponseHeaders().set("Content-Type", f.contentType);
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + f.filename + "\"");
                send(ex, 200, f.bytes);
                return;
            }
            ObjectNode response = Store.MAPPER.createObjectNode();
            ObjectNode r = response.putObject("response");
            r.put("status", 0);
            if (answer instanceof Commands.Page) {
                Commands.Page page = (Commands.Page) answer;
                r.put("startRow", page.startRow);
                r.put("endRow", page.startRow + page.rows.size());
                r.put("totalRows", page.totalRows);
                r.set("data", Store.MAPPER.valueToTree(page.rows));
            } else {
                r.set("data", answer instanceof JsonNode ? (JsonNode) answer : Json.node(answer));
            }
            sendJson(ex, 200, response);
        } catch (Failure f) {
            error(ex, f.status, f.getMessage());
        } catch (Logics.ElementError e) {
            error(ex, 400, e.getMessage());
        } catch (Exception e) {
            error(ex, e instanceof IllegalArgumentException || e instanceof com.fasterxml.jackson.core.JsonProcessingException ? 400 : 500,
                    e.getMessage() == null ? e.toString() : e.getMessage());
        } finally {
            ex.close();
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> m = new LinkedHashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                int eq = kv.indexOf('=');
                m.put(decode(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : decode(kv.substring(eq + 1)));
            }
        }
        return m;
    }

    private static void error(HttpExchange ex, int status, String message) throws IOException {
        ObjectNode body = Store.MAPPER.createObjectNode();
        ObjectNode r = body.putObject("response");
        r.put("status", -1);
        r.put("errorMessage", message);
        r.putNull("data");
        body.put("errorMessage", message);
        if (status == 401) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"galsazo\"");
        }
        sendJson(ex, status, body);
    }

    static void sendJson(HttpExchange ex, int status, JsonNode body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, status, Store.MAPPER.writeValueAsBytes(body));
    }

    static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    /**
     * POST /api/partition-assets/?page=<n, from 1>&size=<s>&sort=partitionName,asc with the header
     * x-galsazo-generated-token "<user>:<token>": the token is the password or the "platformToken"
     * field of a user with that loginName on any partition held.
     */
    private void platform(HttpExchange ex) throws IOException {
        String token = ex.getRequestHeaders().getFirst("x-galsazo-generated-token");
        if (!"POST".equals(ex.getRequestMethod())) {
            throw new Failure(405, "POST expected");
        }
        if (token == null || !platformTokenOk(token)) {
            throw new Failure(401, "Invalid or missing x-galsazo-generated-token");
        }
        Map<String, String> q = query(ex);
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        int size = Integer.parseInt(q.getOrDefault("size", "1000"));
        List<String> names = store.partitionNames();
        names.sort(q.getOrDefault("sort", "").endsWith(",desc") ? java.util.Comparator.reverseOrder() : java.util.Comparator.naturalOrder());
        String host = ex.getRequestHeaders().getFirst("Host");
        String baseUrl = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        ArrayNode content = Store.MAPPER.createArrayNode();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < Math.min(names.size(), from + size); i++) {
            content.addObject().put("customerName", names.get(i)).put("clusterName", "standin")
                    .put("partitionName", names.get(i)).put("baseUrl", baseUrl)
                    .put("partitionType", names.get(i).toLowerCase().contains("prod") ? "Production" : "Development");
        }
        ObjectNode body = Store.MAPPER.createObjectNode();
        body.set("content", content);
        body.put("last", from + size >= names.size());
        body.put("number", page);
        body.put("size", size);
        body.put("totalElements", names.size());
        sendJson(ex, 200, body);
    }

    private boolean platformTokenOk(String token) {
        int colon = token.indexOf(':');
        if (colon <= 0) {
            return false;
        }
        String login = token.substring(0, colon);
        String secret = token.substring(colon + 1);
        for (String name : store.partitionNames()) {
            Store.Partition p = store.partition(name);
            if (auth.check(p, login, secret) != null) {
                return true;
            }
            synchronized (p) {
                for (ObjectNode u : p.list("U")) {
                    if (u.path("loginName").asText().equals(login) && u.path("platformToken").asText("\u0000").equals(secret)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    static List<JsonNode> list(JsonNode n) {
        List<JsonNode> l = new ArrayList<>();
        if (n == null || n.isNull() || n.isMissingNode()) {
            return l;
        }
        if (n.isArray()) {
            n.forEach(l::add);
        } else {
            l.add(n);
        }
        return l;
    }
}
