package net.galsazo.logic.idea.ui;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.ValidationInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.core.model.PairedItem;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.logic.idea.forms.components.FilterLine;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

public class FilterDialog extends VariableLineDialog {

    private static final Logger log = Logger.getInstance(FilterDialog.class);
    /**
     * These four suffixes are appended to the lower-cased type code name to form the top-level
     * JSON keys.
     */
    private static final String FIELD_NAME = "FieldName";
    private static final String FIELD_LABEL = "FieldLabel";
    private static final String FIELD_VALUE = "FieldValue";
    private static final String FIELD_FILTER_CRITERIA = "FilterCriteria";

    protected TypeCode typeCode;
    private MetadataCache metadataCache;
    protected Partition partition;
    /**
     * Cached column list. It stays null until getColumnNames first loads metadata successfully.
     */
    protected List<PairedItem> columnNames = null;

    /**
     * The fields and the line list must be set before init() and newFilterLine(), because a new
     * line reads typeCode and the metadata cache to fill its column choices.
     */
    public FilterDialog(Partition partition, TypeCode typeCode, boolean addLine) {
        setTitle(typeCode.name() + " Group Filter Picker");
        this.typeCode = typeCode;
        this.partition = partition;
        setLines(new ArrayList<>());
        metadataCache = new MetadataCache(partition);
        init();
        if (addLine) {
            newFilterLine();
        }
        repaintDialog();
    }

    /**
     * Lazily builds the column list once and then reuses it; the typeCode argument is ignored
     * after the first successful load.
     */
    protected List<PairedItem> getColumnNames(TypeCode typeCode) {
        if (columnNames == null) {
            try {
                List<PairedItem> l = new ArrayList<>();
                Map map = metadataCache.getMetas(typeCode);

                // Only a TreeMap result is turned into items. Any other map type leaves the list
                // empty, and that empty list is still cached.
                if (map instanceof TreeMap) {
                    // @formatter:off
                    map.values().stream()
                        .sorted(Comparator.comparing(o -> Objects.toString(((Map) o).get("label"), "")))
                        .forEach(item -> {
                            if (item instanceof Map) {
                                Map<String, String> m = (Map<String, String>) item;
                                String fieldName = m.get("fieldName");
                                String label = m.get("label");
                                // A blank label falls back to the field name, so every item has
                                // text to show. Each item pairs the label as key with the field
                                // name as value.
                                if (StringUtils.trimToNull(label) == null) {
                                    label = fieldName;
                                }
                                l.add(PairedItem.getInstance(label, fieldName));
                            }
                        });
                    // @formatter:on
                }
                columnNames = l;
            }
            catch (PfxClientException e) {
                // On a client error an empty list is returned without caching it, so the next call
                // tries the metadata again.
                return new ArrayList<>();
            }
        }
        return columnNames;
    }

    /**
     * Creates and registers a line without repainting. Callers repaint, or rely on the
     * constructor's repaint.
     */
    protected FilterLine newFilterLine() {
        FilterLine fl = new FilterLine();
        fl.setColumnNames(getColumnNames(typeCode));
        fl.addActionListenerRemoveLine(e -> removeLine(e));
        fl.addItemListener(e -> joinOperatorChanged());
        getLinesPanel().add(fl.getMainPanel());
        getLines().add(fl);
        return fl;
    }

    @Override
    protected FilterLine addLine() {
        FilterLine fl = newFilterLine();
        fl.setJoinOperatorSelectedIndex(getLineAt(0, FilterLine.class).getJoinOperatorSelectedIndex());
        repaintDialog();
        return fl;
    }

    protected void joinOperatorChanged() {
        int selectedIndex = getLineAt(0, FilterLine.class).getJoinOperatorSelectedIndex();
        if (getLines().size() > 1) {
            for (int i = 1; i < getLines().size(); i++) {
                getLineAt(i, FilterLine.class).setJoinOperatorSelectedIndex(selectedIndex);
            }
        }
        repaintDialog();
    }

    @Override
    protected void repaintDialog() {
        // Only the first line shows the join selector. Its remove button is enabled only when at
        // least one other line would remain.
        if (!getLines().isEmpty()) {
            FilterLine fl0 = getLineAt(0, FilterLine.class);
            fl0.setJoinOperatorVisible(true);
            fl0.setRemoveLineButtonEnabled(getLines().size() > 1);
            if (getLines().size() > 1) {
                for (int i = 1; i < getLines().size(); i++) {
                    getLineAt(i, FilterLine.class).setJoinOperatorVisible(false);
                }
            }
        }
        super.repaintDialog();
    }

    @Override
    @Nullable
    protected ValidationInfo doValidate() {
        ValidationInfo validationInfo = super.doValidate();

        String message = null;

        for (DialogLine dialogLine : getLines()) {
            FilterLine fl = (FilterLine) dialogLine;

            // Every operator except notNull and isNull needs a first value. Messages from all
            // lines are joined with <br>, and the operator label is HTML-escaped.
            if (StringUtils.trimToNull(fl.getConditionValueText()) == null && !"notNull".equals(fl.getOperatorKey()) && !"isNull".equals(fl.getOperatorKey())) {
                message = StringUtils.trimToEmpty(message) + "Filter Condition Value cannot be empty for element \"" + fl.getColumnSelectedItem() + "\" and operator \"" + StringEscapeUtils.escapeHtml4(Objects.requireNonNull(fl.getOperatorSelectedItem()).toString()) + "\" <br>";
            }
            // Range operators also need the second, "to" value.
            if (StringUtils.trimToNull(fl.getConditionValue2Text()) == null && ("between".equals(fl.getOperatorKey()) || "betweenInclusive".equals(fl.getOperatorKey()))) {
                message = StringUtils.trimToEmpty(message) + "Filter Condition Value To cannot be empty for element \"" + fl.getColumnSelectedItem() + "\" and operator \"" + StringEscapeUtils.escapeHtml4(Objects.requireNonNull(fl.getOperatorSelectedItem()).toString()) + "\" <br>";
            }

        }

        // When any line failed, the built message replaces the result from the superclass.
        if (message != null) {
            validationInfo = new ValidationInfo(message);
        }

        return validationInfo;
    }

    //@formatter:off
    @Override
    public String getResult() {
        StringBuilder sb = new StringBuilder();
        JsonNodeFactory nodeFactory = JsonNodeFactory.instance;

        // For a type code named ABC the keys become abcFieldName, abcFieldLabel, abcFieldValue or
        // abcFilterCriteria.
        String prefix = typeCode.name().toLowerCase();
        ObjectNode node = new ObjectNode(nodeFactory);
        FilterLine filterLine = getLineAt(0, FilterLine.class);
        // The flat form is used only when there is exactly one line and its operator is "equals".
        // It stores the field name, the label and the value.
        if (getLines().size() == 1 && "equals".equals(filterLine.getOperatorKey())) {
            PairedItem item = (PairedItem) filterLine.getColumnSelectedItem();
            assert item != null;
            node.put(prefix + FIELD_NAME, item.getValue().toString());
            node.put(prefix + FIELD_LABEL, item.getKey().toString());
            node.put(prefix + FIELD_VALUE, filterLine.getConditionValueText());
        }
        else {
            ObjectNode criteriaNodeParent = new ObjectNode(nodeFactory);
            ArrayNode array = criteriaNodeParent.putArray("criteria");
            for (DialogLine dl : getLines()) {
                FilterLine fl = (FilterLine) dl;
                ObjectNode criteriaNode = processConditionLine(nodeFactory, fl);
                array.add(criteriaNode);
            }
            criteriaNodeParent.put("operator", (String) FilterLine.JOIN_OPERATOR_LIST.get(filterLine.getJoinOperatorKey()));
            criteriaNodeParent.put("_constructor", "AdvancedCriteria");
            node.set(prefix + FIELD_FILTER_CRITERIA, criteriaNodeParent);
        }
        try {
            sb.append(new ObjectMapper().writeValueAsString(node));
        }
        catch(JsonProcessingException jpe) {
            log.warn("Unable to convert JSON to string", jpe);
            jpe.printStackTrace();
        }
        // A serialization failure is logged and yields "".
        return sb.toString();
    }

    /**
     * Converts one line to a criterion object holding the field name and operator key, plus value
     * fields that depend on the operator.
     */
    protected ObjectNode processConditionLine(JsonNodeFactory nodeFactory, FilterLine fl) {
        ObjectNode criteriaNode = new ObjectNode(nodeFactory);
        criteriaNode.put("fieldName", fl.getColumnValue());
        String operatorKey = fl.getOperatorKey();
        criteriaNode.put("operator", operatorKey);
        String value = fl.getConditionValueText();
        // Range operators store start and end. Set operators store an array. All other operators
        // store a single value.
        switch(operatorKey) {
            case "between":
            case "betweenInclusive":
                criteriaNode.put("start", value);
                criteriaNode.put("end", fl.getConditionValue2Text());
                break;
            case "inSet":
            case "notInSet":
                prepareSetResult(criteriaNode, value);
                break;
            default:
                // A blank value is left out, so operators such as isNull produce no value key.
                if(StringUtils.trimToNull(value) != null) {
                    criteriaNode.put("value", value);
                }
                break;
        }
        return criteriaNode;
    }

    private void prepareSetResult(ObjectNode criteriaNode, String value) {
        if(StringUtils.trimToNull(value) != null) {
            ArrayNode an = criteriaNode.putArray("value");
            // The text is split on commas without trimming, so "a, b" gives ["a"," b"]. Blank text
            // writes no value key at all.
            String[] items = value.split(",");
            for(String singleItem : items) {
                an.add(singleItem);
            }
        }
    }

    @Override
    void setContent(Object content) {
        if (content instanceof String && StringUtils.trimToNull((String) content) != null) {
            try {
                ObjectNode node = new ObjectMapper().readValue((String) content, ObjectNode.class);
                FilterLine fl;
                String prefix = typeCode.name().toLowerCase();

                // The presence of the prefixed field-name key selects the flat single-equals form.
                // It fills the existing first line rather than adding one.
                if(node.get(prefix + FIELD_NAME) != null) {
                    // edge case: no FilterCriterias, just a single "element equals value"
                    fl = getLineAt(0, FilterLine.class);
                    fl.setJoinOperatorSelectedItem("And");
                    String fieldName = node.get(prefix + FIELD_NAME).textValue();
                    fl.setColumnSelectedItem(findColumnItemByKey(fieldName));
                    fl.setConditionValueText(node.get(prefix + FIELD_VALUE).textValue());
                    fl.setOperatorSelectedItem("equals");
                }
                else {
                    JsonNode jsonNode = node.get(prefix + FIELD_FILTER_CRITERIA);
                    if(jsonNode != null) {
                        ArrayNode criteria = (ArrayNode) jsonNode.get("criteria");
                        if(criteria != null) {
                            JsonNode operator = jsonNode.get("operator");
                            // Old lines are removed from both the panel and the list before
                            // parsing, because each parsed criterion is appended through addLine.
                            getLinesPanel().removeAll();
                            getLines().clear();
                            criteria.iterator().forEachRemaining(this::parseCriteriaLine);
                            fl = getLineAt(0, FilterLine.class);
                            fl.setJoinOperatorSelectedItem(findJoinOperatorItemByKey(operator.textValue()));
                        }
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

    protected PairedItem findColumnItemByKey(String key) {
        // Makes sure the column list is loaded before it is searched. A null key returns null.
        if (columnNames == null) {
            getColumnNames(typeCode);
        }
        if (key == null) {
            return null;
        }
        // Matches on the item's value, which is the field name, and returns the first match or
        // null.
        Optional<PairedItem> optionalPairedItem = getColumnNames(typeCode).stream().filter(it -> key.equals(it.getValue().toString())).findFirst();
        return optionalPairedItem.orElse(null);
    }

    protected String findJoinOperatorItemByKey(String key) {
        // Reverse lookup: finds the JOIN_OPERATOR_LIST entry whose value equals the stored string
        // and returns that entry's key, or null if none matches.
        Optional<Map.Entry> optionalPairedItem = FilterLine.JOIN_OPERATOR_LIST.entrySet().stream().filter(it -> key.equals(((Map.Entry) it).getValue().toString())).findFirst();
        return optionalPairedItem.map(entry -> entry.getKey().toString()).orElse(null);
    }

    protected void parseCriteriaLine(JsonNode it) {
        FilterLine filterLine = addLine();
        filterLine.setColumnSelectedItem(findColumnItemByKey(it.get("fieldName").textValue()));
        String conditionOperator = it.path("operator").textValue();
        // Finds the operator item whose key equals the stored operator and selects it by its
        // value. An unknown operator selects "".
        Optional<PairedItem> operatorLabelOptional = Arrays.stream(FilterLine.OPERATOR_LIST).filter(item -> item.getKey().equals(conditionOperator)).findFirst();
        String operatorLabel = operatorLabelOptional.orElse(PairedItem.getInstance("", "")).getValue().toString();
        filterLine.setOperatorSelectedItem(operatorLabel);
        // Range operators fill both value fields from start and end.
        if (conditionOperator.equals("between") || conditionOperator.equals("betweenInclusive")) {
            filterLine.setConditionValueText(it.path("start").textValue());
            filterLine.setConditionValue2Text(it.path("end").textValue());
        }
        else if (it.path("value").isArray()) {
            List<String> values = new ArrayList<>();
            // An array value, as written by prepareSetResult, is joined back with commas, so
            // ["a","b"] becomes "a,b".
            it.path("value").forEach(v -> values.add(v.asText()));
            filterLine.setConditionValueText(String.join(",", values));
        }
        else {
            filterLine.setConditionValueText(it.path("value").textValue());
        }
    }
}
