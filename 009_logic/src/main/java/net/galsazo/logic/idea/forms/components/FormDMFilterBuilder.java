/*
 * Form field that shows a filter as text and edits it in a DMFilterDialog through its
 * FormDialogPopupComponentMap base. The parameter's dimensionFilters map decides which incoming
 * criteria are kept and gives marker criteria their field names by position. On output, equals
 * criteria with a blank value become the marker, and the parameter's fixed criteria are put in
 * front. The constructor stores partition, module, source name and filters before its own setData
 * call, which reads them.
 */
package net.galsazo.logic.idea.forms.components;

import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;

import net.galsazo.common.api.chart.FilterOperator;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.idea.model.ContextParameterIdea;
import net.galsazo.restapiclient.criteria.FieldCriteria;
import net.galsazo.restapiclient.model.BaseMap;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class FormDMFilterBuilder extends FormDialogPopupComponentMap implements FormComponent {
    /**
     * Marker criterion from FieldCriteria.equal("1","1") for an equals criterion with no value; it
     * is matched by entries through areEqual, not by identity.
     */
    private static BaseMap EMPTY_FIELD_MAP = FieldCriteria.equal("1", "1");

    private Module module;
    private Partition partition;
    private String dmSourceName;
    /**
     * Taken from the filter's dimensionFilters entry; its iteration order assigns field names by
     * position.
     */
    private Map dimensionFilter;
    private Map criteria;


    public FormDMFilterBuilder(@NotNull ContextParameterIdea param, @NotNull Module module, @NotNull DefaultComboBoxModel<Partition> partitionModel) {
        super(
                param.getName(),
                DMFilterDialog.class,
                partitionModel.getSelectedItem(),
                module,
                getDmSourceName(param),
                getCriteria(param)
        );

        // Read once here, so later selection changes in partitionModel do not reach this field.
        partition = (Partition) partitionModel.getSelectedItem();
        this.module = module;
        dmSourceName = getDmSourceName(param);
        Object filter = param.getFilter();
        dimensionFilter = filter != null ? (Map) ((Map) filter).get("dimensionFilters") : null;
        criteria = getCriteria(param);
        // The cast chooses the setData(Object) overload instead of setData(Map).
        setData((Object) param.getValue());
    }

    private static String getDmSourceName(@NotNull ContextParameterIdea param) {
        Object parameterConfig = param.getParameterConfig();
        // A non-null config must be a Map, or the cast throws ClassCastException.
        return parameterConfig == null ? null : (String) ((Map) parameterConfig).get("dmSourceName");
    }

    private static Map getCriteria(@NotNull ContextParameterIdea param) {
        Object filter = param.getFilter();
        return filter == null ? null : (Map) ((Map) filter).get("criteria");
    }

    public void setData(Map map) {
        Map resultMap = null;
        // With no criteria or only the marker, a fresh DMFilterDialog supplies default data when
        // dimension filters exist; otherwise resultMap stays null.
        if (map == null || areEqual(map, EMPTY_FIELD_MAP)) {
            if (MapUtils.isNotEmpty(dimensionFilter)) {
                DMFilterDialog dialog = new DMFilterDialog(partition, module, dmSourceName, dimensionFilter);
                resultMap = dialog.getData();
            }
        } else {
            // translate to namespace of DimensionFilters
            resultMap = translateNestedCriteria(map);
        }
        setText(writeAsString(resultMap));
    }

    /**
     * Complex source from galsazo is mapped by simple listing item
     * @param map Result map to be mapped into dialog
     */
    private Map translateNestedCriteria(Map map) {
        if (MapUtils.isNotEmpty(dimensionFilter)) {
            // An array lets the i-th criterion take the i-th dimension filter's key.
            Map.Entry[] dimFilterArray = (Map.Entry[]) dimensionFilter.entrySet().toArray( new Map.Entry[dimensionFilter.size()] );
            List translatedList = new ArrayList();
            List<Map> list = (List) map.get("criteria");
            if (list != null && !list.isEmpty()) {
                // Example: filters {region, product} and criteria [marker, {fieldName=product},
                // {fieldName=other}] become [{operator=equals, fieldName=region},
                // {fieldName=product}], and the other criterion is dropped.
                for (int i = 0; i < list.size(); i++) {
                    Map item = list.get(i);
                    if (areEqual(item, EMPTY_FIELD_MAP)) {
                        LinkedHashMap trMap = new LinkedHashMap();
                        trMap.put("operator", "equals");
                        // A marker beyond the last dimension filter keeps only its operator.
                        if (dimensionFilter.size() >= i + 1)
                            trMap.put("fieldName", dimFilterArray[i].getKey());
                        translatedList.add(trMap);
                    } else if (dimensionFilter.containsKey(item.get("fieldName"))) {
                        translatedList.add(item);
                    }
                }
            }
            // Writes into the caller's map, replacing its criteria list.
            map.put("criteria", translatedList);
        }
        return map;
    }

    @Override
    public BaseMap getData() {
        BaseMap result = super.getData();
        if (result == null) return null;
        // Changes go to a clone, so the map returned by the base does not get the new criteria
        // list.
        BaseMap enrichedResult = (BaseMap) result.clone();
        List resultCriteria = (List) enrichedResult.get("criteria");
        // process Dimension filters
        List resultCriteriaEnriched = resultCriteria == null ? new ArrayList() : enrichResultCriteria(resultCriteria);

        // add extra criteria from source
        if (criteria != null) {
            // Source criteria go in front of the user's criteria; a simple criterion without a
            // nested criteria list is put in front as it is.
            List fixedCriteria = (List) criteria.get("criteria");
            if (fixedCriteria != null) {
                // Example: fixed {criteria=[c1,c2]} and user criteria [u1] give [c1,c2,u1]; a
                // fixed map without a criteria list gives [fixed,u1].
                resultCriteriaEnriched.addAll(0, fixedCriteria);
            } else {
                resultCriteriaEnriched.add(0, criteria);
            }
        }

        enrichedResult.put("criteria", resultCriteriaEnriched);

        return enrichedResult;
    }

    private List enrichResultCriteria(@NotNull List<Map> list)
    {
        return list.stream()
                .map(it -> translateMap(it))
                .collect(Collectors.toList());
    }

    private Map translateMap(Map map) {
        Object value = map.get("value");
        // Example: {operator=EQUAL's name, value=" "} becomes the marker and loses its fieldName,
        // which translateNestedCriteria can restore by position.
        if ((value == null || value.toString().trim().equals("")) && StringUtils.trimToEmpty((String) map.get("operator")).equals(FilterOperator.EQUAL.getName())) {
            return EMPTY_FIELD_MAP;
        }
        return map;
    }

    private boolean areEqual(Map<String, Object> first, Map<String, Object> second) {
        // Values are compared with Objects.equals, so a null value in first also matches a key
        // missing from second.
        if (first.size() != second.size()) {
            return false;
        }

        return first.entrySet().stream()
                .allMatch(e -> Objects.equals(e.getValue(), second.get(e.getKey())));
    }

}
