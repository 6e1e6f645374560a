package net.galsazo.pckg.rest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

import net.galsazo.pckg.client.okhttp.PfxClient;
import net.galsazo.pckg.processing.BasicConsumer;
import net.galsazo.pckg.processing.ConsumerFactory;
import net.galsazo.pckg.processing.ProcessingContext;
import net.galsazo.pckg.processing.ProcessingException;
import net.galsazo.pckg.processing.ProcessingMarkers;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Deploys objects to a partition with {@code integrate/<type code>}: {@code {"data": <object>, "keyFields": [..],
 * "syntaxCheck": b}}, which the server adds or merges into the object with the same key. Attribute types go
 * row by row. With keepUserGroups the user groups on the server stay as they are; with intactLabels the labels.
 */
public class RestConsumerFactory implements ConsumerFactory {

    private final PfxClient client;

    public RestConsumerFactory(PfxClient client) {
        this.client = client;
    }

    @Override
    public BasicConsumer getConsumer(TypeDescriptor type) {
        return (context, node) -> {
            if (type.getLayout() == Layout.PLAIN || "attributes".equals(type.getPartsField())) {
                List<String> keys = new ArrayList<>(List.of("fieldName"));
                if (type.getLayout() != Layout.PLAIN) {
                    keys.add("name");
                }
                for (JsonNode attribute : node.path("attributes")) {
                    ObjectNode row = ((ObjectNode) attribute).deepCopy();
                    if (type.getLayout() != Layout.PLAIN) {
                        row.set("name", node.get("name"));
                    }
                    integrate(type, context, row, keys);
                }
                return;
            }
            ObjectNode body = node.deepCopy();
            JsonNode proc = body.remove(ProcessingMarkers.PROC);
            if (proc != null && type.getPartsField() != null && type.getPartsField().startsWith(ProcessingMarkers.PROC + ".")) {
                String parts = type.getPartsField().substring(ProcessingMarkers.PROC.length() + 1);
                if (proc.has(parts)) {
                    body.set(parts, proc.get(parts));
                }
            }
            if (proc != null && proc.has("data") && context.is("includeData")) {
                body.set("data", proc.get("data"));
            }
            ProcessingMarkers.SET_COMMON_SYSTEM_FIELDS.forEach(body::remove);
            if (context.is("keepUserGroups")) {
                body.remove(List.of("userGroupEdit", "userGroupViewDetails"));
            }
            if (context.is("intactLabels")) {
                body.remove(List.of("label", "labelTranslations"));
            }
            integrate(type, context, body, type.businessKeyFields());
        };
    }

    private void integrate(TypeDescriptor type, ProcessingContext context, ObjectNode data, List<String> keyFields) {
        ObjectNode request = client.objectMapper().createObjectNode();
        request.set("data", data);
        request.set("keyFields", client.objectMapper().valueToTree(keyFields));
        request.put("syntaxCheck", context.is("syntaxCheck"));
        client.post("integrate/" + type.getTypeCode(), request,
                e -> new ProcessingException(data, String.format("Deploy of %s %s failed", type.getName(), type.businessKey(data)), e));
    }
}
