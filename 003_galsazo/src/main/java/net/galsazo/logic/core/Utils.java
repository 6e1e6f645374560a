/*
 * Provides static helpers for JSON, typed ids and file-based descriptor lookup. Each mapper getter
 * builds a fresh ObjectMapper that writes properties and map keys in sorted order.
 * serializeToJSONAsString adds a name-based property filter on top of the second mapper. Typed ids
 * such as "123.P" are split at the dot. A virtual file's folder name or its own name selects a
 * transform descriptor.
 */
package net.galsazo.logic.core;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.introspect.Annotated;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.pckg.transform.TransformCustomerAttribute;
import net.galsazo.pckg.transform.TransformCustomerExtension;
import net.galsazo.pckg.transform.TransformPricingParameter;
import net.galsazo.pckg.transform.TransformProductAttribute;
import net.galsazo.pckg.transform.TransformProductExtension;
import net.galsazo.pckg.transform.TransformPublishingTemplate;
import net.galsazo.pckg.transform.TransformWorkflowFormula;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.restapiclient.model.BaseMap;

public class Utils {

    /**
     * Private, so the class is used only through its static members.
     */
    private Utils() {
    }

    //system specific attributes that are left out when serializing with serializeToJSONAsString
    private static final Set<String> IGNORED_ATTRIBUTES = new HashSet<>();

    static {
        IGNORED_ATTRIBUTES.add("formulaExpression");
        IGNORED_ATTRIBUTES.add("lastUpdateDate");
        IGNORED_ATTRIBUTES.add("lastUpdateBy");
        IGNORED_ATTRIBUTES.add("lastUpdateByName");
        IGNORED_ATTRIBUTES.add("typedId");
        IGNORED_ATTRIBUTES.add("version");
        IGNORED_ATTRIBUTES.add("createDate");
        IGNORED_ATTRIBUTES.add("createdBy");
        IGNORED_ATTRIBUTES.add("errors");
        IGNORED_ATTRIBUTES.add("diskFolder");
    }

    /**
     * Standard Json serialization/deserialization
     * @return ObjectMapper configured
     */
    public static ObjectMapper getObjectMapper() {

        // Builds a new mapper on every call, so a caller may reconfigure it without affecting
        // others. Abstract Map targets deserialize as BaseMap and null values are omitted. Floats
        // read as BigDecimal and integers as Long. Unknown properties are skipped and unknown enum
        // names become null.
        return new ObjectMapper()
                .registerModule(new SimpleModule().addAbstractTypeMapping(Map.class, BaseMap.class))
                .setSerializationInclusion(JsonInclude.Include.NON_NULL)
                .enable(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY)
                .enable(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS)
                .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                .enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL)
                .enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS)
                .enable(DeserializationFeature.USE_LONG_FOR_INTS)
                .enable(SerializationFeature.INDENT_OUTPUT);

    }

    /**
     * Sets no inclusion rule and no Map mapping, so null values are written out. Floats and
     * integers read with Jackson's default types, while ordering matches getObjectMapper.
     */
    public static ObjectMapper getObjectMapperWithEmptyMaps() {

        return new ObjectMapper()
                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                .enable(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY)
                .enable(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS)
                .enable(SerializationFeature.INDENT_OUTPUT);

    }

    public static String serializeToJSONAsString(Object object) throws JsonProcessingException {

        ObjectMapper objectMapper = getObjectMapperWithEmptyMaps();

        // Matches by property name alone, so a field called version or errors is dropped in nested
        // objects too.
        SimpleBeanPropertyFilter filter = SimpleBeanPropertyFilter.serializeAllExcept(IGNORED_ATTRIBUTES);
        SimpleFilterProvider filterProvider = new SimpleFilterProvider().addFilter(FilterOutIgnoredFieldsInstrospector.FILTER_ID, filter);
        // The introspector gives every bean the FILTER_ID that the provider registers, so both
        // must use the same id for the filter to take effect.
        objectMapper = objectMapper.setAnnotationIntrospector(new FilterOutIgnoredFieldsInstrospector());

        return objectMapper
                .writer(filterProvider)
                .writeValueAsString(object);
    }


    /**
     * Parses the text before the first dot, so "123.P" splits into "123" and "P" and gives 123.
     * Text with no dot is parsed whole, and non-numeric text throws NumberFormatException.
     */
    public static long convertTypedIdToId(String typedId) {

        String[] pieces = typedId.split("\\.");
        return Long.parseLong(pieces[0]);
    }

    public static String convertTypedIdToTypeCode(String typedId) {

        // In "123.P" the dot is at index 3, so the result starts at 4 and is "P". With no dot,
        // indexOf returns -1, the start is 0 and the whole string comes back.
        return typedId.substring(typedId.indexOf('.') + 1);

    }

    // applies the ignored-attributes filter to every bean
    private static class FilterOutIgnoredFieldsInstrospector extends JacksonAnnotationIntrospector {

        public static final String FILTER_ID = "FILTER_OUT_IGNORED_FIELDS";

        @Override
        public Object findFilterId(Annotated ac) {
            // Any filter id named on the class itself is replaced by this one id.
            return FILTER_ID;
        }
    }

    /**
     * Checks the parent folder's name first, and the file's own name only when no folder case
     * matches. For example, a file named ProductAttribute inside a CalculationLogic folder yields
     * the calculation logic descriptor. A null file, a parentless file, or no match returns null.
     */
    public static TypeDescriptor getTypeDescriptorFor(VirtualFile file) {

        if (file == null) return null;

        VirtualFile parentLevel1 = file.getParent();
        if (parentLevel1 != null) {

            switch (parentLevel1.getName()) {

            case "ProductExtension": {
                return TransformProductExtension.DESCRIPTOR;
            }
            case "CustomerExtension": {
                return TransformCustomerExtension.DESCRIPTOR;
            }
            case "PricingParameter": {
                return TransformPricingParameter.DESCRIPTOR;
            }
            case "CalculationLogic": {
                return TransformCalculationLogic.DESCRIPTOR;
            }
            case "WorkflowFormula": {
                return TransformWorkflowFormula.DESCRIPTOR;
            }
            case "PublishingTemplate": {
                return TransformPublishingTemplate.DESCRIPTOR;
            }
            }

            // Reached only when no folder case matched, so a file without a parent never gets here
            // even if its name would match.
            switch (file.getName()) {

            case "ProductAttribute": {
                return TransformProductAttribute.DESCRIPTOR;
            }

            case "CustomerAttribute": {
                return TransformCustomerAttribute.DESCRIPTOR;
            }

            case "PublishingTemplate": {
                return TransformPublishingTemplate.DESCRIPTOR;
            }
            }
        }

        return null;
    }

}
