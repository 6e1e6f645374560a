/*
 * Static helpers that build Jackson ObjectMapper instances with fixed settings and serialize
 * objects to JSON without bookkeeping properties. They also split typed ids and pick a type
 * descriptor from where a file sits in the folder tree. Each mapper factory builds a new mapper on
 * every call, so a caller can reconfigure the one it gets without affecting others.
 * serializeToJSONAsString combines the IGNORED_ATTRIBUTES set with a filter id that a custom
 * introspector assigns to every type.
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
import net.galsazo.pckg.transform.TransformModelClass;
import net.galsazo.pckg.transform.TransformPricingParameter;
import net.galsazo.pckg.transform.TransformProductAttribute;
import net.galsazo.pckg.transform.TransformProductExtension;
import net.galsazo.pckg.transform.TransformPublishingTemplate;
import net.galsazo.pckg.transform.TransformSellerAttribute;
import net.galsazo.pckg.transform.TransformWorkflowFormula;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.restapiclient.model.BaseMap;

public class Utils {
    /**
     * Private, so the class holds only static helpers and is never instantiated.
     */
    private Utils() {
    }

    /**
     * Property names dropped from the output of serializeToJSONAsString. The static block fills
     * the set once, and afterwards it is only read.
     */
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

    public static ObjectMapper getObjectMapper() {

        // Sorted properties and map keys plus indented output give a stable text layout. Map
        // targets deserialize as BaseMap, nulls are left out, unknown properties are ignored,
        // unknown enum values become null, and JSON numbers are read as BigDecimal or Long.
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
                .enable(SerializationFeature.INDENT_OUTPUT)
                ;
    }

    /**
     * As {@link #getObjectMapper()}, but properties and map entries keep the order they come in.
     */
    public static ObjectMapper getObjectMapperUnsorted() {
        // Starts from a fresh mapper, so disabling the two sort features here does not affect
        // mappers returned elsewhere.
        return getObjectMapper()
                .disable(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY)
                .disable(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS);
    }

    /**
     * Object mapper with sorted properties and map keys that does not exclude null values.
     */
    public static ObjectMapper getObjectMapperWithEmptyMaps() {

        // Unlike getObjectMapper, this applies no BaseMap mapping and no number or enum settings,
        // so maps and numbers deserialize with Jackson defaults.
        return new ObjectMapper()
                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                .enable(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY)
                .enable(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS)
                .enable(SerializationFeature.INDENT_OUTPUT)
                ;
    }

    /** @return JSON representation of the object, but ignoring some properties like typedId, diskFolder, etc.  */
    public static String serializeToJSONAsString(Object object) throws JsonProcessingException {

        ObjectMapper objectMapper = Utils.getObjectMapperWithEmptyMaps();
        // serializeAllExcept drops exactly the names in IGNORED_ATTRIBUTES from each bean the
        // filter is applied to.
        SimpleBeanPropertyFilter filter = SimpleBeanPropertyFilter.serializeAllExcept(IGNORED_ATTRIBUTES);
        // This id must equal FilterOutIgnoredFieldsInstrospector.FILTER_ID, because the
        // introspector hands that id to every class and the provider has to resolve it to this
        // filter.
        SimpleFilterProvider filterProvider = new SimpleFilterProvider().addFilter("FILTER_OUT_IGNORED_FIELDS", filter);

        // The replacement is a subclass of the default introspector, so the usual Jackson
        // annotations keep working while the filter id is added.
        objectMapper = objectMapper.setAnnotationIntrospector(new FilterOutIgnoredFieldsInstrospector());

        return objectMapper.writer(filterProvider).writeValueAsString(object);
    }

    public static long convertTypedIdToId(String typedId) {
        // The dot is escaped because split takes a regular expression. The part before the first
        // dot is parsed, so "123.P" gives 123. A value with no dot is parsed whole, and a
        // non-numeric start raises NumberFormatException.
        String[] pieces = typedId.split("\\.");
        return Long.parseLong(pieces[0]);
    }

    public static String convertTypedIdToTypeCode(String typedId) {
        // Takes everything after the first dot, so "123.P" gives "P". With no dot, indexOf returns
        // -1 and the whole string comes back.
        return typedId.substring(typedId.indexOf('.') + 1);
    }

    private static class FilterOutIgnoredFieldsInstrospector extends JacksonAnnotationIntrospector {
        public static final String FILTER_ID = "FILTER_OUT_IGNORED_FIELDS";

        /**
         * Returns the same id for every annotated element, so the filter applies to all serialized
         * beans without any class declaring a filter annotation.
         */
        public Object findFilterId(Annotated annotated) {
            return FILTER_ID;
        }
    }

    /**
     * Returns the descriptor for the VirtualFile based on the location of the file
     */
    public static TypeDescriptor getTypeDescriptorFor(VirtualFile file) {
        if (file == null) {
            return null;
        }

        // Folder rules come first: a file inside one of the folders below gets that folder's
        // descriptor whatever its own name is, for example any file under CalculationLogic.
        VirtualFile parentLevel1 = file.getParent();
        if (parentLevel1 != null) {

            switch (parentLevel1.getName()) {
                case "ProductExtension":
                    return TransformProductExtension.DESCRIPTOR;
                case "CustomerExtension":
                    return TransformCustomerExtension.DESCRIPTOR;
                case "PricingParameter":
                    return TransformPricingParameter.DESCRIPTOR;
                case "CalculationLogic":
                    return TransformCalculationLogic.DESCRIPTOR;
                case "WorkflowFormula":
                    return TransformWorkflowFormula.DESCRIPTOR;
                case "PublishingTemplate":
                    return TransformPublishingTemplate.DESCRIPTOR;
                default:
                    // continue below for level 2
                    break;
            }

            // Otherwise the file's own name decides, as for an entry named ProductAttribute. A
            // file with no parent never reaches this check.
            switch (file.getName()) {
                case "ProductAttribute":
                    return TransformProductAttribute.DESCRIPTOR;
                case "CustomerAttribute":
                    return TransformCustomerAttribute.DESCRIPTOR;
                case "SellerAttribute":
                    return TransformSellerAttribute.DESCRIPTOR;
                // PublishingTemplate matches both as the parent folder and as the entry itself,
                // and gives the same descriptor either way.
                case "PublishingTemplate":
                    return TransformPublishingTemplate.DESCRIPTOR;
                case "ModelClass":
                    return TransformModelClass.DESCRIPTOR;
            }
        }

        // Reached when the file has no parent or neither its folder name nor its own name matches.
        return null;
    }
}
