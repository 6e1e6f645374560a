/*
 * Turns server metadata from a MetadataCache into lists of FieldInfo describing the fields of
 * products, customers, product and customer extensions, and lookup tables. Field names come from
 * domain classes found by scanning a package and keyed by upper-case simple name, matched against
 * TypeCode names. Per-type system attributes are dropped, and each remaining field takes its label
 * and type from cached metadata, or else from its Java type. getObjectOrExtensionMeta dispatches
 * by type code and is what ConditionPrinter calls; loadAllData warms the cache with the same
 * fetches up front.
 */
package net.galsazo.logic.idea.configuratorbuilder.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.idea.configuratorbuilder.ui.model.FieldInfo;
import net.galsazo.logic.idea.ui.model.nodes.FieldNode;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MetadataHelper {

    private static final String DOMAIN_CLASSES_PACKAGE = "net.galsazo.domain";

    /**
     * Keys are upper-cased simple names, so a class Product matches TypeCode.PRODUCT.name(). Two
     * classes whose names upper-case alike make toMap throw during class initialization.
     */
    private static final Map<String, Class<?>> DOMAIN_CLASSES;

    /**
     * Filled once in the static block and only read afterwards.
     */
    private static final Map<TypeCode, HashSet<String>> SYSTEM_ATTRIBUTES = new HashMap<>();

    static {
        List<Class<?>> classesForPackage = LogicManagerUtil.getClassesForPackage(DOMAIN_CLASSES_PACKAGE);
        DOMAIN_CLASSES = classesForPackage.stream().collect(Collectors.toMap(aClass -> aClass.getSimpleName().toUpperCase(), Function.identity()));
    }

    static {
        // PRODUCTEXTENSION and CUSTOMEREXTENSION below map to this same set instance.
        HashSet<String> general = new HashSet<>();
        Collections.addAll(general, "created", "createDate", "createdBy", "createdByName", "typedId", "id", "version",
                "lastUpdateDate", "lastUpdateBy", "lastUpdateByName", "userGroupEdit", "userGroupViewDetails");

        // Each richer set is a copy of general, so its additions do not leak into the shared base
        // set.
        HashSet<String> product = new HashSet<>(general);
        Collections.addAll(product, "formulaName", "image");
        SYSTEM_ATTRIBUTES.put(TypeCode.PRODUCT, product);

        HashSet<String> customer = new HashSet<>(general);
        Collections.addAll(customer, "isParent", "nodeId", "parentId");
        SYSTEM_ATTRIBUTES.put(TypeCode.CUSTOMER, customer);

        SYSTEM_ATTRIBUTES.put(TypeCode.PRODUCTEXTENSION, general);

        SYSTEM_ATTRIBUTES.put(TypeCode.CUSTOMEREXTENSION, general);

        HashSet<String> lookupTable = new HashSet<>(general);
        Collections.addAll(lookupTable, "lowerBound", "rawValue", "upperBound", "tableId", "type", "valueType",
                "lookupTableTypedId");
        SYSTEM_ATTRIBUTES.put(TypeCode.LOOKUPTABLEVALUE, lookupTable);

    }

    private MetadataHelper() {
    }

    /**
     * All fetches share one try block, so a client error silently skips every fetch after the one
     * that failed.
     */
    public static void loadAllData(@NotNull MetadataCache metadataCache) {
        try {
            metadataCache.getMetas(TypeCode.PRODUCT);
            metadataCache.getMetas(TypeCode.CUSTOMER);
            metadataCache.getObjectExtensions(TypeCode.PRODUCTEXTENSION);
            metadataCache.getObjectExtensions(TypeCode.CUSTOMEREXTENSION);
            metadataCache.getMetasForInstances(TypeCode.PRODUCTEXTENSION);
            metadataCache.getMetasForInstances(TypeCode.CUSTOMEREXTENSION);
            metadataCache.getMetasForInstances(TypeCode.LOOKUPTABLE);
            metadataCache.getDataObjects(TypeCode.LOOKUPTABLE);
        } catch (PfxClientException ignore) {
        }
    }

    public static List<FieldInfo> getObjectMeta(@NotNull MetadataCache metadataCache, @NotNull TypeCode typeCode) throws PfxClientException {
        // Plain objects have no subtype, so the class is chosen by the type code itself.
        return getClassMemberFields(typeCode, null, metadataCache.getMetas(typeCode));
    }

    @Nullable
    public static Set<String> getObjectNames(@NotNull MetadataCache metadataCache, @NotNull TypeCode typeCode) throws PfxClientException {
        switch (typeCode) {
            case PRODUCTEXTENSION:
            case CUSTOMEREXTENSION:
                return metadataCache.getObjectExtensions(typeCode).keySet();
            case LOOKUPTABLE:
                return metadataCache.getDataObjects(typeCode).keySet();
            default:
                return null;
        }
    }

    /**
     * A client error yields an empty list, while an unsupported type code throws
     * UnsupportedOperationException.
     */
    public static List<FieldInfo> getObjectOrExtensionMeta(@NotNull MetadataCache metadataCache, @NotNull TypeCode typeCode, String objectOrLookupTableName) {
        try {
            List<FieldInfo> lookupTableFieldMeta;
            switch (typeCode) {
                case PRODUCTEXTENSION:
                case CUSTOMEREXTENSION:
                    lookupTableFieldMeta = getObjectExtensionMeta(metadataCache, typeCode, objectOrLookupTableName);
                    break;
                case LOOKUPTABLE:
                    lookupTableFieldMeta = getLookupTableFieldMeta(metadataCache, objectOrLookupTableName);
                    break;
                case PRODUCT:
                case CUSTOMER:
                    lookupTableFieldMeta = getObjectMeta(metadataCache, typeCode);
                    break;
                default:
                    throw new UnsupportedOperationException("The typeCode '" + typeCode.name() + "' is not supported (yet)");
            }
            return lookupTableFieldMeta;
        } catch (PfxClientException e) {
            return new ArrayList<>();
        }
    }

    public static List<FieldInfo> getObjectExtensionMeta(@NotNull MetadataCache metadataCache, @NotNull TypeCode typeCode, @NotNull String objectExtensionName) throws PfxClientException {
        Map<String, BaseMap> objectExtensions = metadataCache.getObjectExtensions(typeCode);
        Map<Object, Map<String, BaseMap>> metas = metadataCache.getMetasForInstances(typeCode);
        if (objectExtensions != null) {
            BaseMap extensionMeta = objectExtensions.get(objectExtensionName);
            // The attribute count selects the subtype class; for example, a product extension with
            // 6 attributes uses TypeCode PX6. valueOf throws IllegalArgumentException when no
            // constant has that name.
            int numAttributes = extensionMeta.getIntValue("numberOfAttributes");
            final TypeCode subTypeCode;
            if (typeCode == TypeCode.PRODUCTEXTENSION) {
                subTypeCode = TypeCode.valueOf("PX" + numAttributes);
            } else {
                subTypeCode = TypeCode.valueOf("CX" + numAttributes);
            }

            // Extension metadata is keyed by extension name here, whereas lookup table metadata
            // below is keyed by id.
            return getClassMemberFields(typeCode, subTypeCode, metas.get(objectExtensionName));
        }

        return null;
    }

    public static List<String> getLookupTableKeyFields(@NotNull MetadataCache metadataCache, @NotNull String lookupTableName) {
        Map<String, BaseMap> lookupTables = metadataCache.getDataObjects(TypeCode.LOOKUPTABLE);

        // Tables are matched on uniqueName, and a missing table throws RuntimeException.
        BaseMap lookupTable = lookupTables.values().stream().filter(lt -> lt.getStringValue("uniqueName").equals(lookupTableName))
                .findAny()
                .orElse(null);

        if (lookupTable == null) {
            throw new RuntimeException("Lookup table '" + lookupTableName + "' does not exist");
        }

        final String type = lookupTable.getStringValue("type");
        ArrayList<String> list = new ArrayList<>();
        // For example, a MATRIX table with numberOfKeyFields 3 yields key1, key2, key3; any other
        // type yields just name.
        if (type != null && type.startsWith("MATRIX")) {
            int numberOfKeyFields = (Integer) lookupTable.get("numberOfKeyFields");
            for (int i = 1; i <= numberOfKeyFields; i++) {
                list.add("key" + i);
            }
        } else {
            list.add("name");
        }

        return list;
    }

    public static List<FieldInfo> getLookupTableFieldMeta(@NotNull MetadataCache metadataCache, @NotNull String lookupTableName) throws PfxClientException {
        Map<String, BaseMap> lookupTables = metadataCache.getDataObjects(TypeCode.LOOKUPTABLE);
        Map<Object, Map<String, BaseMap>> metas = metadataCache.getMetasForInstances(TypeCode.LOOKUPTABLE);

        BaseMap lookupTable = lookupTables.values().stream().filter(lt -> lt.get("uniqueName").equals(lookupTableName))
                .findAny()
                .orElse(null);

        if (lookupTable == null) {
            throw new RuntimeException("Lookup table '" + lookupTableName + "' does not exist");
        }

        final String type = lookupTable.get("type").toString();
        if (type != null && type.startsWith("MATRIX")) {
            String valueType = (String) lookupTable.get("valueType");
            // The value type's short type code name is formed by replacing MATRIX with MLTV in
            // valueType.
            final TypeCode typeCode = TypeCode.findByShortName(valueType.replace("MATRIX", "MLTV"));
            // Instance metadata for lookup tables is keyed by the table's numeric id.
            final Long id = ((Number) lookupTable.get("id")).longValue();
            return getClassMemberFields(TypeCode.LOOKUPTABLEVALUE, typeCode, metas.get(id));
        } else {
            // Non-matrix tables get no metadata, so types come from Java field types and labels
            // stay null.
            return getClassMemberFields(TypeCode.LOOKUPTABLEVALUE, TypeCode.LOOKUPTABLEVALUE, null);
        }
    }

    private static Class<?> getClassForTypeCode(TypeCode typeCode) {
        // Lookup is by enum constant name, which must equal an upper-cased domain class simple
        // name.
        Class<?> clazz = DOMAIN_CLASSES.get(typeCode.name());
        if (clazz == null) {
            throw new IllegalArgumentException("Class for TypeCode '" + typeCode.name() + "' not found");
        }

        return clazz;
    }

    private static List<FieldInfo> getClassMemberFields(TypeCode typeCode, TypeCode subTypeCode, Map<String, BaseMap> metas) {
        // The subtype, when given, picks the class that supplies the fields; the main type code
        // still picks which system attributes are removed.
        Class<?> clazz = getClassForTypeCode(subTypeCode != null ? subTypeCode : typeCode);
        final Field[] fields = clazz.getDeclaredFields();
        // Non-attribute fields come first in name order, then attributeN fields by number, so
        // attribute2 precedes attribute10, which plain string order would reverse.
        Arrays.sort(fields, (o1, o2) -> {
                    String name1 = o1.getName();
                    String name2 = o2.getName();
                    try {
                        if (name1.startsWith("attribute") && name2.startsWith("attribute")) {
                            return Integer.compare(Integer.parseInt(name1.substring("attribute".length())),
                                    Integer.parseInt(name2.substring("attribute".length())));
                        } else if (name1.startsWith("attribute")) {
                            return +1;
                        } else if (name2.startsWith("attribute")) {
                            return -1;
                        } else {
                            return name1.compareTo(name2);
                        }
                    } catch (NumberFormatException e) {
                        // attribute suffix is not numeric, fall back to reverse name order
                        return name2.compareTo(name1);
                    }
                }
        );
        final List<FieldInfo> fieldInfos = new ArrayList<>();

        // Type codes without an entry have a null set, so all their fields are kept.
        final HashSet<String> systemFields = SYSTEM_ATTRIBUTES.get(typeCode);
        for (final Field field : fields) {
            if ((systemFields == null || !systemFields.contains(field.getName()))) {
                BaseMap meta = null;
                if (metas != null) {
                    meta = metas.get(field.getName());
                }
                // Fields without metadata get a synthetic entry holding the Java type's simple
                // name, such as String.
                if (meta == null) {
                    meta = new BaseMap();
                    meta.put("type", field.getType().getSimpleName());
                }
                fieldInfos.add(createFieldInfo(field.getName(), meta));
            }
        }
        return fieldInfos;
    }

    private static FieldInfo createFieldInfo(@NotNull String name, BaseMap meta) {
        String type = null;
        String label = null;
        if (meta != null) {
            // A numeric fieldType takes precedence over the type string; label stays null when the
            // metadata has none.
            final Integer fieldType = meta.getIntValue("fieldType");
            if (fieldType != null) {
                type = FieldNode.getFieldTypeDescription(fieldType);
            } else {
                type = meta.getStringValue("type");
            }
            label = meta.getStringValue("label");
        }
        return new FieldInfo(name, label, type);
    }
}
