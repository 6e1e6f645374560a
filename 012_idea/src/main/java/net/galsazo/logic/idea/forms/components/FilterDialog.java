/*
 * Edits a list of filter lines for one type code, each line holding a column, an operator and one
 * or two values, and converts them to and from a BaseMap whose keys begin with the lowercase
 * type-code name. A single "equals" line is written as flat field name, label and value entries.
 * Any other setup becomes an AdvancedCriteria node with the first line's join operator and one
 * criterion per line. Only the first line shows the join operator, and a change to it is copied to
 * every other line. Column choices come from metadata, are fetched once and are then cached.
 */
package net.galsazo.logic.idea.forms.components;

import com.intellij.openapi.ui.ValidationInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.core.model.PairedItem;
import net.galsazo.logic.idea.configuratorbuilder.ui.model.FieldInfo;
import net.galsazo.logic.idea.configuratorbuilder.util.MetadataHelper;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.model.BaseMap;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

public class FilterDialog extends VariableLineDialog {
    /**
     * Suffixes appended to the lowercase type-code name: a type code named ABC gives keys such as
     * "abcFieldName".
     */
    private static final String FIELD_NAME = "FieldName";
    private static final String FIELD_LABEL = "FieldLabel";
    private static final String FIELD_VALUE = "FieldValue";
    private static final String FIELD_FILTER_CRITERIA = "FilterCriteria";
    protected TypeCode typeCode;
    private MetadataCache metadataCache;
    protected Partition partition;
    /**
     * Stays null until a metadata fetch succeeds, so a failed fetch is tried again on the next
     * call.
     */
    protected List<PairedItem> columnNames = null;

    public FilterDialog(Partition partition, TypeCode typeCode, boolean addLine) {
        setTitle(typeCode.name() + " Group Filter Picker");
        this.typeCode = typeCode;
        this.partition = partition;
        lines = new ArrayList<>();
        metadataCache = new MetadataCache(partition);
        init();
        if (addLine) {
            newFilterLine();
        }
        repaintDialog();
    }

    protected List<PairedItem> getColumnNames(TypeCode typeCode) {
        if (columnNames == null) {
            try {
                List<FieldInfo> fieldInfos = MetadataHelper.getObjectMeta(metadataCache, typeCode);
                // Each entry pairs a display label (key) with a field name (value), and the list
                // is sorted by label.
                columnNames = fieldInfos.stream()
                        .filter(fieldInfo -> {
                            // keep labelled fields and everything that is not a generic attribute
                            final boolean relevantField = fieldInfo.getLabel() != null || !fieldInfo.getName().startsWith("attribute");
                            return relevantField;
                        })
                        .map(fieldInfo -> {
                            String fieldName = fieldInfo.getName();
                            String label = fieldInfo.getLabel();
                            // A null, empty or whitespace-only label falls back to the field name,
                            // so "sku" with label "  " is shown as "sku".
                            if (StringUtils.trimToNull(label) == null) {
                                label = fieldName;
                            }
                            return PairedItem.getInstance(label, fieldName);
                        })
                        .sorted(Comparator.comparing(o -> o.getKey().toString()))
                        .collect(Collectors.toList());
            } catch (PfxClientException e) {
                // The empty list is returned without being cached in columnNames.
                return new ArrayList<>();
            }
        }
        return columnNames;
    }

    /**
     * Wires the remove button and the join-operator listener. The dialog is not repainted here;
     * callers do that.
     */
    protected FilterLine newFilterLine() {
        FilterLine fl = new FilterLine();
        fl.setColumnNames(getColumnNames(typeCode));
        fl.addActionListenerRemoveLine(e -> removeLine(e));
        fl.addItemListener(e -> joinOperatorChanged());
        linesPanel.add(fl.getMainPanel());
        lines.add(fl);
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
        if (lines.size() > 1) {
            for (
                    int i = 1; i < lines.size(); i++) {
                getLineAt(i, FilterLine.class).setJoinOperatorSelectedIndex(selectedIndex);
            }
        }
        repaintDialog();
    }

    @Override
    protected void repaintDialog() {
        if (!lines.isEmpty()) {
            FilterLine fl0 = getLineAt(0, FilterLine.class);
            fl0.setJoinOperatorVisible(true);
            // The only line cannot be removed, so the dialog never drops to zero lines through its
            // button.
            fl0.setRemoveLineButtonEnabled(lines.size() > 1);
            if (lines.size() > 1) {
                for (
                        int i = 1; i < lines.size(); i++) {
                    getLineAt(i, FilterLine.class).setJoinOperatorVisible(false);
                }
            }
        }
        super.repaintDialog();
    }

    @Override
    @Nullable
    protected ValidationInfo doValidate() {
        // Messages from every line are joined with <br> into one text, and that text replaces the
        // parent's validation result when at least one check fails.
        ValidationInfo validationInfo = super.doValidate();
        String message = null;
        for (DialogLine dialogLine : lines) {
            FilterLine fl = (FilterLine) dialogLine;
            // A first value is required unless the operator is notNull or isNull, which take no
            // value.
            if (StringUtils.trimToNull(fl.getConditionValueText()) == null
                    && (!"notNull".equals(fl.getOperatorKey()))
                    && (!"isNull".equals(fl.getOperatorKey()))) {
                // trimToEmpty turns the initial null into "" so that the first message does not
                // begin with "null".
                message = StringUtils.trimToEmpty(message)
                        + "Filter Condition Value cannot be empty for element \"" + fl.getColumnSelectedItem() + "\""
                        + " and operator \"" + StringEscapeUtils.escapeHtml4(Objects.requireNonNull(fl.getOperatorSelectedItem()).toString()) + "\""
                        + " <br>";
            }
            // A second value is required only for between and betweenInclusive.
            if (StringUtils.trimToNull(fl.getConditionValue2Text()) == null
                    && (("between".equals(fl.getOperatorKey())) || ("betweenInclusive".equals(fl.getOperatorKey())))) {
                message = StringUtils.trimToEmpty(message)
                        + "Filter Condition Value To cannot be empty for element \"" + fl.getColumnSelectedItem() + "\""
                        + " and operator \"" + StringEscapeUtils.escapeHtml4(Objects.requireNonNull(fl.getOperatorSelectedItem()).toString()) + "\""
                        + " <br>";
            }
        }
        if (message != null) {
            validationInfo = new ValidationInfo(message);
        }
        return validationInfo;
    }

    @Override
    public BaseMap getData() {
        String prefix = typeCode.name().toLowerCase();
        BaseMap node = new BaseMap();
        FilterLine filterLine = getLineAt(0, FilterLine.class);
        // The flat form is used only for exactly one line whose operator is equals; anything else
        // uses AdvancedCriteria.
        if (lines.size() == 1 && "equals".equals(filterLine.getOperatorKey())) {
            PairedItem item = (PairedItem) filterLine.getColumnSelectedItem();
            // The assert only runs when assertions are enabled, so otherwise a missing column
            // fails on the next line.
            assert item != null;
            node.put(prefix + FIELD_NAME, item.getValue().toString());
            node.put(prefix + FIELD_LABEL, item.getKey().toString());
            node.put(prefix + FIELD_VALUE, filterLine.getConditionValueText());
        } else {
            BaseMap criteriaNodeParent = new BaseMap();
            criteriaNodeParent.put("_constructor", "AdvancedCriteria");
            // The join operator key is translated through JOIN_OPERATOR_LIST before it is stored.
            criteriaNodeParent.put("operator", FilterLine.JOIN_OPERATOR_LIST.get(filterLine.getJoinOperatorKey()));
            criteriaNodeParent.put("criteria", processConditionLines());
            node.put(prefix + FIELD_FILTER_CRITERIA, criteriaNodeParent);
        }
        return node;
    }

    /**
     * Criteria keep the on-screen line order.
     */
    protected List<BaseMap> processConditionLines() {
        List<BaseMap> array = new ArrayList<>();
        for (DialogLine dl : lines) {
            BaseMap criteriaNode = processConditionLine((FilterLine) dl);
            array.add(criteriaNode);
        }
        return array;
    }

    protected static BaseMap processConditionLine(FilterLine fl) {
        BaseMap criterion = new BaseMap();
        String operatorKey = fl.getOperatorKey();
        criterion.put("operator", operatorKey);
        criterion.put("fieldName", fl.getColumnValue());
        String value = fl.getConditionValueText();
        // between types store start and end, set types store a list, and other operators store
        // value only if it is not blank, so isNull carries no value.
        switch (operatorKey) {
            case "between":
            case "betweenInclusive":
                criterion.put("start", value);
                criterion.put("end", fl.getConditionValue2Text());
                break;
            case "inSet":
            case "notInSet":
                // Splitting is done on bare commas without trimming: "a, b" becomes "a" and " b".
                criterion.put("value", getListFromCommaSeparated(value));
                break;
            default:
                if (StringUtils.trimToNull(value) != null) {
                    criterion.put("value", value);
                }
                break;
        }
        return criterion;
    }

    /**
     * A blank input gives null, so the set criterion gets a null value instead of an empty list.
     */
    private static List<String> getListFromCommaSeparated(String value) {
        if (StringUtils.trimToNull(value) != null) {
            String[] items = value.split(",");
            return Arrays.asList(items);
        }
        return null;
    }

    @Override
    public void setData(Object data) {
        // A String is first parsed into a map by readMap; any other type leaves the dialog
        // unchanged.
        if (data instanceof String) {
            setData(readMap((String) data));
        } else if (data instanceof BaseMap) {
            setData((BaseMap) data);
        }
    }

    public void setData(BaseMap map) {
        String prefix = typeCode.name().toLowerCase();
        String fieldName = map.getStringValue(prefix + FIELD_NAME);
        if (fieldName != null) {
            FilterLine fl = getLineAt(0, FilterLine.class);
            fl.setJoinOperatorSelectedItem("And");
            // Matching is done on the stored field name, not on the label.
            fl.setColumnSelectedItem(findColumnItemByKey(fieldName));
            fl.setConditionValueText(map.getStringValue(prefix + FIELD_VALUE));
            fl.setOperatorSelectedItem("equals");
        } else {
            BaseMap criterias = map.getMapValue(prefix + FIELD_FILTER_CRITERIA);
            if (criterias != null) {
                List<BaseMap> criteria = (List<BaseMap>) (criterias.get("criteria"));
                if (criteria != null) {
                    String operator = criterias.getStringValue("operator");
                    // Old lines are dropped before rebuilding, so parseCriteriaLine's addLine
                    // makes one fresh line per criterion.
                    linesPanel.removeAll();
                    lines.clear();

                    criteria.iterator().forEachRemaining(this::parseCriteriaLine);
                    FilterLine fl = getLineAt(0, FilterLine.class);
                    // The join operator is set after all lines exist so that the item listener
                    // copies it to each of them.
                    fl.setJoinOperatorSelectedItem(findJoinOperatorItemByKey(operator));
                }
            }
        }
    }

    /**
     * Fills the column cache if needed, and returns null for a null key or when no column has that
     * field name.
     */
    protected PairedItem findColumnItemByKey(String key) {
        if (this.columnNames == null) {
            getColumnNames(typeCode);
        }

        if (key == null || this.columnNames == null) return null;

        Optional<PairedItem> optionalPairedItem = this.columnNames.stream().filter(it -> key.equals(it.getValue().toString())).findFirst();
        return optionalPairedItem.orElse(null);
    }

    protected static String findJoinOperatorItemByKey(String key) {
        // Reverse lookup: finds the label whose stored join value equals key, and returns null
        // when none matches.
        Optional<Map.Entry> optionalPairedItem = FilterLine.JOIN_OPERATOR_LIST.entrySet().stream().filter(it -> key.equals(((Map.Entry) it).getValue().toString())).findFirst();
        return optionalPairedItem.map(entry -> entry.getKey().toString()).orElse(null);
    }

    protected void parseCriteriaLine(BaseMap it) {
        FilterLine filterLine = addLine();
        filterLine.setColumnSelectedItem(findColumnItemByKey(it.getStringValue("fieldName")));
        String conditionOperator = it.getStringValue("operator");
        // Finds the OPERATOR_LIST entry whose key is the stored operator and selects it by its
        // value; an unknown operator selects "".
        Optional<PairedItem> operatorLabelOptional = Arrays.stream(FilterLine.OPERATOR_LIST).filter(item -> item.getKey().equals(conditionOperator)).findFirst();
        String operatorLabel = operatorLabelOptional.orElse(PairedItem.getInstance("", "")).getValue().toString();
        filterLine.setOperatorSelectedItem(operatorLabel);

        if (conditionOperator.equals("between") || conditionOperator.equals("betweenInclusive")) {
            filterLine.setConditionValueText(it.getStringValue("start"));
            filterLine.setConditionValue2Text(it.getStringValue("end"));
        } else if (it.get("value") instanceof List)
            filterLine.setConditionValueText(((List<?>) it.get("value")).stream().map(String::valueOf).collect(Collectors.joining(",")));
        else
            filterLine.setConditionValueText(it.getStringValue("value"));
    }
}
