package net.galsazo.logic.idea.forms.components;

import com.intellij.openapi.ui.ValidationInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.core.model.PairedItem;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.model.BaseMap;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

public class FilterDialog extends VariableLineDialog {

    private static final String FIELD_NAME = "FieldName";
    private static final String FIELD_LABEL = "FieldLabel";
    private static final String FIELD_VALUE = "FieldValue";
    private static final String FIELD_FILTER_CRITERIA = "FilterCriteria";
    protected TypeCode typeCode;
    private MetadataCache metadataCache;
    protected Partition partition;
    /**
     * Null means the column list has not been loaded yet; getColumnNames fills it on the first
     * successful load and reuses it afterwards.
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

    /**
     * Items are built as PairedItem(label, fieldName), sorted by label. For example, a meta with
     * fieldName "sku" and a blank label becomes ("sku", "sku"). On PfxClientException a fresh
     * empty list is returned and nothing is cached, so the next call tries the load again.
     */
    protected List<PairedItem> getColumnNames(TypeCode typeCode) {
        if (columnNames == null) {
            try {
                List<PairedItem> pairedItems = new ArrayList<>();
                Map map = metadataCache.getMetas(typeCode);
                // Any map type other than TreeMap adds no items, and the resulting empty list is
                // cached.
                if (map instanceof TreeMap) {
                    map.values().stream()
                            .sorted(Comparator.comparing(o -> ((Map) o).get("label").toString(), Comparator.naturalOrder()))
                            .forEach(item -> {
                                if (item instanceof Map) {
                                    Map<String, String> m = (Map<String, String>) item;
                                    String fieldName = m.get("fieldName");
                                    String label = m.get("label");


                                    if (StringUtils.trimToNull(label) == null) {
                                        label = fieldName; // when label is empty we use fieldName
                                    }
                                    pairedItems.add(PairedItem.getInstance(label, fieldName));
                                }
                            });
                }
                columnNames = pairedItems;
            } catch (PfxClientException e) {
                return new ArrayList<>();
            }
        }

        return columnNames;
    }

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
            for (int i = 1; i < lines.size(); i++) {
                getLineAt(i, FilterLine.class).setJoinOperatorSelectedIndex(selectedIndex);
            }
        }
        repaintDialog();
    }

    @Override
    protected void repaintDialog() {
        if (!lines.isEmpty()) {
            FilterLine firstLine = getLineAt(0, FilterLine.class);
            firstLine.setJoinOperatorVisible(true);

            firstLine.setRemoveLineButtonEnabled(lines.size() > 1);

            if (lines.size() > 1) {
                for (int i = 1; i < lines.size(); i++) {
                    getLineAt(i, FilterLine.class).setJoinOperatorVisible(false);
                }
            }
        }

        super.repaintDialog();
    }

    @Override
    @Nullable
    protected ValidationInfo doValidate() {
        // Problems from all lines are joined into one message with <br> separators. For example,
        // two lines with empty values give two sentences. A value is required unless the operator
        // is isNull or notNull, and a second value is required for the between operators.
        ValidationInfo validationInfo = super.doValidate();
        String message = null;

        for (DialogLine dialogLine : lines) {
            FilterLine fl = (FilterLine) dialogLine;
            if (StringUtils.trimToNull(fl.getConditionValueText()) == null
                    && !"notNull".equals(fl.getOperatorKey()) && !"isNull".equals(fl.getOperatorKey())) {
                message = StringUtils.trimToEmpty(message) + "Filter Condition Value cannot be empty for element \""
                        + fl.getColumnSelectedItem() + "\" and operator "
                        + '"' + StringEscapeUtils.escapeHtml4(Objects.requireNonNull(fl.getOperatorSelectedItem()).toString()) + '"'
                        + " <br>";
            }
            if (StringUtils.trimToNull(fl.getConditionValue2Text()) == null
                    && ("between".equals(fl.getOperatorKey()) || "betweenInclusive".equals(fl.getOperatorKey()))) {
                message = StringUtils.trimToEmpty(message) + "Filter Condition Value To cannot be empty for element \""
                        + fl.getColumnSelectedItem() + "\" and operator "
                        + '"' + StringEscapeUtils.escapeHtml4(Objects.requireNonNull(fl.getOperatorSelectedItem()).toString()) + '"'
                        + " <br>";
            }


        }
        // When every line passes, message stays null and the base class result is returned
        // unchanged.
        if (message != null) {
            validationInfo = new ValidationInfo(message);
        }
        return validationInfo;
    }


    @Override
    public BaseMap getData() {
        // The type code's name, lowercased, prefixes every key; a constant named ABC yields
        // abcFieldName, abcFieldLabel, abcFieldValue or abcFilterCriteria.
        final String prefix = typeCode.name().toLowerCase();

        BaseMap node = new BaseMap();

        FilterLine filterLine = getLineAt(0, FilterLine.class);

        // The flat form is used only for exactly one line with "equals". The column item's value
        // is the field name and its key is the label, as getColumnNames builds them.
        if (lines.size() == 1 && "equals".equals(filterLine.getOperatorKey())) {
            PairedItem item = (PairedItem) filterLine.getColumnSelectedItem();
            assert item != null;
            node.put(prefix + FIELD_NAME, item.getValue().toString());
            node.put(prefix + FIELD_LABEL, item.getKey().toString());
            node.put(prefix + FIELD_VALUE,
                    filterLine.getConditionValueText());
        } else {
            BaseMap criteriaNodeParent = new BaseMap();
            criteriaNodeParent.put("_constructor", "AdvancedCriteria");
            // The displayed join label is mapped to its criteria word, e.g. "Neither" becomes
            // "not".
            criteriaNodeParent.put("operator",
                    FilterLine.JOIN_OPERATOR_LIST.get(filterLine.getJoinOperatorKey()));
            criteriaNodeParent.put("criteria", processConditionLines());
            node.put(prefix + FIELD_FILTER_CRITERIA, criteriaNodeParent);
        }

        return node;
    }

    protected List<BaseMap> processConditionLines() {

        List<BaseMap> array = new ArrayList<>();

        // Criteria follow the on-screen order of the lines.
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

        // Between operators store start and end. Set operators store a list split on commas, with
        // no trimming, so "a, b" gives "a" and " b". Other operators omit "value" when the text is
        // blank, as with isNull.
        switch (operatorKey) {
            case "between":
            case "betweenInclusive":
                criterion.put(FilterLine.START, value);
                criterion.put(FilterLine.END, fl.getConditionValue2Text());
                break;
            case "inSet":
            case "notInSet":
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


    private static List<String> getListFromCommaSeparated(String value) {
        // Blank input returns null, and the caller stores that null as the criterion's value.
        if (StringUtils.trimToNull(value) != null) {
            String[] items = value.split(",");
            return Arrays.asList(items);
        } else {
            return null;
        }
    }

    @Override
    public void setData(Object data) {
        // Strings are parsed with readMap and then handled as a map; any other type is ignored.
        if (data instanceof String) {
            setData(readMap((String) data));
        } else if (data instanceof BaseMap) {
            setData((BaseMap) data);
        }
    }


    public void setData(BaseMap map) {
        final String prefix = typeCode.name().toLowerCase();
        String fieldName;
        if ((fieldName = map.getStringValue(prefix + FIELD_NAME)) != null) {
            FilterLine fl = getLineAt(0, FilterLine.class);
            fl.setJoinOperatorSelectedItem(FilterLine.AND);
            fl.setColumnSelectedItem(findColumnItemByKey(fieldName));
            fl.setConditionValueText(map.getStringValue(prefix + FIELD_VALUE));
            fl.setOperatorSelectedItem("equals");
        } else {
            BaseMap criterias;
            if ((criterias = map.getMapValue(prefix + FIELD_FILTER_CRITERIA)) != null) {
                List<BaseMap> criteria;
                // The criteria form discards every current line and rebuilds one per criterion,
                // then converts the stored join word back to its label, e.g. "or" to "Or".
                if ((criteria = (List) criterias.get("criteria")) != null) {

                    String operator = criterias.getStringValue("operator");

                    linesPanel.removeAll();
                    lines.clear();

                    criteria.iterator().forEachRemaining(this::parseCriteriaLine);

                    FilterLine fl = getLineAt(0, FilterLine.class);
                    fl.setJoinOperatorSelectedItem(findJoinOperatorItemByKey(operator));
                }
            }
        }
    }

    /**
     * Columns are matched on the PairedItem value, the field name, not the label. The list is
     * loaded if it is not cached yet, and null is returned when there is no match or the key is
     * null.
     */
    protected PairedItem findColumnItemByKey(String key) {
        List<PairedItem> names = this.columnNames;
        if (names == null) {
            names = getColumnNames(typeCode);
        }
        if (key == null) return null;

        Optional<PairedItem> optionalPairedItem = names.stream()
                .filter(it -> key.equals(it.getValue().toString()))
                .findFirst();
        return optionalPairedItem.orElse(null);
    }

    /**
     * Reverse lookup from criteria word to label. The key must be non-null because it is
     * dereferenced in the filter.
     */
    protected static String findJoinOperatorItemByKey(String key) {
        Optional<Map.Entry> optionalPairedItem = FilterLine.JOIN_OPERATOR_LIST.entrySet()
                .stream()
                .filter(it -> key.equals(((Map.Entry) it).getValue().toString()))
                .findFirst();
        return optionalPairedItem.map(entry -> entry.getKey().toString()).orElse(null);
    }

    protected void parseCriteriaLine(BaseMap criterion) {

        FilterLine filterLine = addLine();
        filterLine.setColumnSelectedItem(findColumnItemByKey(criterion.getStringValue("fieldName")));
        String conditionOperator = criterion.getStringValue("operator");

        // The operator combo holds labels, so the stored key is mapped to its label, e.g. "inSet"
        // to "is one of". An unknown key yields an empty label.
        Optional<PairedItem> operatorLabelOptional =
                Arrays.stream(FilterLine.OPERATOR_LIST)
                        .filter(item -> item.getKey().equals(conditionOperator))
                        .findFirst();
        final String operatorLabel =
                operatorLabelOptional
                        .orElse(PairedItem.getInstance("", ""))
                        .getValue()
                        .toString();

        filterLine.setOperatorSelectedItem(operatorLabel);

        // The criterion must carry an operator, because it is dereferenced here.
        if (conditionOperator.equals("between") || conditionOperator.equals("betweenInclusive")) {
            filterLine.setConditionValueText(criterion.getStringValue(FilterLine.START));
            filterLine.setConditionValue2Text(criterion.getStringValue(FilterLine.END));
        } else if (criterion.get("value") instanceof List) {
            // List values are joined with commas, which reverses the split in
            // processConditionLine; ["a","b"] becomes "a,b".
            filterLine.setConditionValueText(((List<?>) criterion.get("value")).stream().map(String::valueOf).collect(Collectors.joining(",")));
        } else {
            filterLine.setConditionValueText(criterion.getStringValue("value"));
        }
    }
}
