/*
 * Builds field metadata for a type: which fields act as keys, a map from field name to attribute
 * description, and comparators that order field names. getKeys and getAttributeMap both branch on
 * the TypeDescriptor and read their data from the ObjectHolder. The key list from getKeys feeds
 * getFieldNameComparator, which the sorted map in getAttributeMap and getAttributesComparator use
 * to put key fields first. Names of the form "attribute" plus a number sort by that number, so
 * "attribute2" comes before "attribute10".
 */
package net.galsazo.logic.idea.metadata;

import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.galsazo.domain.LookupTable;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.idea.util.DescriptorUtil;
import net.galsazo.pckg.transform.TransformCustomerAttribute;
import net.galsazo.pckg.transform.TransformCustomerExtension;
import net.galsazo.pckg.transform.TransformPricingParameter;
import net.galsazo.pckg.transform.TransformProductAttribute;
import net.galsazo.pckg.transform.TransformProductExtension;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;

public class MetaDataUtils {
    public static String getFieldNameField(@NotNull TypeDescriptor typeDescriptor) {
        // Pricing parameters store each field's name under "fieldName" and every other type under
        // "elementName"; getAttributesComparator uses this to know which entry to read.
        return typeDescriptor.equals(TransformPricingParameter.DESCRIPTOR) ? "fieldName" : "elementName";
    }

    public static List<String> getKeys(@NotNull TypeDescriptor typeDescriptor, @NotNull ObjectHolder objectHolder) {

        List<String> keys = new ArrayList<>();

        // Descriptors are compared by identity, and the first matching branch wins. A descriptor
        // that matches no branch gets an empty list.
        if (TransformProductAttribute.DESCRIPTOR == typeDescriptor) {
            keys.add("sku");
        }
        else if (TransformCustomerAttribute.DESCRIPTOR == typeDescriptor) {
            keys.add("customerId");
        }
        else if (DescriptorUtil.isExtension(typeDescriptor)) {
            List businessKey = objectHolder.getListValue("businessKey");
            // Extensions return the stored business key list itself rather than a copy in keys, or
            // the empty list when it is absent.
            return businessKey != null ? businessKey : keys;
        }
        else if (TransformPricingParameter.DESCRIPTOR == typeDescriptor) {
            String type = objectHolder.getStringValue("type");
            // The simple lookup table types and JSON are keyed by the single "name" column.
            if (LookupTable.LookupTableType.SIMPLE.toString().equals(type)
                    || LookupTable.LookupTableType.SIMPLE_DATE_KEY.toString().equals(type)
                    || LookupTable.LookupTableType.SIMPLE_INT_KEY.toString().equals(type)
                    || LookupTable.LookupTableType.SIMPLE_REAL_KEY.toString().equals(type)
                    || LookupTable.LookupTableType.JSON.toString().equals(type)
            ) {
                keys.add("name");
            }
            else {
                // Every other pricing parameter type takes its key columns from the matrixMeta
                // list inside the "__PROC" map, in metadata order. A column counts as a key when
                // its name starts with "key" or equals "name".
                Object proc = objectHolder.getMapValue("__PROC");
                if (proc instanceof BaseMap) {
                    List<BaseMap> matrixMeta = ((BaseMap) proc).getListValue("matrixMeta");
                    if (matrixMeta != null) {
                        for (BaseMap attribute : matrixMeta) {
                            String fieldName = attribute.getStringValue("fieldName");
                            if (fieldName.startsWith("key") || fieldName.equals("name")) {
                                keys.add(fieldName);
                            }
                        }
                    }
                }
            }
        }
        else if (DescriptorUtil.isPaObject(typeDescriptor)) {
            List<BaseMap> attributesList = objectHolder.getListValue("fields");
            if (attributesList != null) {
                for (BaseMap attribute : attributesList) {
                    String fieldName = attribute.getStringValue("name");
                    Boolean key = attribute.getBooleanValue("key");
                    // Only an explicit true counts, so a missing or null "key" flag leaves the
                    // field out.
                    if (Boolean.TRUE.equals(key)) {
                        keys.add(fieldName);
                    }
                }
            }
        }

        return keys;
    }

    public static Comparator<? super String> getFieldNameComparator(@NotNull List<String> keys) {
        final int offset = "attribute".length();

        // Two numbered names compare by number: "attribute2" against "attribute10" parses 2 and 10
        // and returns a negative result. A suffix that is not an integer, such as in "attributeX",
        // falls through to the general ordering.
        return (fieldName1, fieldName2) -> {
            if (fieldName1 != null && fieldName2 != null
                    && fieldName1.startsWith("attribute") && fieldName2.startsWith("attribute")) {
                try {
                    final int i1 = Integer.parseInt(fieldName1.substring(offset));
                    final int i2 = Integer.parseInt(fieldName2.substring(offset));
                    return Ints.compare(i1, i2);
                }
                catch (NumberFormatException e) {
                    // not numbered, fall back to the general ordering
                }
            }

            // keys first in their own order, then the rest alphabetically
            final int i1 = keys.indexOf(fieldName1);
            final int i2 = keys.indexOf(fieldName2);
            // With keys ["sku"], comparing "sku" to "name" gives i1 = 0 and i2 = -1, so the result
            // is -1 and "sku" sorts first. When neither name is a key, null sorts before any name,
            // and the rest compare alphabetically.
            if (i1 >= 0) return i2 >= 0 ? Ints.compare(i1, i2) : -1;
            else if (i2 >= 0) return 1;
            else
                return fieldName1 == null ? -1 : fieldName2 == null ? 1 : fieldName1.compareTo(fieldName2);
        };
    }

    public static Comparator<? super BaseMap> getAttributesComparator(@NotNull TypeDescriptor typeDescriptor, @NotNull List<String> keys) {
        final Comparator<? super String> fieldNameComparator = MetaDataUtils.getFieldNameComparator(keys);
        return (attr1, attr2) -> {
            // The name field is resolved again on each comparison. An attribute without that entry
            // yields null, which the field name comparator orders first among non-keys.
            String fieldName = MetaDataUtils.getFieldNameField(typeDescriptor);
            return fieldNameComparator.compare(attr1.getStringValue(fieldName), attr2.getStringValue(fieldName));
        };
    }

    public static Map<String, Object> getAttributeMap(TypeDescriptor typeDescriptor, ObjectHolder objectHolder, List<String> keys) {
        // PA objects keep the order of their field list. All other types are sorted, with keys
        // first and then the rest.
        Map<String, Object> attributesMap =
                DescriptorUtil.isPaObject(typeDescriptor)
                        ? new LinkedHashMap<>()
                        : new TreeMap<>(MetaDataUtils.getFieldNameComparator(keys));

        if (DescriptorUtil.isPaObject(typeDescriptor)) {
            List<BaseMap> attributesList = objectHolder.getListValue("fields");
            if (attributesList != null) {
                for (BaseMap attribute : attributesList) {
                    String fieldName = attribute.getStringValue("name");
                    attributesMap.put(fieldName, attribute);
                }
            }
        }
        else if (TransformPricingParameter.DESCRIPTOR == typeDescriptor) {
            String valueType = objectHolder.getStringValue("valueType");

            // A STRING-valued pricing parameter has no matrix metadata here, so placeholder "name"
            // and "value" columns are created instead.
            if (LookupTable.LookupTableValueType.STRING.toString().equals(valueType)) {
                MetaDataUtils.addKeyIfMissing(attributesMap, "name");
                MetaDataUtils.addKeyIfMissing(attributesMap, "value");
            }
            else {
                BaseMap proc = objectHolder.getMapValue("__PROC");
                if (proc != null) {
                    List<BaseMap> matrixMeta = proc.getListValue("matrixMeta");
                    if (matrixMeta != null) {
                        for (BaseMap attribute : matrixMeta) {
                            String fieldName = attribute.getStringValue("fieldName");
                            attributesMap.put(fieldName, attribute);
                        }
                    }
                }
            }
        }
        else {
            final BaseMap attributes = objectHolder.getMapValue("attributes");
            // The "attributes" map is copied whole, then the type's identifying column is added if
            // it is not already present, so it always appears in the result.
            attributesMap.putAll(attributes);

            if (TransformProductAttribute.DESCRIPTOR == typeDescriptor || TransformProductExtension.DESCRIPTOR == typeDescriptor) {
                addKeyIfMissing(attributesMap, "sku");
            }
            else if (TransformCustomerAttribute.DESCRIPTOR == typeDescriptor || TransformCustomerExtension.DESCRIPTOR == typeDescriptor) {
                addKeyIfMissing(attributesMap, "customerId");
            }
        }
        return attributesMap;
    }

    private static void addKeyIfMissing(@NotNull Map<String, Object> attributesMap, @NotNull String fieldName) {
        if (!attributesMap.containsKey(fieldName)) {
            final BaseMap attribute = new BaseMap();
            // A placeholder holds only a fieldType of 2. Existing entries are never overwritten.
            attribute.put("fieldType", 2);
            attributesMap.put(fieldName, attribute);
        }
    }

    public static boolean isAttribute(String fieldName) {
        // fieldName must be non-null. Any name with this prefix matches, numbered or not.
        return fieldName.startsWith("attribute");
    }
}
