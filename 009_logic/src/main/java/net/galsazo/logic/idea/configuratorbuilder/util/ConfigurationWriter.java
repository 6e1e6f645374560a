/*
 * Converts configuration domain objects to and from JSON with Jackson and derives Groovy literal
 * text from that JSON. Each serialization builds a fresh mapper that omits empty values and
 * formats dates without a zone. Node properties use a second mapper: it keeps only fields
 * annotated with NodeProperty, through the filter registered as NodeFilter, and ignores Jackson
 * ignore markers. Groovy text comes from swapping JSON braces for brackets and double quotes for
 * single quotes.
 */
package net.galsazo.logic.idea.configuratorbuilder.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.databind.ser.FilterProvider;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import net.galsazo.logic.idea.configuratorbuilder.domain.Configuration;
import net.galsazo.logic.idea.configuratorbuilder.domain.Node;
import net.galsazo.logic.idea.configuratorbuilder.domain.NodeProperty;
import net.galsazo.logic.idea.configuratorbuilder.domain.rule.Condition;

public class ConfigurationWriter {

    /**
     * A new mapper is created on every call, so no configuration is shared between calls.
     */
    public static String toJsonPretty(Object object) throws JsonProcessingException {
        return createDefaultObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(object);
    }

    public static String toJson(Object object) throws JsonProcessingException {
        return createDefaultObjectMapper().writeValueAsString(object);
    }

    /**
     * Reads with a plain ObjectMapper, without the NON_EMPTY or date format settings used when
     * writing.
     */
    public static Configuration fromJson(String json) throws JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.readerFor(Configuration.class)
                .readValue(json);
    }

    public static String conditionToGroovyList(Condition condition) throws JsonProcessingException {
        return jsonToGroovySyntax(toJson(condition));
    }

    public static String nodePropertiesToGroovyMap(Node node) throws JsonProcessingException {
        return jsonToGroovySyntax(createNodePropertyObjectMapper(node).writeValueAsString(node));
    }

    /**
     * For example, {"a":"b"} becomes ['a':'b']. The replacement hits every brace and double quote
     * in the text.
     */
    public static String jsonToGroovySyntax(String json) {
        return json
                .replaceAll("\\{", "[")
                .replaceAll("}", "]")
                .replaceAll("\"", "'");
    }

    /**
     * Field names are collected from superclass fields first, then subclass fields. The
     * LinkedHashSet keeps that order and stores a name declared on several levels only once.
     */
    public static Set<String> findNodeProperties(Object obj) {
        List<Field> allFields = new LinkedList<>();
        getAllFields(allFields, obj.getClass());

        Set<String> annotatedFields = new LinkedHashSet<>();
        for (Field field : allFields) {
            if (field.isAnnotationPresent(NodeProperty.class)) {
                annotatedFields.add(field.getName());
            }
        }

        return annotatedFields;
    }

    /**
     * Recursion stops at Object, and each class appends its fields after its parents' fields.
     */
    private static List<Field> getAllFields(List<Field> fields, Class<?> type) {
        if (type.getSuperclass() != null && type.getSuperclass() != Object.class) {
            getAllFields(fields, type.getSuperclass());
        }
        fields.addAll(Arrays.asList(type.getDeclaredFields()));
        return fields;
    }

    private static ObjectMapper createNodePropertyObjectMapper(Node node) {
        ObjectMapper mapper = createDefaultObjectMapper();

        // Only these names survive the filter; every other property of the node is dropped from
        // the output.
        Set<String> nodeProperties = findNodeProperties(node);

        //exclude fields and properties by filter in case of NodeProperty annotation is given
        FilterProvider filterProvider = new SimpleFilterProvider()
                .addFilter("NodeFilter", SimpleBeanPropertyFilter.filterOutAllExcept(nodeProperties));

        mapper.setFilterProvider(filterProvider);

        //do not honour ignore markers such as @JsonIgnore
        mapper.setAnnotationIntrospector(new JacksonAnnotationIntrospector() {
            // Returning false lets a field that carries @JsonIgnore still be written when the
            // NodeProperty filter keeps it.
            @Override
            public boolean hasIgnoreMarker(final AnnotatedMember m) {
                return false;
            }
        });

        return mapper;
    }

    private static ObjectMapper createDefaultObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();
        // NON_EMPTY drops nulls as well as empty strings, collections and maps.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
        // The pattern has no zone, so dates are formatted in the formatter's default time zone.
        mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));

        return mapper;
    }
}
