/*
 * Builds and parses the same filter JSON as its parent dialog, but with plain field keys instead
 * of type-prefixed ones, and puts the criteria block at the top level instead of nesting it.
 * getResult turns the dialog's filter lines into a JSON string, and setContent turns such a string
 * back into lines. The per-line conversion, the column and join-operator lookups and the line
 * rebuilding all come from FilterDialog.
 */
package net.galsazo.logic.idea.ui;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.model.PairedItem;

import org.apache.commons.lang3.StringUtils;

public class FilterBuilderFilterDialog extends FilterDialog {
    private static final Logger log = Logger.getInstance(FilterBuilderFilterDialog.class);

    public FilterBuilderFilterDialog(Partition partition, TypeCode typeCode, boolean addLine) {
        super(partition, typeCode, addLine);
        // The parent constructor has already set its own "Group Filter Picker" title, so this call
        // replaces it.
        setTitle(typeCode.name() + " Filter Picker");
    }

    @Override
    //@formatter:off
    public String getResult() {
        StringBuilder sb = new StringBuilder();
        JsonNodeFactory nodeFactory = JsonNodeFactory.instance;

        ObjectNode node = new ObjectNode(nodeFactory);
        FilterLine filterLine = getLineAt(0, FilterLine.class);
        // A lone "equals" line becomes a flat object such as
        // {"fieldName":"f","operator":"equals","value":"v"}; any other shape takes the criteria
        // branch.
        if (getLines().size() == 1 && "equals".equals(filterLine.getOperatorKey())) {
            PairedItem item = (PairedItem) filterLine.getColumnSelectedItem();
            assert item != null;
            // The selected column's value is the field name. Unlike the parent, no label key is
            // written here.
            node.put("fieldName", item.getValue().toString());
            node.put("operator", filterLine.getOperatorKey());
            node.put("value", filterLine.getConditionValueText());
        } else {
            // Each line adds one entry to the criteria array, built by the parent's
            // processConditionLine.
            ArrayNode array = node.putArray("criteria");
            for (DialogLine dl : getLines()) {
                FilterLine fl = (FilterLine) dl;
                ObjectNode criteriaNode = processConditionLine(nodeFactory, fl);
                array.add(criteriaNode);
            }
            node.put("operator", (String) FilterLine.JOIN_OPERATOR_LIST.get(filterLine.getJoinOperatorKey()));
            node.put("_constructor", "AdvancedCriteria");
        }

        try {
            sb.append(new ObjectMapper().writeValueAsString(node));
        }
        catch(JsonProcessingException jpe) {
            log.warn("Unable to convert JSON to string", jpe);
            jpe.printStackTrace();
        }
        // If serialization fails the builder is still empty, so the caller receives "" rather than
        // null.
        return sb.toString();
    }

    @Override
    void setContent(Object content) {
        // Null, non-string and blank content all leave the dialog's lines unchanged.
        if (content instanceof String && StringUtils.trimToNull((String) content) != null) {
            try {
                ObjectNode node = new ObjectMapper().readValue((String) content, ObjectNode.class);
                FilterLine fl;

                // A top-level fieldName marks the flat form written by getResult. It fills the
                // existing first line, so a line must already exist.
                if(node.get("fieldName") != null) {
                    // edge case: no FilterCriterias, just a single "element equals value"
                    fl = getLineAt(0, FilterLine.class);
                    fl.setJoinOperatorSelectedItem("And");
                    String fieldName = node.get("fieldName").textValue();
                    fl.setColumnSelectedItem(findColumnItemByKey(fieldName));
                    fl.setConditionValueText(node.get("value").textValue());
                    fl.setOperatorSelectedItem("equals");
                }
                else {
                    ArrayNode criteria = (ArrayNode) node.get("criteria");
                    if(criteria != null) {
                        JsonNode operator = node.get("operator");
                        // Both the panel and the line list are emptied, because parseCriteriaLine
                        // appends through addLine and would otherwise add to the old lines.
                        getLinesPanel().removeAll();
                        getLines().clear();
                        criteria.iterator().forEachRemaining(this::parseCriteriaLine);
                        fl = getLineAt(0, FilterLine.class);
                        // The stored join value is mapped back to its list key and applied to the
                        // first line once all criteria lines exist.
                        fl.setJoinOperatorSelectedItem(findJoinOperatorItemByKey(operator.textValue()));
                    }
                }
            }
            catch(IOException e) {
                log.warn("Unable to convert string to JSON", e);
                e.printStackTrace();
            }
        }
    }
    //@formatter:on

}
