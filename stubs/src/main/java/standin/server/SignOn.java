// Stand-in of the Galsazo partition server: the plain single sign-on page that shows a JWT to paste into the plug-in.
package standin.server;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Any GET under /galsazo/<partition>/ (the single sign-on URL) shows a user/password form; it
 * posts to /galsazo/<partition>/studio-signon, which shows a JWT of this server for the user.
 */
public class SignOn {

    public static final String PATH = "studio-signon";

    static void handle(HttpExchange ex, Store.Partition p, Auth auth, Map<String, String> query) throws IOException {
        String html;
        if ("POST".equals(ex.getRequestMethod())) {
            Map<String, String> form = new LinkedHashMap<>();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String kv : body.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    form.put(Handler.decode(kv.substring(0, eq)), Handler.decode(kv.substring(eq + 1)));
                }
            }
            ObjectNode user = auth.check(p, form.getOrDefault("user", ""), form.getOrDefault("password", ""));
            if (user == null) {
                html = page(p, "<p>Wrong user or password.</p>" + form(p));
                send(ex, 401, html);
                return;
            }
            String jwt = auth.issue(p, user.get("loginName").asText());
            html = page(p, "<p>Signed on as " + esc(user.get("loginName").asText()) + ". Copy this token into Galsazo Studio:</p>"
                    + "<textarea id=\"jwt\" rows=\"6\" cols=\"80\" readonly>" + jwt + "</textarea>");
        } else {
            html = page(p, form(p));
        }
        send(ex, 200, html);
    }

    private static String form(Store.Partition p) {
        return "<form method=\"post\" action=\"/galsazo/" + esc(p.name) + "/" + PATH + "\">"
                + "<p>User <input name=\"user\"></p><p>Password <input name=\"password\" type=\"password\"></p>"
                + "<p><input type=\"submit\" value=\"Sign on\"></p></form>";
    }

    private static String page(Store.Partition p, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Sign on to " + esc(p.name)
                + "</title></head><body><h1>Sign on to partition " + esc(p.name) + "</h1>" + content + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int status, String html) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        Handler.send(ex, status, html.getBytes(StandardCharsets.UTF_8));
    }
}
