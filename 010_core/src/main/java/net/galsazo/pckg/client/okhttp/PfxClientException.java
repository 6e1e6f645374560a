package net.galsazo.pckg.client.okhttp;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A failed call to a partition: the HTTP status, the body the server sent and the messages found in it.
 */
public class PfxClientException extends Exception {

    private final int httpStatus;
    private final String body;
    private final List<String> serverMessages;

    public PfxClientException(int httpStatus, String message, String body, Throwable cause) {
        // The body is appended only when it is non-empty, so the message never ends in a bare ",
        // body: ".
        super(message + (body == null || body.isEmpty() ? "" : " , body: " + body), cause);
        this.httpStatus = httpStatus;
        this.body = body;
        this.serverMessages = parseServerMessages(body);
    }

    /**
     * Collects the error texts of a server reply: {@code response.errorMessage}, {@code response.errors[]},
     * {@code errorMessage} or {@code message}; an HTML or empty body gives none.
     */
    static List<String> parseServerMessages(String body) {
        List<String> messages = new ArrayList<>();
        if (body == null || body.isEmpty()) {
            return messages;
        }
        try {
            JsonNode root = new ObjectMapper().readTree(body);
            // The nested "response" object is scanned before the root, so its messages come first;
            // both levels may add messages for the same reply.
            for (JsonNode n : new JsonNode[]{root.path("response"), root}) {
                if (n.path("errorMessage").isTextual()) {
                    messages.add(n.path("errorMessage").asText());
                }
                // Non-text entries of "errors" are kept as their JSON text rather than dropped.
                n.path("errors").forEach(e -> messages.add(e.isTextual() ? e.asText() : e.toString()));
                if (n.path("message").isTextual()) {
                    messages.add(n.path("message").asText());
                }
            }
        } catch (Exception e) {
            // not JSON
        }
        return messages;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public String getBody() {
        return body;
    }

    public boolean isUnauthorized() {
        // Only 401 counts as unauthorized, not 403.
        return httpStatus == 401;
    }

    public List<String> getServerMessages() {
        return serverMessages;
    }

    public String getServerMessage() {
        // Null, not an empty string, when the body held no messages; several are joined by line
        // breaks.
        return serverMessages.isEmpty() ? null : String.join("\n", serverMessages);
    }
}
