package net.galsazo.pckg.rest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.galsazo.pckg.client.okhttp.PfxClient;
import net.galsazo.pckg.processing.BasicConsumer;
import net.galsazo.pckg.processing.ConsumerFactory;
import net.galsazo.pckg.processing.ProcessingContext;
import net.galsazo.pckg.processing.ProcessingException;
import net.galsazo.pckg.processing.ProcessingMarkers;
import net.galsazo.pckg.transform.TransformPricingParameter;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Deploys objects to a partition with {@code integrate/<type code>}: {@code {"data": <object>, "syntaxCheck": b}},
 * which the server adds or merges into the object with the same business key. Attribute types go
 * row by row; a pricing parameter's matrix columns go as MLTVM rows and, with includeData, its rows through
 * {@code lookuptablemanager.integrate/<id>}. With keepUserGroups the user groups on the server stay as they are;
 * with intactLabels the labels.
 */
public class RestConsumerFactory implements ConsumerFactory {

    private final PfxClient client;

    public RestConsumerFactory(PfxClient client) {
        this.client = client;
    }

    @Override
    public BasicConsumer getConsumer(TypeDescriptor type) {
        return (context, node) -> {
            // The same test as RestSupplierFactory.isAttributeRows, so attribute types are
            // deployed row by row just as they are fetched.
            if (type.getLayout() == Layout.PLAIN || "attributes".equals(type.getPartsField())) {
                for (Iterator<Map.Entry<String, JsonNode>> it = node.path("attributes").fields(); it.hasNext(); ) {
                    Map.Entry<String, JsonNode> attribute = it.next();
                    // A copy, so the consumed node keeps its __PROC and system fields.
                    ObjectNode row = ((ObjectNode) attribute.getValue()).deepCopy();
                    row.remove(ProcessingMarkers.PROC);
                    ProcessingMarkers.SET_COMMON_SYSTEM_FIELDS.forEach(row::remove);
                    // Extension rows get back the extension's name that the fetch moved up to the
                    // gathered object.
                    if (type.getLayout() != Layout.PLAIN) {
                        row.set("name", node.get("name"));
                        // an extension's attribute is named by its file, as the metadata editor names it (elementName)
                        row.put("fieldName", attribute.getKey());
                    }
                    integrate(type, context, row);
                }
                // Attribute types end here; the gathered object itself is never sent.
                return;
            }
            // A copy, so the caller's node keeps __PROC and its system fields.
            ObjectNode body = node.deepCopy();
            // The removed marker is kept for the pricing parameter's matrix columns and rows.
            JsonNode proc = body.remove(ProcessingMarkers.PROC);
            ProcessingMarkers.SET_COMMON_SYSTEM_FIELDS.forEach(body::remove);
            if (context.is("keepUserGroups")) {
                // Leaving these fields out of the body keeps the values already stored on the
                // server.
                body.remove(List.of("userGroupEdit", "userGroupViewDetails"));
            }
            if (context.is("intactLabels")) {
                body.remove(List.of("label", "labelTranslations"));
            }
            // Must run before the matrix parts, which need the id the server gave the stored
            // object.
            JsonNode stored = integrate(type, context, body);
            if (type == TransformPricingParameter.DESCRIPTOR && proc != null) {
                // A response without an id gives 0.
                long id = stored.path("id").asLong();
                for (JsonNode meta : proc.path("matrixMeta")) {
                    ObjectNode row = ((ObjectNode) meta).deepCopy();
                    // The fetch stripped lookupTableId, so each column is tied to the new table id
                    // here.
                    row.put("lookupTableId", id);
                    post("integrate/MLTVM", row, context, type);
                }
                // Rows go only when they were fetched as an array and includeData is set.
                if (proc.path("data").isArray() && context.is("includeData")) {
                    post("lookuptablemanager.integrate/" + id, proc.get("data"), context, type);
                }
            }
        };
    }

    /**
     * Sends one object; gives it as the server stored it.
     */
    private JsonNode integrate(TypeDescriptor type, ProcessingContext context, ObjectNode data) {
        // E.g. a business role, type code "BR", is sent with "integrate/BR".
        return post("integrate/" + type.getTypeCode(), data, context, type);
    }

    private JsonNode post(String command, JsonNode data, ProcessingContext context, TypeDescriptor type) {
        ObjectNode request = client.objectMapper().createObjectNode();
        // Body shape: {"data": ..., "syntaxCheck": b}.
        request.set("data", data);
        // Always sent, false when the option is unset.
        request.put("syntaxCheck", context.is("syntaxCheck"));
        // Gives response.data[0], or a missing node when absent, never null. Only object data gets
        // a business key in the error message; lookup table rows (an array) get none.
        return client.post(command, request,
                e -> new ProcessingException(data, String.format("Deploy of %s %s failed", type.getName(),
                        data.isObject() ? type.businessKey((ObjectNode) data) : ""), e))
                .path("response").path("data").path(0);
    }
}
