// Stand-in of the Galsazo partition server: checks the credentials a request carries and issues its own JWTs.
package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A request is let in with HTTP Basic over "<partition>/<loginName>:<password>", checked against
 * the partition's users (type code U, fields loginName and password), or with a JWT that this
 * server issued for a user of the partition: "Authorization: Bearer <jwt>", the header or cookie
 * "X-GalsaZo-jwt".
 */
public class Auth {

    public static final String JWT_NAME = "X-GalsaZo-jwt";

    private final Store store;
    private final byte[] secret = new byte[32];

    public Auth(Store store) {
        this.store = store;
        new SecureRandom().nextBytes(secret);
    }

    /** Returns the user object the request authenticates as on the partition, or null. */
    public ObjectNode user(HttpExchange ex, Store.Partition p) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            String plain;
            try {
                plain = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return null;
            }
            int colon = plain.indexOf(':');
            int slash = plain.indexOf('/');
            if (colon < 0 || slash < 0 || slash > colon || !plain.substring(0, slash).equals(p.name)) {
                return null;
            }
            return check(p, plain.substring(slash + 1, colon), plain.substring(colon + 1));
        }
        String jwt = null;
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            jwt = auth.substring(7).trim();
        }
        if (jwt == null) {
            jwt = ex.getRequestHeaders().getFirst(JWT_NAME);
        }
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (jwt == null && cookies != null) {
            for (String line : cookies) {
                for (String c : line.split(";")) {
                    String t = c.trim();
                    if (t.startsWith(JWT_NAME + "=")) {
                        jwt = t.substring(JWT_NAME.length() + 1);
                    }
                }
            }
        }
        return jwt == null ? null : verify(p, jwt);
    }

    /** The user of the partition with this loginName and password, or null. */
    public ObjectNode check(Store.Partition p, String loginName, String password) {
        synchronized (p) {
            for (ObjectNode u : p.list("U")) {
                if (u.path("loginName").asText().equals(loginName) && u.hasNonNull("password")
                        && MessageDigest.isEqual(u.get("password").asText().getBytes(StandardCharsets.UTF_8),
                        password.getBytes(StandardCharsets.UTF_8))) {
                    return u;
                }
            }
        }
        return null;
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JWT (HS256) for the user on the partition, valid for 12 hours. */
    public String issue(Store.Partition p, String loginName) {
        ObjectNode header = Store.MAPPER.createObjectNode().put("alg", "HS256").put("typ", "JWT");
        long now = System.currentTimeMillis() / 1000;
        ObjectNode claims = Store.MAPPER.createObjectNode().put("sub", loginName).put("partition", p.name)
                .put("iat", now).put("exp", now + 12 * 3600);
        String data = b64(header.toString().getBytes(StandardCharsets.UTF_8)) + "." + b64(claims.toString().getBytes(StandardCharsets.UTF_8));
        return data + "." + b64(sign(data));
    }

    private ObjectNode verify(Store.Partition p, String jwt) {
        String[] parts = jwt.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            if (!MessageDigest.isEqual(Base64.getUrlDecoder().decode(parts[2]), sign(parts[0] + "." + parts[1]))) {
                return null;
            }
            JsonNode claims = Store.MAPPER.readTree(Base64.getUrlDecoder().decode(parts[1]));
            if (!p.name.equals(claims.path("partition").asText()) || claims.path("exp").asLong() < System.currentTimeMillis() / 1000) {
                return null;
            }
            String login = claims.path("sub").asText();
            synchronized (p) {
                for (ObjectNode u : p.list("U")) {
                    if (u.path("loginName").asText().equals(login)) {
                        return u;
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
