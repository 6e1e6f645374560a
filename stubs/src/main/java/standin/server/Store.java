// Stand-in of the Galsazo partition server: the objects it holds, per partition and type code, in memory.
package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Partitions with their objects. Every stored object gets an "id" and a "typedId" ("<id>.<TC>").
 * Datamart field collections are objects of type DM, DMDS, DMSIM or DMF; their rows are kept apart,
 * keyed by "<TC>.<uniqueName>".
 */
public class Store {

    public static final ObjectMapper MAPPER = new ObjectMapper();

    /** Business key fields per type code; other types are keyed by uniqueName (or name, or id). */
    private static final Map<String, String[]> KEYS = new LinkedHashMap<>();

    static {
        KEYS.put("P", new String[]{"sku"});
        KEYS.put("C", new String[]{"customerId"});
        KEYS.put("U", new String[]{"loginName"});
        KEYS.put("F", new String[]{"uniqueName", "validAfter"});
        KEYS.put("WF", new String[]{"uniqueName"});
        KEYS.put("PX", new String[]{"name", "sku"});
        KEYS.put("CX", new String[]{"name", "customerId"});
        KEYS.put("PAM", new String[]{"fieldName"});
        KEYS.put("CAM", new String[]{"fieldName"});
        KEYS.put("PXAM", new String[]{"name", "fieldName"});
        KEYS.put("CXAM", new String[]{"name", "fieldName"});
        KEYS.put("MLTVM", new String[]{"lookupTableId", "fieldName"});
        KEYS.put("PLIM", new String[]{"pricelistId", "fieldName"});
        KEYS.put("PGIM", new String[]{"priceGridId", "fieldName"});
        KEYS.put("LTV", new String[]{"lookupTableId", "name"});
        KEYS.put("PLI", new String[]{"pricelistId", "sku"});
        KEYS.put("XPLI", new String[]{"pricelistId", "sku", "key2"});
        KEYS.put("PGI", new String[]{"priceGridId", "sku"});
        KEYS.put("XPGI", new String[]{"priceGridId", "sku", "key2"});
        KEYS.put("MPLI", new String[]{"pricelistId", "sku"});
        KEYS.put("PR", new String[]{"sourceId", "lineId"});
        KEYS.put("PREF", new String[]{"preferenceType", "uniqueName"});
        KEYS.put("MT", new String[]{"approvableType", "uniqueName", "locale"});
        for (int i = 1; i <= 6; i++) {
            String[] k = new String[i + 1];
            k[0] = "lookupTableId";
            for (int j = 1; j <= i; j++) {
                k[j] = "key" + j;
            }
            KEYS.put("MLTV" + (i == 1 ? "" : String.valueOf(i)), k);
        }
        KEYS.put("MLTV", new String[]{"lookupTableId", "name"});
    }

    public static class Partition {
        public final String name;
        public final Map<String, List<ObjectNode>> objects = new LinkedHashMap<>();
        public final Map<String, List<ObjectNode>> rows = new LinkedHashMap<>();

        Partition(String name) {
            this.name = name;
        }

        public synchronized List<ObjectNode> list(String typeCode) {
            return objects.computeIfAbsent(typeCode, k -> new ArrayList<>());
        }
    }

    private final Map<String, Partition> partitions = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    public synchronized Partition partition(String name) {
        return partitions.get(name);
    }

    public synchronized Partition addPartition(String name) {
        return partitions.computeIfAbsent(name, Partition::new);
    }

    public synchronized List<String> partitionNames() {
        return new ArrayList<>(partitions.keySet());
    }

    public static String[] keyFields(String typeCode, JsonNode obj) {
        String[] k = KEYS.get(typeCode);
        if (k != null) {
            return k;
        }
        if (obj.hasNonNull("uniqueName")) {
            return new String[]{"uniqueName"};
        }
        if (obj.hasNonNull("name")) {
            return new String[]{"name"};
        }
        return new String[]{"id"};
    }

    private static boolean sameKey(String typeCode, ObjectNode a, JsonNode b) {
        for (String f : keyFields(typeCode, b)) {
            if (!a.path(f).asText("").equals(b.path(f).asText(""))) {
                return false;
            }
        }
        return true;
    }

    public static long idOf(JsonNode obj) {
        if (obj.hasNonNull("id")) {
            return obj.get("id").asLong();
        }
        String typedId = obj.path("typedId").asText("");
        int dot = typedId.indexOf('.');
        if (dot > 0) {
            try {
                return Long.parseLong(typedId.substring(0, dot));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /** Stores a new object; it gets a fresh id and typedId. */
    public ObjectNode add(Partition p, String typeCode, JsonNode obj) {
        ObjectNode copy = obj.deepCopy();
        long id = ids.incrementAndGet();
        copy.put("id", id);
        copy.put("typedId", id + "." + typeCode);
        copy.put("version", 0);
        synchronized (p) {
            p.list(typeCode).add(copy);
        }
        return copy;
    }

    public ObjectNode findByKey(Partition p, String typeCode, JsonNode obj) {
        synchronized (p) {
            for (ObjectNode o : p.list(typeCode)) {
                if (sameKey(typeCode, o, obj)) {
                    return o;
                }
            }
        }
        return null;
    }

    public ObjectNode findById(Partition p, String typeCode, long id) {
        synchronized (p) {
            for (ObjectNode o : p.list(typeCode)) {
                if (o.path("id").asLong() == id) {
                    return o;
                }
            }
        }
        return null;
    }

    /** Finds an object by its typedId "<id>.<TC>" in any type. */
    public ObjectNode findByTypedId(Partition p, String typedId) {
        int dot = typedId == null ? -1 : typedId.indexOf('.');
        if (dot <= 0) {
            return null;
        }
        try {
            return findById(p, typedId.substring(dot + 1), Long.parseLong(typedId.substring(0, dot)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Replaces the stored fields that the given object has; the others, id and typedId stay. */
    public ObjectNode update(Partition p, String typeCode, ObjectNode stored, JsonNode obj) {
        synchronized (p) {
            long id = stored.path("id").asLong();
            int version = stored.path("version").asInt() + 1;
            stored.setAll((ObjectNode) obj);
            stored.put("id", id);
            stored.put("typedId", id + "." + typeCode);
            stored.put("version", version);
            return stored;
        }
    }

    /** Add, or update the object with the same business key. */
    public ObjectNode integrate(Partition p, String typeCode, JsonNode obj) {
        ObjectNode stored = findByKey(p, typeCode, obj);
        if (stored == null) {
            return add(p, typeCode, obj);
        }
        return update(p, typeCode, stored, obj);
    }

    public boolean remove(Partition p, String typeCode, ObjectNode obj) {
        synchronized (p) {
            return p.list(typeCode).remove(obj);
        }
    }

    public List<ObjectNode> rows(Partition p, String fcKey) {
        synchronized (p) {
            return p.rows.computeIfAbsent(fcKey, k -> new ArrayList<>());
        }
    }

    /**
     * Loads <folder>/<partition>/<TC>.json (arrays of objects) and the datamart rows
     * <folder>/<partition>/<TC>.<uniqueName>.json beside them.
     */
    public void load(File folder) throws IOException {
        File[] dirs = folder.listFiles(File::isDirectory);
        if (dirs == null) {
            throw new IOException("Not a folder: " + folder);
        }
        for (File dir : dirs) {
            Partition p = addPartition(dir.getName());
            File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
            if (files == null) {
                continue;
            }
            java.util.Arrays.sort(files);
            for (File f : files) {
                String base = f.getName().substring(0, f.getName().length() - ".json".length());
                if (base.contains(".")) {
                    continue;
                }
                for (JsonNode o : (ArrayNode) MAPPER.readTree(f)) {
                    add(p, base, o);
                }
            }
            for (File f : files) {
                String base = f.getName().substring(0, f.getName().length() - ".json".length());
                if (!base.contains(".")) {
                    continue;
                }
                List<ObjectNode> rows = rows(p, base);
                for (JsonNode o : (ArrayNode) MAPPER.readTree(f)) {
                    rows.add((ObjectNode) o);
                }
            }
        }
    }
}
