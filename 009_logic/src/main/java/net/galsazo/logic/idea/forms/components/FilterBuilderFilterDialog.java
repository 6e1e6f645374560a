/*
 * Filter dialog for a given type code that produces and accepts two criterion shapes: a single
 * field criterion or an AdvancedCriteria map. getData picks the single form only for one equals
 * line, otherwise it combines all lines with the first line's join operator. setData fills the
 * first line from the single form or rebuilds every line from a criteria list.
 */
package net.galsazo.logic.idea.forms.components;

import java.util.List;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.model.PairedItem;
import net.galsazo.restapiclient.criteria.FieldCriteria;
import net.galsazo.restapiclient.model.BaseMap;

public class FilterBuilderFilterDialog extends FilterDialog {


    public FilterBuilderFilterDialog(Partition partition, TypeCode typeCode, boolean addLine) {
        super(partition, typeCode, addLine);
        setTitle(typeCode.name() + " Filter Picker");
    }


    @Override
    public BaseMap getData() {
        BaseMap criterion = new BaseMap();
        FilterLine filterLine = getLineAt(0, FilterLine.class);
        // Exactly one line using equals becomes a FieldCriteria of operator key, the column item's
        // value and the condition text. Two lines, or one line with any other operator, become the
        // compound form.
        if (lines.size() == 1 && "equals".equals(filterLine.getOperatorKey())) {
            PairedItem item = (PairedItem) filterLine.getColumnSelectedItem();
            assert item != null;
            criterion = new FieldCriteria(filterLine.getOperatorKey(), item.getValue().toString(),
                    filterLine.getConditionValueText());
        } else {
            criterion.put( "operator", FilterLine.JOIN_OPERATOR_LIST.get(filterLine.getJoinOperatorKey()));
            criterion.put( "_constructor", "AdvancedCriteria");
            criterion.put( "criteria", processConditionLines());
        }
        return criterion;
    }

    @Override
    public void setData(BaseMap map) {
        // Single-field shape: only the first line is filled, with the equals operator and an And
        // join, and other lines stay as they are.
        if (map.get("fieldName") != null) {
            String fieldName = map.getStringValue("fieldName");

            FilterLine fl = getLineAt(0, FilterLine.class);
            fl.setJoinOperatorSelectedItem("And");

            fl.setColumnSelectedItem(findColumnItemByKey(fieldName));
            fl.setConditionValueText(map.getStringValue("value"));
            fl.setOperatorSelectedItem("equals");

        } else {
            List<BaseMap> criteria = map.getListValue("criteria");

            // Compound shape: without a criteria list nothing changes. Otherwise all lines are
            // rebuilt from the list and the first line takes the map's join operator.
            if (criteria != null) {
                String operator = map.getStringValue( "operator");

                linesPanel.removeAll();
                lines.clear();
                criteria.iterator().forEachRemaining(this::parseCriteriaLine);

                FilterLine fl = getLineAt(0, FilterLine.class);
                fl.setJoinOperatorSelectedItem(findJoinOperatorItemByKey(operator));
            }
        }
    }
}
