package net.galsazo.pckg.transform.descriptor;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

import net.galsazo.pckg.BusinessKey;
import net.galsazo.pckg.processing.filter.ItemFilter;

/**
 * One type of platform object that is fetched and deployed: its name (also the folder in the module), the type
 * code the server knows it by, its key fields and how it is laid out on disk. There is one instance per type.
 */
public class TypeDescriptor {

    /**
     * How the objects of a type lie in {@code <module>/[<prefix>/]<name>/}.
     */
    public enum Layout {
        /** {@code <key>/logic.json} and {@code <key>/elements/<element>.<ext>} (parameters/ and results/ stay the user's). */
        LOGIC,
        /** {@code <key>/<mainFile>}, and one {@code <partsDir>/<part>.json} per entry of the parts field. */
        DIR,
        /** one {@code <attribute>.json} per entry of the {@code attributes} map of the type's only object; on the server one row per attribute. */
        PLAIN,
        /** {@code <key>.json} (a key of several segments gives sub-folders). */
        JSON,
        /** {@code <key>.<extension>} holding the text of one field (a key of several segments gives sub-folders, or one name joined by the key separator). */
        TEXT
    }

    private final String name;
    private final String typeCode;
    private final Layout layout;
    private final List<String> keyFields;
    private String prefix;
    private String mainFile;
    private String partsField;
    private String partsDir;
    private String partKeyField;
    private String textField;
    private String extension;
    private String keySeparator;
    private boolean preferences;
    private boolean ignoreUserGroup;
    private boolean includeData;

    public TypeDescriptor(String name, String typeCode, Layout layout, String... keyFields) {
        this.name = name;
        this.typeCode = typeCode;
        this.layout = layout;
        // List.of rejects null field names with a NullPointerException and gives an unmodifiable
        // list.
        this.keyFields = List.of(keyFields);
        // Default main file, e.g. "CustomForm.json" for CustomForm; dir() replaces it.
        this.mainFile = name + ".json";
    }

    public TypeDescriptor prefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    /**
     * A DIR type's main file, and the field (a map, or the list at {@code __PROC.<field>}) whose entries are
     * written as separate files in partsDir, named by partKeyField.
     */
    public TypeDescriptor dir(String mainFile, String partsField, String partsDir, String partKeyField) {
        this.mainFile = mainFile;
        this.partsField = partsField;
        this.partsDir = partsDir;
        this.partKeyField = partKeyField;
        return this;
    }

    /**
     * For TEXT types: the field whose string is the file content, and the extension without a dot,
     * e.g. "content" and "html".
     */
    public TypeDescriptor text(String textField, String extension) {
        this.textField = textField;
        this.extension = extension;
        return this;
    }

    /**
     * The segments of a TEXT type's key joined into one file name by this separator instead of sub-folders; read
     * back, the first segments are split off at the left and the last one at the right, the rest stays together.
     */
    public TypeDescriptor keySeparator(String keySeparator) {
        this.keySeparator = keySeparator;
        return this;
    }

    /**
     * The flag setters return this so they chain on the DESCRIPTOR initializers; none of them
     * turns a flag off.
     */
    public TypeDescriptor withPreferences() {
        this.preferences = true;
        return this;
    }

    /**
     * Sets the flag that canIgnoreUserGroup reports.
     */
    public TypeDescriptor withUserGroups() {
        this.ignoreUserGroup = true;
        return this;
    }

    /**
     * Read back through isIncludeDataOffered.
     */
    public TypeDescriptor withData() {
        this.includeData = true;
        return this;
    }

    public String getName() {
        return name;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public Layout getLayout() {
        return layout;
    }

    /**
     * The folders above the type's folder, e.g. "Security", or null.
     */
    public String getPrefix() {
        return prefix;
    }

    public String getMainFile() {
        return mainFile;
    }

    public String getPartsField() {
        return partsField;
    }

    public String getPartsDir() {
        return partsDir;
    }

    public String getPartKeyField() {
        return partKeyField;
    }

    public String getTextField() {
        return textField;
    }

    public String getExtension() {
        return extension;
    }

    public String getKeySeparator() {
        return keySeparator;
    }

    /**
     * Returns the unmodifiable list from the constructor, so callers cannot change the key fields
     * through it.
     */
    public List<String> businessKeyFields() {
        return keyFields;
    }

    /**
     * The key of an object; a null object, or a type without key fields, gives an empty key.
     */
    public BusinessKey businessKey(ObjectNode node) {
        // One segment per key field, in keyFields order; a missing field or JSON null gives a null
        // segment, so {"uniqueName":"A"} under ("preferenceType","uniqueName") gives [null, "A"].
        List<Object> segments = new ArrayList<>();
        for (String field : keyFields) {
            JsonNode value = node == null ? null : node.get(field);
            // Scalars keep their text (42 becomes "42"); objects and arrays become their JSON
            // text.
            segments.add(value == null || value.isNull() ? null : value.isValueNode() ? value.asText() : value.toString());
        }
        // A null node would otherwise give one null segment per key field; clearing makes the key
        // empty.
        if (node == null) {
            segments.clear();
        }
        return new BusinessKey(segments);
    }

    public boolean canHavePreferences() {
        return preferences;
    }

    public boolean canIgnoreUserGroup() {
        return ignoreUserGroup;
    }

    public boolean isIncludeDataOffered() {
        return includeData;
    }

    /**
     * The objects of this type that go with the given object: the one with the same key.
     */
    public ItemFilter itemFilter(ObjectNode node) {
        // The given node's key is computed once, outside the filter; each tested item is keyed
        // with this type's fields too.
        BusinessKey key = businessKey(node);
        return item -> businessKey(item).equals(key);
    }

    @Override
    public String toString() {
        // Descriptors print as their type name, e.g. in the error message of
        // Transformations.transform.
        return name;
    }
}
