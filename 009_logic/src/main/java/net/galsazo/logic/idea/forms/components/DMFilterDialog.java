/*
 * Filter dialog for one datamart source. Column choices are fetched once from the module's
 * metadata and cached, and the dialog lines are turned into an AdvancedCriteria map and back. A
 * non-empty dimension filter passed at construction pre-creates one locked equals line per entry,
 * drops the left-side actions and keeps column and operator of later loaded lines locked. setData
 * either fills the first line from a single-field criterion or rebuilds every line from a criteria
 * list.
 */
package net.galsazo.logic.idea.forms.components;

import com.intellij.openapi.diagnostic.Logger;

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

import org.apache.commons.collections.MapUtils;

public class DMFilterDialog extends FilterDialog {

    private static final Logger log = Logger.getInstance(DMFilterDialog.class);

    private String dmSourceName;
    private com.intellij.openapi.module.Module module;
    /**
     * Maps column keys to preset condition values; null or empty means every line stays editable.
     */
    private Map dimensionFilter;


    public DMFilterDialog(Partition partition, com.intellij.openapi.module.Module module, String dmSourceName, Map dimensionFilter) {
        super(partition, TypeCode.DMDATAMART, false);
        setTitle(dmSourceName + " Filter Builder Picker");
        this.dmSourceName = dmSourceName;
        this.module = module;
        this.dimensionFilter = dimensionFilter;
        // Without a preset one blank line is created, so the dialog always holds at least one
        // line, which setData and getData rely on.
        if (dimensionFilter == null || dimensionFilter.isEmpty()) {
            FilterLine fl = newFilterLine();
            fl.setColumnNames(getColumnNames(typeCode));
        } else {
            dimensionFilter.entrySet().stream()
                    .forEach(this::populateDefaultFilterLines);
            // With presets, the first line's join operator is disabled, which fixes how the preset
            // conditions are combined.
            FilterLine fl = getLineAt(0, FilterLine.class);
            fl.setJoinOperatorEnabled(false);
        }
        repaintDialog();
    }

    @Override
    protected List<PairedItem> getColumnNames(TypeCode typeCode) {
        // Returns an empty list while no source name is set, without fetching or caching anything.
        if (dmSourceName == null) {
            return Collections.EMPTY_LIST;
        }
        // After the first fetch the list is cached. An empty list from a failed lookup is cached
        // as well, so later calls do not query the metadata again.
        if (columnNames == null) {
            columnNames = getDataMartColumnNames(dmSourceName);
        }
        return columnNames;
    }

    private List<PairedItem> getDataMartColumnNames(String sourceName) {
        try {
            BaseMap datamart = MetadataComponent.getInstance(module).getMetadataInstance(partition)
                    .getMetasDatamartBySourceName(TypeCode.DMDATAMART, sourceName);

            // Each field map supplies a label and a name for one column choice; a missing "fields"
            // entry or a client exception yields an empty list.
            List<Map> fields = (List<Map>) datamart.get("fields");
            List<PairedItem> l = new ArrayList<>();
            if (fields != null) {
                fields.stream().forEach(it -> l.add(PairedItem
                        .getInstance(it.get("label"), it.get("name"))));
            }
            return l;
        } catch (PfxClientException e) {
            return new ArrayList<>();
        }
    }

    @Override
    protected FilterLine newFilterLine() {
        FilterLine fl = new FilterLine();
        fl.setColumnNames(getColumnNames(typeCode));
        // Every new line is wired for removal and join-operator changes, then added to both the
        // panel and the lines list, which must stay in step because setData clears them together.
        fl.addActionListenerRemoveLine(e -> removeLine(e));
        fl.addItemListener(e -> joinOperatorChanged());
        linesPanel.add(fl.getMainPanel());
        lines.add(fl);
        return fl;
    }


    /**
     * Combines the lines with the join operator the first line shows.
     */
    @Override
    public BaseMap getData() {
        BaseMap node = new BaseMap();
        BaseMap criteriaNodeParent = new BaseMap();
        List<BaseMap> array = processConditionLines();
        criteriaNodeParent.put("criteria", array);
        // The join operator is read from the first line only and mapped through
        // JOIN_OPERATOR_LIST; the condition maps come from processConditionLines.
        node.put("operator", FilterLine.JOIN_OPERATOR_LIST.get(getLineAt(0, FilterLine.class).getJoinOperatorKey()));
        node.put("_constructor", "AdvancedCriteria");
        node.put("criteria", array);
        return node;
    }

    @Override
    public void setData(BaseMap map) {
        // Lines stay editable only when no preset dimension filter exists.
        boolean active = MapUtils.isEmpty(dimensionFilter);
        // Single-field shape: the existing first line gets column, value and the equals operator,
        // and other lines are left untouched.
        if (map.get("fieldName") != null) {
            FilterLine fl = getLineAt(0, FilterLine.class);
            fl.setJoinOperatorSelectedItem("And");
            String fieldName = map.getStringValue("fieldName");
            fl.setColumnSelectedItem(findColumnItemByKey(fieldName));
            fl.setConditionValueText(map.getStringValue("value"));
            fl.setOperatorSelectedItem("equals");
            fl.setColumnEnabled(active);
            fl.setOperatorEnabled(active);
            fl.setRemoveLineButtonVisible(active);
            fl.setJoinOperatorEnabled(active);
        } else {
            // Compound shape: it needs both an operator and a criteria list, otherwise nothing
            // changes.
            String operator = map.getStringValue("operator");
            if (operator != null) {
                List<BaseMap> criteria = map.getListValue("criteria");
                if (criteria != null) {
                    // Panel and list are cleared together, so preset lines are replaced by the
                    // parsed ones as well.
                    linesPanel.removeAll();
                    lines.clear();
                    criteria.iterator().forEachRemaining(this::parseCriteriaLine);

                    FilterLine fl = getLineAt(0, FilterLine.class);
                    fl.setJoinOperatorSelectedItem(findJoinOperatorItemByKey(operator));
                    fl.setJoinOperatorEnabled(active);
                }
            }

        }

    }

    @Override
    protected void parseCriteriaLine(final BaseMap it) {
        // Each criterion adds a line and fills column, operator and values, then column, operator
        // and remove button follow the preset rule.
        FilterLine filterLine = addLine();
        filterLine.setColumnEnabled(true);
        filterLine.setOperatorEnabled(true);
        filterLine.setColumnSelectedItem(findColumnItemByKey(it.getStringValue("fieldName")));
        String conditionOperator = it.getStringValue("operator");
        // The operator key is matched against OPERATOR_LIST to find its label; an unknown key
        // selects an empty label.
        Optional<PairedItem> operatorLabelOptional = Arrays.stream(FilterLine.OPERATOR_LIST)
                .filter(item -> item.getKey().equals(conditionOperator))
                .findFirst();
        String operatorLabel = operatorLabelOptional.orElse(PairedItem.getInstance("", "")).getValue().toString();
        filterLine.setOperatorSelectedItem(operatorLabel);
        // Range operators carry start and end values in two fields, while other operators carry a
        // single value.
        if (conditionOperator.equals("between") || conditionOperator.equals("betweenInclusive")) {
            filterLine.setConditionValueText(it.getStringValue("start"));
            filterLine.setConditionValue2Text(it.getStringValue("end"));
        } else {
            filterLine.setConditionValueText(it.getStringValue("value"));
        }
        boolean active = MapUtils.isEmpty(dimensionFilter);
        filterLine.setColumnEnabled(active);
        filterLine.setOperatorEnabled(active);
        filterLine.setRemoveLineButtonVisible(active);
    }

    @Override
    protected Action[] createLeftSideActions() {
        // A preset dialog returns no left-side actions at all, and without a preset the base
        // dialog's actions are kept.
        if (dimensionFilter == null || dimensionFilter.isEmpty()) {
            return super.createLeftSideActions();
        } else {
            return new Action[]{};
        }
    }

    private void populateDefaultFilterLines(Object entry) {
        // Entries come from the dimension filter map. The key's string form selects the column,
        // the operator is locked to equals, and a null value leaves the condition text unset.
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
            if (item != null) {
                line.setConditionValueText(entryItem.getValue().toString());
            }
        }
    }
}
