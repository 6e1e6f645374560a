/*
 * Builds the colored label for a result tree node: the node's name, then " = " and its JSON value.
 * Before printing the value, it tries to read the JSON as a search Filter. If that works, the
 * filter is shown as operator, criteria count and filter text. Otherwise the raw JSON is shown,
 * colored by its kind through AttributesResolver. The ObjectMapper given to the constructor does
 * every JSON-to-Map and JSON-to-Filter conversion.
 */
package net.galsazo.logic.idea.ui.component;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.googlecode.genericdao.search.Filter;
import com.intellij.ide.highlighter.JavaHighlightingColors;
import com.intellij.ui.SimpleColoredText;
import com.intellij.xdebugger.impl.ui.XDebuggerUIConstants;

import java.util.Map;

import net.galsazo.logic.core.util.StringUtils;
import net.galsazo.logic.idea.ui.ResultViewerTreeNode;
import net.galsazo.service.impl.AdvancedFilterUtil;

public class TextPretifier {
    /**
     * This length is passed to StringUtils for both the raw JSON text and the filter text.
     */
    public static final int CHARACTER_LIMIT = 90;
    ObjectMapper mapper;

    public TextPretifier(ObjectMapper objectMapper) {
        this.mapper = objectMapper;
    }

    public SimpleColoredText getColoredText(ResultViewerTreeNode node) {
        String name = (String) node.getUserObject();
        JsonNode val = node.getValue();
        // The user object must be a String or the cast throws. The root name gets the
        // collecting-data highlight so it differs from child names.
        SimpleColoredText coloredText = new SimpleColoredText(name, node.isRoot() ? XDebuggerUIConstants.COLLECTING_DATA_HIGHLIGHT_ATTRIBUTES : XDebuggerUIConstants.VALUE_NAME_ATTRIBUTES);
        if (val != null) {
            coloredText.append(" = ", XDebuggerUIConstants.TYPE_ATTRIBUTES);
            Filter filter = resolveFilter(val);
            if (filter == null) {
                coloredText.append(StringUtils.replaceLastThreeCharactersWithinLimitWithDots(val.toString(), CHARACTER_LIMIT), AttributesResolver.resolve(node.getValue()));
            } else {
                appendColoredFilter(coloredText, val, filter);
            }
        }
        return coloredText;
    }

    private void appendColoredFilter(SimpleColoredText coloredText, JsonNode value, Filter filter) {
        coloredText.append("Filter: ", XDebuggerUIConstants.TYPE_ATTRIBUTES);
        JsonNode criteria = value.path("criteria");
        // A missing "operator" field yields an empty string rather than null, because path returns
        // a missing node. For example, operator "or" with three criteria renders as "Filter:
        // OR(3)", then a space and the filter text.
        String operator = value.path("operator").asText().toUpperCase();
        coloredText.append(operator, XDebuggerUIConstants.MODIFYING_VALUE_HIGHLIGHT_ATTRIBUTES);
        // The count appears only for more than one criterion. A missing "criteria" field has size
        // zero, so it adds nothing.
        if (criteria.size() > 1) coloredText.append("(" + criteria.size() + ")", XDebuggerUIConstants.MODIFYING_VALUE_HIGHLIGHT_ATTRIBUTES);
        coloredText.append(" " + StringUtils.replaceLastThreeCharactersWithinLimitWithDots(filter.toString(), CHARACTER_LIMIT), AttributesResolver.resolve(JavaHighlightingColors.STRING));
    }

    private Filter resolveFilter(JsonNode node) {
        try {
            if (!(node instanceof ObjectNode)) {
                return null;
            }
            // Only object nodes reach here, so arrays and scalars are never treated as filters.
            Map<String, ?> map = mapper.convertValue(node, Map.class);
            if (AdvancedFilterUtil.isAdvancedFilter(map)) {
                return AdvancedFilterUtil.buildFilterFromAdvancedCriterion(map, null);
            } else if (map.containsKey("property") && map.containsKey("operator")) {
                return mapper.convertValue(node, Filter.class);
            }
        } catch (IllegalArgumentException e) {
            // not a filter
        }
        return null;
    }
}
