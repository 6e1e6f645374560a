/*
 * Buffers objects between two runs: the consumer from consumerFactory appends every node it
 * receives to a list under its type name, and the supplier from supplierFactory hands those nodes
 * back. The supplier can narrow them with a path filter. Both read and write the one shared map,
 * so a supplier sees only what consumers added before it is called.
 */
package net.galsazo.pckg.memory;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.galsazo.pckg.processing.ConsumerFactory;
import net.galsazo.pckg.processing.ProcessingMarkers;
import net.galsazo.pckg.processing.SupplierFactory;

/**
 * A buffer between two runs: its consumer keeps the objects per type, its supplier gives them again.
 */
public class ReplyingSupplierFactory {

    /**
     * Keyed by type name in insertion order; each list keeps arrival order and keeps duplicates.
     */
    private final Map<String, List<ObjectNode>> objects = new LinkedHashMap<>();

    public ConsumerFactory consumerFactory() {
        return type -> (context, node) -> objects.computeIfAbsent(type.getName(), k -> new ArrayList<>()).add(node);
    }

    public SupplierFactory supplierFactory() {
        return (type, context, shallow, singleItem, pathFilter) -> {
            List<ObjectNode> result = new ArrayList<>();
            for (ObjectNode node : list(type.getName())) {
                String fsId = node.path(ProcessingMarkers.PROC).path("fsId").asText(null);
                Path rel = fsId == null ? null : Paths.get(fsId);
                // Keeps a node whose fsId is under the filter or is one of its ancestors: with
                // filter a/b, fsId a/b/c.json passes, a passes, and x/y is dropped; nodes without
                // fsId always pass, and shallow and singleItem do not change the result.
                if (pathFilter == null || rel == null || rel.startsWith(pathFilter) || pathFilter.startsWith(rel)) {
                    result.add(node);
                }
            }
            return result;
        };
    }

    public List<ObjectNode> list(String typeName) {
        // An unknown type gives a fresh empty list that is not put into the map, so adding to it
        // records nothing.
        return objects.getOrDefault(typeName, new ArrayList<>());
    }
}
