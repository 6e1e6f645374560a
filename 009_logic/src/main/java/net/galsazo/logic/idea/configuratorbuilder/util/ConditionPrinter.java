/*
 * Renders a Condition tree as one line of readable text, such as (a op "1" AND NOT(b op "2")). The
 * two public entry points recurse through logical conditions: AND and OR join their children and
 * bracket groups of more than one, NOT wraps its single child, and each leaf becomes field,
 * lowercase operator text and value. In verbose mode, node references are resolved through the
 * configuration to node labels, and field names are resolved through an attribute lookup and the
 * metadata cache to field descriptions. Otherwise references print their own toString and fields
 * print their raw names.
 */
package net.galsazo.logic.idea.configuratorbuilder.util;

import com.intellij.openapi.util.text.StringUtil;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.idea.configuratorbuilder.domain.Configuration;
import net.galsazo.logic.idea.configuratorbuilder.domain.Node;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.AttributeLookup;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.HasAttributeLookup;
import net.galsazo.logic.idea.configuratorbuilder.domain.rule.Condition;
import net.galsazo.logic.idea.configuratorbuilder.domain.rule.Operator;
import net.galsazo.logic.idea.configuratorbuilder.ui.model.FieldInfo;

public final class ConditionPrinter {

    /**
     * Used only by fieldToString to fetch the field metadata that names are matched against.
     */
    private final MetadataCache cache;
    /**
     * Searched by path whenever a node reference is printed with labels.
     */
    private final net.galsazo.logic.idea.configuratorbuilder.domain.Configuration configuration;
    /**
     * Describes the type and target of this condition's own fields; when null, leaf fields print
     * raw names even in verbose mode.
     */
    private final AttributeLookup context;

    private ConditionPrinter(MetadataCache cache, net.galsazo.logic.idea.configuratorbuilder.domain.Configuration configuration,
                             AttributeLookup context) {
        this.cache = cache;
        this.configuration = configuration;
        this.context = context;
    }

    /**
     * Each call builds a new printer, and nothing is cached between calls.
     */
    public static ConditionPrinter getInstance(
            MetadataCache cache,
            net.galsazo.logic.idea.configuratorbuilder.domain.Configuration configuration,
            AttributeLookup context) {

        return new ConditionPrinter(cache, configuration, context);
    }

    /**
     * ifNull is returned for a null condition and is also used for any null child nested inside a
     * logical condition.
     */
    public final String toStringVerbose(Condition condition, String ifNull) {
        return toString(condition, ifNull, true);
    }

    public final String toString(Condition condition, String ifNull) {
        return toString(condition, ifNull, false);
    }

    /**
     * A null result is appended by the caller's StringBuilder as the text null.
     */
    protected String transformField(Object object, boolean showLabels) {
        if (object == null) {
            return null;
        } else if (object instanceof Condition.NodeReference) {
            return referenceToString((Condition.NodeReference) object, showLabels);
        } else {
            // Apart from references, fields are expected to be plain names; the assertion only
            // runs when assertions are enabled.
            assert object instanceof String;
            if (context != null && showLabels) {
                return fieldToString((String) object, context);
            } else {
                return object.toString();
            }
        }
    }

    protected String transformOperator(Operator operator) {
        // A null operator yields null, but the leaf branch below calls isUnary on the operator, so
        // leaf conditions need one.
        return operator != null ? operator.getText().toLowerCase() : null;
    }

    /**
     * Plain values are always quoted, so 5 prints as "5", while node references stay unquoted.
     */
    protected String transformValue(Object object, boolean showLabels) {
        if (object == null) {
            return null;
        } else if (object instanceof Condition.NodeReference) {
            return referenceToString((Condition.NodeReference) object, showLabels);
        } else {
            return "\"" + object.toString() + "\"";
        }
    }

    private String toString(Condition condition, String ifNull, boolean verbose) {
        if (condition == null) {
            return ifNull;
        }

        Operator operator = condition.getOperator();
        if (condition.isLogical()) {
            // The stream is lazy and is consumed exactly once by whichever operator branch is
            // taken.
            Stream<String> stringStream = condition.getConditions()
                    .stream()
                    .map(c -> toString(c, ifNull, verbose));

            if (operator == Operator.AND) {
                return joinAndWrapIfNeccessary(stringStream, " AND ");
            } else if (operator == Operator.OR) {
                return joinAndWrapIfNeccessary(stringStream, " OR ");
            } else if (operator == Operator.NOT) {
                //NOT condition always has just one child condition
                return "NOT(" + stringStream.findAny().orElseThrow() + ")";
            } else {
                // Any other operator on a logical condition is rejected.
                throw new IllegalArgumentException("Unsupported operator");
            }
        } else {
            StringBuilder text = new StringBuilder();
            //here can be condition field or field reference
            text.append(transformField(condition.isFieldReference() ? condition.getFieldRef() : condition.getField(), verbose));

            //operator always exists
            text.append(" ").append(transformOperator(operator));

            //unary operator has no value
            if (!operator.isUnary()) {
                // The verbose flag doubles as showLabels, so references and fields resolve labels
                // only in verbose output.
                text.append(" ").append(transformValue(condition.isValueReference() ? condition.getValueRef() : condition.getValue(), verbose));
            }

            return text.toString();
        }
    }

    /**
     * For example, ["a", "b"] with " AND " gives "(a AND b)". A single item is returned without
     * brackets, and an empty list gives an empty string.
     */
    private String joinAndWrapIfNeccessary(Stream<String> stream, String delimiter) {
        List<String> items = stream.collect(Collectors.toList());
        //when more then one item in collection, wrap with brackets
        if (items.size() > 1) {
            return "(" + String.join(delimiter, items) + ")";
        } else {
            return String.join(delimiter, items);
        }
    }

    private String referenceToString(Condition.NodeReference reference, boolean showLabels) {
        if (reference == null) {
            return null;
        } else if (!showLabels) {
            return reference.toString();
        } else {
            // The node is looked up by the reference's path; if no node matches, the output falls
            // back to the reference's own toString.
            Optional<Node> nodeOrNull = this.configuration.findNodeByPath(reference.getPath());

            if (nodeOrNull.isPresent()) {
                Node referencedNode = nodeOrNull.get();
                String property = reference.getProperty();
                String nodeLabel = referencedNode.getLabel();

                //in case of empty label (user has not typed any label yet)
                if (StringUtil.isEmpty(nodeLabel)) {
                    nodeLabel = "<n/a>";
                }
                // For example, a node labelled Size with property color prints as " →Size[...]",
                // where the bracketed text is the description resolved for color.
                String label = " →" + nodeLabel;

                if (property != null) {
                    // The property is resolved against the referenced node's lookup, not the
                    // printer's context; nodes without a lookup print the raw property name.
                    String field = fieldToString(property, referencedNode instanceof HasAttributeLookup ? ((HasAttributeLookup) referencedNode).getLookup() : null);
                    return label + "[" + field + "]";
                } else {
                    return label;
                }
            } else {
                return reference.toString();
            }
        }
    }

    /**
     * Fetches the field list for the lookup's type code and target name and returns the
     * toString(false) text of the first field whose name matches. Unknown names, and a null
     * lookup, return the name unchanged; a metadata client error also ends here, because the
     * helper returns an empty list.
     */
    private String fieldToString(String fieldName, AttributeLookup lookup) {
        if (lookup != null) {
            TypeCode typeCode = lookup.getTypeCode();
            String targetName = lookup.getTargetName();

            List<FieldInfo> fields = MetadataHelper.getObjectOrExtensionMeta(cache, typeCode, targetName);
            Optional<FieldInfo> field = fields.stream().filter(f -> f.getName().equals(fieldName)).findFirst();
            if (field.isPresent()) {
                return field.get().toString(false);
            } else {
                return fieldName;
            }
        } else {
            return fieldName;
        }
    }
}
