/*
 * Reads one type's objects from a partition and shapes them for a run. supply first builds
 * optional criteria from singleItem, fetches the rows and passes each through clean, which moves
 * the server id into __PROC via proc. It then branches on the type. Plain types fold all their
 * rows into one object. Attribute-part types are grouped into one object per name. Pricing
 * parameters get extra fetches per row unless shallow, so each of their rows needs the sourceId
 * that clean set.
 */
package net.galsazo.pckg.rest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.galsazo.logic.core.criteria.CriteriaBuilder;
import net.galsazo.logic.core.criteria.FilterCriteriaBuilder;
import net.galsazo.pckg.client.okhttp.PfxClient;
import net.galsazo.pckg.processing.ProcessingContext;
import net.galsazo.pckg.processing.ProcessingException;
import net.galsazo.pckg.processing.ProcessingMarkers;
import net.galsazo.pckg.processing.SupplierFactory;
import net.galsazo.pckg.transform.TransformPricingParameter;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Fetches objects from a partition with {@code fetch/<type code>}; a single item is asked for by its key.
 * The server's id goes to {@code __PROC.sourceId}, the other system fields are dropped. Attribute types come as
 * one row per attribute and are gathered into one object (per extension name for extensions). A pricing
 * parameter gets its matrix columns ({@code fetch/MLTVM}) at {@code __PROC.matrixMeta} and, with includeData, its
 * rows ({@code lookuptablemanager.fetch/<id>}) at {@code __PROC.data}.
 */
public class RestSupplierFactory implements SupplierFactory {

    private final PfxClient client;

    public RestSupplierFactory(PfxClient client) {
        this.client = client;
    }

    /**
     * Plain types and types whose parts field is attributes arrive as one row per attribute and
     * are regrouped after the fetch.
     */
    static boolean isAttributeRows(TypeDescriptor type) {
        return type.getLayout() == Layout.PLAIN || "attributes".equals(type.getPartsField());
    }

    @Override
    public List<ObjectNode> supply(TypeDescriptor type, ProcessingContext context, boolean shallow,
                                   ObjectNode singleItem, Path pathFilter) {
        // Stays null unless a single item can be pinned down by the branches below.
        ObjectNode criteria = null;
        // Needs every business key field to be present and non-null: with key fields [uniqueName]
        // and item {"uniqueName":"X"} this builds an AND filter uniqueName = X.
        if (singleItem != null && !isAttributeRows(type) && type.businessKeyFields().stream().allMatch(singleItem::hasNonNull)) {
            FilterCriteriaBuilder builder = new FilterCriteriaBuilder().and();
            type.businessKeyFields().forEach(f -> builder.with(CriteriaBuilder.equal(f, singleItem.get(f))));
            criteria = builder.create();
        } else if (singleItem != null && "attributes".equals(type.getPartsField()) && singleItem.hasNonNull("name")) {
            // An extension is narrowed by name alone, which fetches all its attribute rows; a
            // plain type with a single item gets no criteria.
            criteria = new FilterCriteriaBuilder().with(CriteriaBuilder.equal("name", singleItem.get("name"))).create();
        }
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode row : client.getCommonService().fetch("fetch/" + type.getTypeCode(), criteria,
                e -> new ProcessingException(type, "Failed to fetch " + type.getName(), e))) {
            // Cleaning first means every row already has its sourceId and has lost its system
            // fields before any grouping.
            rows.add(clean(row));
        }
        if (type.getLayout() == Layout.PLAIN) {
            if (rows.isEmpty()) {
                // No rows gives an empty list, not an object with empty attributes.
                return rows;
            }
            ObjectNode node = client.objectMapper().createObjectNode();
            ObjectNode attributes = node.putObject("attributes");
            // Rows are keyed by fieldName, so a later row with the same fieldName replaces an
            // earlier one.
            rows.forEach(r -> attributes.set(r.path("fieldName").asText(), r));
            return new ArrayList<>(List.of(node));
        }
        if (isAttributeRows(type)) {
            Map<String, ObjectNode> extensions = new LinkedHashMap<>();
            for (ObjectNode row : rows) {
                String name = row.path("name").asText();
                // Rows {name:E, fieldName:a} and {name:E, fieldName:b} become one object {name:E,
                // attributes:{a, b}}; names keep their first-seen order.
                ObjectNode ext = extensions.computeIfAbsent(name, n -> {
                    ObjectNode e = client.objectMapper().createObjectNode();
                    e.put("name", n);
                    e.putObject("attributes");
                    return e;
                });
                // The name lives on the enclosing object; RestConsumerFactory sets it back on each
                // row when deploying.
                row.remove("name");
                ((ObjectNode) ext.get("attributes")).set(row.path("fieldName").asText(), row);
            }
            return new ArrayList<>(extensions.values());
        }
        if (type == TransformPricingParameter.DESCRIPTOR) {
            for (ObjectNode row : rows) {
                String id = proc(row).path("sourceId").asText();
                // A shallow read skips both the matrix columns and the data rows.
                if (!shallow) {
                    // putArray replaces any matrixMeta already under __PROC.
                    ArrayNode meta = proc(row).putArray("matrixMeta");
                    client.getCommonService().fetch("fetch/MLTVM",
                                    new FilterCriteriaBuilder().with(CriteriaBuilder.equal("lookupTableId", Long.valueOf(id))).create(),
                                    e -> new ProcessingException(row, "Failed to fetch the matrix of " + row.path("uniqueName").asText(), e))
                            .forEach(m -> meta.add(strip(m, "lookupTableId")));
                }
                if (!shallow && context.is("includeData")) {
                    ArrayNode data = proc(row).putArray("data");
                    client.getCommonService().fetch("lookuptablemanager.fetch/" + id,
                                    e -> new ProcessingException(row, "Failed to fetch the rows of " + row.path("uniqueName").asText(), e))
                            .forEach(v -> data.add(strip(v, "lookupTableId")));
                }
            }
        }
        return rows;
    }

    /**
     * Drops the link to the parent table along with the system fields; on deploy the consumer sets
     * lookupTableId from the id the server returns.
     */
    private static ObjectNode strip(ObjectNode row, String field) {
        ProcessingMarkers.SET_COMMON_SYSTEM_FIELDS.forEach(row::remove);
        row.remove(field);
        return row;
    }

    private ObjectNode clean(ObjectNode row) {
        // Read before the system fields go, because id is one of them; a missing or null id leaves
        // no sourceId.
        JsonNode id = row.get("id");
        ProcessingMarkers.SET_COMMON_SYSTEM_FIELDS.forEach(row::remove);
        if (id != null && !id.isNull()) {
            proc(row).put("sourceId", id.asText());
        }
        return row;
    }

    static ObjectNode proc(ObjectNode node) {
        JsonNode proc = node.get(ProcessingMarkers.PROC);
        // Reuses an existing __PROC object; any other value there is replaced by a new empty
        // object.
        return proc instanceof ObjectNode ? (ObjectNode) proc : node.putObject(ProcessingMarkers.PROC);
    }
}
