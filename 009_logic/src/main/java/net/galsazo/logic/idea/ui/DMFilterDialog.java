/*
 * A filter builder dialog for one datamart source. Each line picks a column from the datamart's
 * fields, an operator and a value, and getResult serializes all lines into an AdvancedCriteria
 * JSON string. With a dimension filter map, one line per entry is created with its column and
 * operator locked to equals, and left-side actions are hidden; otherwise a single blank, editable
 * line is shown. setContent loads either a single fieldName/value criterion or an
 * operator/criteria object back into lines. Column names are fetched from metadata once and cached
 * in columnNames.
 */
package net.galsazo.logic.idea.ui;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.Action;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.model.PairedItem;
import net.galsazo.logic.idea.metadata.MetadataComponent;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.model.BaseMap;
import net.galsazo.logic.idea.forms.components.FilterLine;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

public class DMFilterDialog extends FilterDialog {

    private static final Logger log = Logger.getInstance(DMFilterDialog.class);

    private String dmSourceName = null;

    private Module module;

    private Map dimensionFilter;

    public DMFilterDialog(Partition partition, Module module, String dmSourceName, Map dimensionFilter) {
        super(partition, TypeCode.DMDATAMART,false);
        setTitle(dmSourceName +" Filter Builder Picker");

        this.dmSourceName = dmSourceName;
        this.module = module;
        this.dimensionFilter = dimensionFilter;
        setLines(new ArrayList<>());
        if (dimensionFilter == null || dimensionFilter.isEmpty()) {
            FilterLine fl = newFilterLine();
            fl.setColumnNames(getColumnNames(typeCode));
        } else {
            // Each map entry becomes one locked line, in the map's iteration order.
            dimensionFilter.entrySet().stream().forEach(this::populateDefaultFilterLines);
            FilterLine fl = getLineAt(0, FilterLine.class);
            // The first line's join operator governs the whole criteria in getResult, and it is
            // disabled here so the locked filter cannot be rejoined.
            fl.setJoinOperatorEnabled(false);
        }

        repaintDialog();
    }

    @Override
    protected List<PairedItem> getColumnNames(TypeCode typeCode) {
        // Returns an empty list without caching while dmSourceName is unset, so a later call made
        // with the name set still fetches.
        if (dmSourceName == null)
            return Collections.EMPTY_LIST;

        // The typeCode argument is not used; the first successful fetch is cached and reused.
        if (columnNames == null) {
            columnNames = getDataMartColumnNames(dmSourceName);
        }

        return columnNames;
    }

    private List<PairedItem> getDataMartColumnNames(String sourceName) {
        try {
            // Each entry of the datamart's "fields" list becomes a PairedItem built from its
            // "label" and "name" entries, in that order.
            BaseMap datamart = MetadataComponent.getInstance(module).getMetadataInstance(partition).getMetasDatamartBySourceName(TypeCode.DMDATAMART, sourceName);
            List<Map> fields = (List<Map>) datamart.get("fields");
            List<PairedItem> l = new ArrayList<>();
            if (fields != null) {
               fields.stream().forEach(it -> l.add(PairedItem.getInstance(it.get("label"), it.get("name"))));
            }
            return (l);
        } catch (PfxClientException e) {
            return (new ArrayList<>());
        }
    }

    @Override
    protected FilterLine newFilterLine() {
        // Every new line is wired for removal and join-operator changes, then appended to both the
        // panel and the lines list so the two stay in step.
        FilterLine fl = new FilterLine();
        fl.setColumnNames(getColumnNames(typeCode));
        fl.addActionListenerRemoveLine(e -> removeLine(e));
        fl.addItemListener(e -> joinOperatorChanged());
        getLinesPanel().add(fl.getMainPanel());
        getLines().add(fl);
        return fl;
    }

    /**
     * Builds an AdvancedCriteria with one criterion per line, joined by the join operator of the
     * first line.
     */
    @Override
    public String getResult() {
        StringBuilder sb = new StringBuilder();

        JsonNodeFactory nodeFactory = JsonNodeFactory.instance;
        ObjectNode node = new ObjectNode(nodeFactory);
        // This parent node only creates the array; the array is then attached to node under
        // "criteria".
        ObjectNode criteriaNodeParent = new ObjectNode(nodeFactory);
        ArrayNode array = criteriaNodeParent.putArray("criteria");

        for (DialogLine dl : getLines()) {
            FilterLine fl = (FilterLine) dl;
            ObjectNode criteriaNode = processConditionLine(nodeFactory, fl);
            array.add(criteriaNode);
        }

        // The operator value comes from JOIN_OPERATOR_LIST using the first line's key, which
        // requires at least one line. The output shape is {"operator": ..., "_constructor":
        // "AdvancedCriteria", "criteria": [...]}.
        node.put("operator", (String) FilterLine.JOIN_OPERATOR_LIST.get(getLineAt(0, FilterLine.class).getJoinOperatorKey()));
        node.put("_constructor", "AdvancedCriteria");
        node.set("criteria", array);
        // If serialization fails, a warning is logged and an empty string is returned.
        try {
            sb.append(new ObjectMapper().writeValueAsString(node));
        } catch (JsonProcessingException jpe) {
            log.warn("Unable to convert JSON to string", jpe);
            jpe.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    void setContent(Object content) {
        // Non-string or blank content leaves the existing lines unchanged.
        if (content instanceof String && StringUtils.trimToNull((String) content) != null) {
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                ObjectNode node = objectMapper.readValue((String) content, ObjectNode.class);
                // Lines stay editable only when no dimension filter was given.
                boolean active = MapUtils.isEmpty(dimensionFilter);
                if (node.get("fieldName") != null) {
                    FilterLine fl = getLineAt(0, FilterLine.class);
                    fl.setJoinOperatorSelectedItem("And");
                    String fieldName = node.get("fieldName").textValue();
                    fl.setColumnSelectedItem(findColumnItemByKey(fieldName));
                    fl.setConditionValueText(node.get("value").textValue());
                    fl.setOperatorSelectedItem("equals");
                    fl.setColumnEnabled(active);
                    fl.setOperatorEnabled(active);
                    fl.setRemoveLineButtonVisible(active);
                    fl.setJoinOperatorEnabled(active);
                } else {
                    // Compound form: the existing lines are discarded and rebuilt from the
                    // criteria array. The join operator is restored only when the array is
                    // non-empty.
                    JsonNode operator = node.get("operator");
                    if (operator != null) {
                        ArrayNode criteria = (ArrayNode) node.get("criteria");
                        if (criteria != null) {
                            // The panel and the list are both cleared so no stale line survives in
                            // either one.
                            getLinesPanel().removeAll();
                            this.getLines().clear();
                            criteria.iterator().forEachRemaining(this::parseCriteriaLine);
                            if (criteria.size() > 0) {
                                FilterLine fl = getLineAt(0, FilterLine.class);
                                fl.setJoinOperatorSelectedItem(findJoinOperatorItemByKey(operator.textValue()));
                                fl.setJoinOperatorEnabled(active);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                log.warn("Unable to convert string to JSON", e);
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void parseCriteriaLine(JsonNode it) {
        FilterLine filterLine = addLine();
        filterLine.setColumnEnabled(true);
        filterLine.setOperatorEnabled(true);
        filterLine.setColumnSelectedItem(findColumnItemByKey(it.get("fieldName").textValue()));
        // The operator key is mapped to its label in OPERATOR_LIST; an unknown key yields an empty
        // label.
        String conditionOperator = it.path("operator").textValue();
        Optional<PairedItem> operatorLabelOptional = Arrays.stream(FilterLine.OPERATOR_LIST)
                .filter(item -> item.getKey().equals(conditionOperator)).findFirst();
        String operatorLabel = operatorLabelOptional.orElse(PairedItem.getInstance("", "")).getValue().toString();
        filterLine.setOperatorSelectedItem(operatorLabel);
        // Range operators carry "start" and "end" instead of "value", which fill the two value
        // fields.
        if (conditionOperator.equals("between") || conditionOperator.equals("betweenInclusive")) {
            filterLine.setConditionValueText(it.path("start").textValue());
            filterLine.setConditionValue2Text(it.path("end").textValue());
        } else if (it.path("value").isArray()) {
            List<String> values = new ArrayList<>();
            it.path("value").forEach(v -> values.add(v.asText()));
            filterLine.setConditionValueText(String.join(",", values));
        } else {
            filterLine.setConditionValueText(it.path("value").textValue());
        }
        // The line is locked only after its values are set, and only when a dimension filter is
        // present.
        boolean active = MapUtils.isEmpty(dimensionFilter);
        filterLine.setColumnEnabled(active);
        filterLine.setOperatorEnabled(active);
        filterLine.setRemoveLineButtonVisible(active);
    }

    @Override
    protected Action[] createLeftSideActions() {
        // With a dimension filter present, no left-side actions are offered.
        if (dimensionFilter == null || dimensionFilter.isEmpty()) {
            return super.createLeftSideActions();
        } else {
            return new Action[0];
        }
    }

    private void populateDefaultFilterLines(Object entry) {
        // Anything that is not a Map.Entry is skipped without creating a line.
        if (entry instanceof Map.Entry) {
            Map.Entry entryItem = (Map.Entry) entry;
            FilterLine line = newFilterLine();
            line.setColumnSelectedItem(findColumnItemByKey(entryItem.getKey().toString()));
            line.setColumnEnabled(false);
            line.setOperatorSelectedItem("equals");
            line.setOperatorEnabled(false);
            line.setColumnSelectedItem(findColumnItemByKey(entryItem.getKey().toString()));
            line.setRemoveLineButtonVisible(false);
            Object item = entryItem.getValue();
            // A null entry value leaves the condition text as the new line created it.
            if (item != null) {
                line.setConditionValueText(entryItem.getValue().toString());
            }
        }
    }
}
