/*
 * Maps each type's objects to files under the module folder and back, with a shape chosen by the
 * type's Layout. LOGIC and DIR give one folder per object, JSON and TEXT one file per object, and
 * PLAIN one folder of attribute files for the whole type. read and write both derive paths from
 * typePath and objectPath, so reads find what writes produced. write works on a copy stripped of
 * __PROC and the common system fields; __PROC on the original node carries parts, data and fsId.
 */
package net.galsazo.pckg.filesystem;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import net.galsazo.logic.core.model.ElementCombinationType;
import net.galsazo.pckg.BusinessKey;
import net.galsazo.pckg.processing.ProcessingContext;
import net.galsazo.pckg.processing.ProcessingMarkers;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Reads and writes the objects of a type in the module folder, by the type's {@link Layout}. A read object
 * carries its path relative to the module at {@code __PROC.fsId}; a written one gets it set.
 */
final class ModuleLayout {

    /**
     * Shared mapper for parsing files and building nodes, also used by
     * FS_PricingParameterConsumer.
     */
    static final ObjectMapper MAPPER = new ObjectMapper();
    static final String LOGIC_JSON = "logic.json";
    static final String ELEMENTS = "elements";
    static final String DATA_JSON = "data.json";
    static final String PROC_DATA = "data";

    private ModuleLayout() {
    }

    /**
     * {@code [<prefix>/]<name>}
     */
    static Path typePath(TypeDescriptor type) {
        return type.getPrefix() == null ? Paths.get(type.getName()) : Paths.get(type.getPrefix(), type.getName());
    }

    static Path objectPath(TypeDescriptor type, BusinessKey key) {
        // With a key separator, a file name "a/b" and separator "_" become "a_b", one file or
        // folder. Without one, each key part is its own folder level. An empty name resolves to
        // the type folder itself.
        String name = type.getKeySeparator() == null ? key.toFileName() : key.toFileName().replace("/", type.getKeySeparator());
        Path path = name.isEmpty() ? typePath(type) : typePath(type).resolve(name);
        // JSON and TEXT append an extension to the last element, e.g. Type/a/b gives
        // Type/a/b.json. The other layouts keep a bare folder path.
        switch (type.getLayout()) {
            case JSON:
                return path.resolveSibling(path.getFileName() + ".json");
            case TEXT:
                return path.resolveSibling(path.getFileName() + "." + type.getExtension());
            default:
                return path;
        }
    }

    /**
     * An unknown or missing combinationType makes valueOf throw, since a missing field reads as an
     * empty string. Every type's extension is then offered in enum order, for readers to probe
     * each one.
     */
    static List<String> elementFilenames(ObjectNode element) {
        String name = element.path("elementName").asText();
        List<String> names = new ArrayList<>();
        try {
            names.add(name + "." + ElementCombinationType.valueOf(element.path("combinationType").asText()).getFileExtension());
        } catch (IllegalArgumentException e) {
            for (ElementCombinationType t : ElementCombinationType.values()) {
                names.add(name + "." + t.getFileExtension());
            }
        }
        return names;
    }

    /**
     * Returns the existing __PROC object, or puts a new empty one, replacing any non-object value
     * there.
     */
    static ObjectNode proc(ObjectNode node) {
        JsonNode proc = node.get(ProcessingMarkers.PROC);
        return proc instanceof ObjectNode ? (ObjectNode) proc : node.putObject(ProcessingMarkers.PROC);
    }

    /**
     * A parts field written as __PROC.x names the entry x inside __PROC; any other name is a
     * top-level field of the node.
     */
    private static String partsName(TypeDescriptor type) {
        return type.getPartsField().startsWith(ProcessingMarkers.PROC + ".")
                ? type.getPartsField().substring(ProcessingMarkers.PROC.length() + 1) : type.getPartsField();
    }

    private static boolean partsInProc(TypeDescriptor type) {
        return type.getPartsField().startsWith(ProcessingMarkers.PROC + ".");
    }

    // *** READ

    static List<ObjectNode> read(TypeDescriptor type, Path moduleDir, FileSystemOpsBase ops, boolean shallow,
                                 Path pathFilter) throws IOException {
        List<ObjectNode> nodes = new ArrayList<>();
        Path typeDir = moduleDir.resolve(typePath(type));
        if (!Files.isDirectory(typeDir)) {
            return nodes;
        }
        // A PLAIN type has a single object. Each .json file in the type folder becomes an
        // attribute under its base name, and the path filter is applied to that one object
        // afterwards.
        if (type.getLayout() == Layout.PLAIN) {
            ObjectNode node = MAPPER.createObjectNode();
            ObjectNode attributes = node.putObject("attributes");
            for (Path file : ops.list(typeDir)) {
                if (file.getFileName().toString().endsWith(".json")) {
                    attributes.set(baseName(file), MAPPER.readTree(ops.readText(file)));
                }
            }
            proc(node).put("fsId", slashed(typePath(type)));
            nodes.add(node);
            return filter(nodes, pathFilter);
        }
        // How deep objects sit below the type folder: one level with a key separator, otherwise
        // one level per key field, at least one. A three-field key with no separator means
        // Type/a/b/c.
        int depth = type.getKeySeparator() != null ? 1 : Math.max(1, type.businessKeyFields().size());
        for (Path entry : entries(typeDir, depth, ops)) {
            Path rel = moduleDir.relativize(entry);
            // The filter keeps entries on either side of it. A filter of Type/a keeps Type/a/b,
            // and a filter pointing inside an object's folder still keeps that object.
            if (pathFilter != null && !(rel.startsWith(pathFilter) || pathFilter.startsWith(rel))) {
                continue;
            }
            ObjectNode node = readObject(type, entry, rel, ops, shallow);
            if (node != null) {
                proc(node).put("fsId", slashed(rel));
                nodes.add(node);
            }
        }
        return nodes;
    }

    private static List<ObjectNode> filter(List<ObjectNode> nodes, Path pathFilter) {
        if (pathFilter != null) {
            nodes.removeIf(n -> {
                Path rel = Paths.get(proc(n).path("fsId").asText());
                return !(rel.startsWith(pathFilter) || pathFilter.startsWith(rel));
            });
        }
        return nodes;
    }

    /**
     * The folders or files of the objects: the entries at the depth of the key.
     */
    private static List<Path> entries(Path dir, int depth, FileSystemOpsBase ops) throws IOException {
        List<Path> result = new ArrayList<>();
        for (Path entry : ops.list(dir)) {
            // Above the last level, only folders are descended into. At the last level, files and
            // folders alike are returned, except names starting with a dot.
            if (depth > 1) {
                if (Files.isDirectory(entry)) {
                    result.addAll(entries(entry, depth - 1, ops));
                }
            } else if (!entry.getFileName().toString().startsWith(".")) {
                result.add(entry);
            }
        }
        return result;
    }

    private static ObjectNode readObject(TypeDescriptor type, Path entry, Path rel, FileSystemOpsBase ops,
                                         boolean shallow) throws IOException {
        switch (type.getLayout()) {
            case LOGIC: {
                Path logicJson = entry.resolve(LOGIC_JSON);
                if (!Files.isRegularFile(logicJson)) {
                    return null;
                }
                ObjectNode node = (ObjectNode) MAPPER.readTree(ops.readText(logicJson));
                if (!shallow) {
                    // The first candidate file that exists supplies the element's
                    // formulaExpression; shallow reads leave elements without it.
                    for (JsonNode element : node.path("elements")) {
                        for (String name : elementFilenames((ObjectNode) element)) {
                            Path file = entry.resolve(ELEMENTS).resolve(name);
                            if (Files.isRegularFile(file)) {
                                ((ObjectNode) element).put("formulaExpression", ops.readText(file));
                                break;
                            }
                        }
                    }
                }
                return node;
            }
            case DIR: {
                Path main = entry.resolve(type.getMainFile());
                // A folder without the type's main file is not an object of this type.
                if (!Files.isRegularFile(main)) {
                    return null;
                }
                ObjectNode node = (ObjectNode) MAPPER.readTree(ops.readText(main));
                if (type.getPartsField() != null) {
                    Path partsDir = entry.resolve(type.getPartsDir());
                    List<Path> files = Files.isDirectory(partsDir) ? ops.list(partsDir) : new ArrayList<>();
                    // Parts kept in __PROC are read as an array in file-name order. Otherwise they
                    // form an object keyed by file base name, so parts/x.json becomes field x.
                    // Every file in the parts folder is parsed, whatever its extension.
                    if (partsInProc(type)) {
                        ArrayNode parts = proc(node).putArray(partsName(type));
                        for (Path file : files) {
                            parts.add(MAPPER.readTree(ops.readText(file)));
                        }
                    } else {
                        ObjectNode parts = node.putObject(partsName(type));
                        for (Path file : files) {
                            parts.set(baseName(file), MAPPER.readTree(ops.readText(file)));
                        }
                    }
                }
                Path data = entry.resolve(DATA_JSON);
                // data.json is loaded into __PROC.data only for types that offer includeData, and
                // only on deep reads.
                if (type.isIncludeDataOffered() && !shallow && Files.isRegularFile(data)) {
                    proc(node).set(PROC_DATA, MAPPER.readTree(ops.readText(data)));
                }
                return node;
            }
            case JSON:
                return entry.getFileName().toString().endsWith(".json")
                        ? (ObjectNode) MAPPER.readTree(ops.readText(entry)) : null;
            case TEXT: {
                if (!entry.getFileName().toString().endsWith("." + type.getExtension())) {
                    return null;
                }
                ObjectNode node = MAPPER.createObjectNode();
                List<String> keys = type.businessKeyFields();
                String separator = type.getKeySeparator();
                if (separator == null) {
                    // Key values come from the last path levels, the last one without its
                    // extension: keys [a, b] and path Type/x/y.txt give a=x, b=y.
                    Path keyPath = rel.subpath(rel.getNameCount() - keys.size(), rel.getNameCount());
                    for (int i = 0; i < keys.size(); i++) {
                        node.put(keys.get(i), i == keys.size() - 1 ? baseName(keyPath.getName(i)) : keyPath.getName(i).toString());
                    }
                } else {
                    String name = baseName(entry);
                    int last = name.lastIndexOf(separator);
                    // All keys but the last come from the part before the last separator, split
                    // into at most keys-1 pieces. Keys [a, b, c], separator "_" and name "x_y_w_z"
                    // give a=x, b=y_w, c=z. A name with the wrong number of pieces is not an
                    // object.
                    String[] head = last < 0 ? new String[0] : name.substring(0, last).split(Pattern.quote(separator), keys.size() - 1);
                    if (head.length != keys.size() - 1) {
                        return null;
                    }
                    for (int i = 0; i < head.length; i++) {
                        node.put(keys.get(i), head[i]);
                    }
                    node.put(keys.get(keys.size() - 1), name.substring(last + separator.length()));
                }
                node.put(type.getTextField(), ops.readText(entry));
                return node;
            }
            default:
                return null;
        }
    }

    // *** WRITE

    static void write(TypeDescriptor type, Path moduleDir, FileSystemOpsBase ops, ProcessingContext context,
                      ObjectNode node) throws IOException {
        // The original node changes only where __PROC is read or fsId is set at the end. The copy
        // loses __PROC and the common system fields, so neither reaches the files.
        Path rel = objectPath(type, type.businessKey(node));
        Path target = moduleDir.resolve(rel);
        ObjectNode copy = node.deepCopy();
        copy.remove(ProcessingMarkers.PROC);
        ProcessingMarkers.SET_COMMON_SYSTEM_FIELDS.forEach(copy::remove);
        switch (type.getLayout()) {
            case LOGIC: {
                // Each element's formulaExpression goes to its own file under the first candidate
                // name and is removed from the copy, so logic.json holds no formulas. A null or
                // missing expression writes an empty file.
                Path elementsDir = ops.createDirectory(target, ELEMENTS);
                Set<String> written = new HashSet<>();
                for (JsonNode element : copy.path("elements")) {
                    ObjectNode e = (ObjectNode) element;
                    String file = elementFilenames(e).get(0);
                    JsonNode expression = e.remove("formulaExpression");
                    ops.writeText(ops.createFilePath(elementsDir, file),
                            expression == null || expression.isNull() ? "" : expression.asText());
                    written.add(file);
                }
                // Element files no longer named by the logic are removed. Files ending in
                // Test.<ext>, and files with other extensions, stay.
                for (Path file : ops.list(elementsDir)) {
                    if (!written.contains(file.getFileName().toString()) && isElementFile(file)) {
                        ops.delete(file);
                    }
                }
                ops.writeCanonicalJson(context, ops.createFilePath(target, LOGIC_JSON), copy);
                break;
            }
            case DIR: {
                ops.createDirectory(target.getParent(), target.getFileName().toString());
                if (type.getPartsField() != null) {
                    // Parts kept in __PROC are read from the original node, because the copy has
                    // lost __PROC. A top-level parts field is taken out of the copy so it stays
                    // out of the main file.
                    JsonNode parts = partsInProc(type) ? proc(node).get(partsName(type)) : copy.remove(partsName(type));
                    Path partsDir = ops.createDirectory(target, type.getPartsDir());
                    Set<String> written = new HashSet<>();
                    if (parts != null && parts.isArray()) {
                        for (JsonNode part : parts) {
                            // In an array, each part's file name comes from its part key field.
                            written.add(writePart(ops, context, partsDir, part.path(type.getPartKeyField()).asText(), part));
                        }
                    } else if (parts != null) {
                        // In an object, each field name is the file name: field x gives x.json
                        // holding that field's value.
                        parts.fields().forEachRemaining(f -> written.add(f.getKey() + ".json"));
                        for (String name : written) {
                            writePart(ops, context, partsDir, name.substring(0, name.length() - 5), parts.get(name.substring(0, name.length() - 5)));
                        }
                    }
                    // Any other .json left in the parts folder is deleted, so renamed or removed
                    // parts do not remain.
                    removeOthers(ops, partsDir, written);
                }
                JsonNode data = proc(node).get(PROC_DATA);
                // data.json is written only when the context asks for includeData, and with a
                // plain pretty printer rather than the canonical one.
                if (data != null && context.is("includeData")) {
                    ops.writeText(target.resolve(DATA_JSON), MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(data) + "\n");
                }
                ops.writeCanonicalJson(context, ops.createFilePath(target, type.getMainFile()), copy);
                break;
            }
            case PLAIN: {
                // The type's one object becomes one file per attribute in the type folder. No main
                // file is written, and stale .json files are removed.
                Path dir = ops.createDirectory(moduleDir, slashed(rel));
                Set<String> written = new HashSet<>();
                copy.path("attributes").fields().forEachRemaining(f -> written.add(f.getKey() + ".json"));
                for (String name : written) {
                    writePart(ops, context, dir, name.substring(0, name.length() - 5), copy.path("attributes").get(name.substring(0, name.length() - 5)));
                }
                removeOthers(ops, dir, written);
                break;
            }
            case JSON:
                ops.writeCanonicalJson(context, target, copy);
                break;
            case TEXT:
                ops.writeText(target, copy.path(type.getTextField()).asText(""));
                break;
            default:
                break;
        }
        // Set on the original node with forward slashes, the same form read gives it.
        proc(node).put("fsId", slashed(rel));
    }

    private static String writePart(FileSystemOpsBase ops, ProcessingContext context, Path dir, String name,
                                    JsonNode part) throws IOException {
        String file = name + ".json";
        // A part that is not an object is written as an empty object. The file name is returned so
        // callers can track what they wrote.
        ObjectNode content = part.isObject() ? ((ObjectNode) part).deepCopy() : MAPPER.createObjectNode();
        content.remove(ProcessingMarkers.PROC);
        ops.writeCanonicalJson(context, ops.createFilePath(dir, file), content);
        return file;
    }

    private static void removeOthers(FileSystemOpsBase ops, Path dir, Set<String> keep) throws IOException {
        // Only .json files are considered. A missing folder, as under a dry run, does nothing.
        if (Files.isDirectory(dir)) {
            for (Path file : ops.list(dir)) {
                if (file.getFileName().toString().endsWith(".json") && !keep.contains(file.getFileName().toString())) {
                    ops.delete(file);
                }
            }
        }
    }

    private static boolean isElementFile(Path file) {
        String name = file.getFileName().toString();
        for (ElementCombinationType t : ElementCombinationType.values()) {
            // Test.<ext> files do not count as element files, so the stale-file cleanup never
            // removes them.
            if (name.endsWith("." + t.getFileExtension()) && !name.endsWith("Test." + t.getFileExtension())) {
                return true;
            }
        }
        return false;
    }

    static String baseName(Path file) {
        String name = file.getFileName().toString();
        int dot = name.lastIndexOf('.');
        // Strips only the last extension: a.b.json gives a.b, while a name whose only dot leads,
        // like .x, is kept whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    static String slashed(Path rel) {
        // Forward slashes keep fsId and relative folder names the same on every platform.
        return rel.toString().replace('\\', '/');
    }
}
