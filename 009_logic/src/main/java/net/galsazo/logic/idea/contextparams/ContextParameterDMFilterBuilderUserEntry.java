/*
 * Edits a data-mart filter context parameter as JSON text in a popup DialogPopupComponent backed
 * by DMFilterDialog. The constructor reads dmSourceName from the parameter config and the
 * dimensionFilters and criteria maps from the parameter filter. createComponent turns the stored
 * value into the initial text, mapping placeholder criteria onto dimension field names. When there
 * is no usable value, it asks DMFilterDialog for a result instead. getComponentValue parses the
 * text back, swaps blank equality criteria for the shared placeholder EMPTY_FIELD_MAP and puts the
 * fixed criteria first, so the placeholder marks an unset field in both directions.
 */
package net.galsazo.logic.idea.contextparams;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

import net.galsazo.common.api.chart.FilterOperator;
import net.galsazo.lmformulaengine.Util;
import net.galsazo.logic.core.Utils;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.model.ContextParameter;
import net.galsazo.logic.idea.ui.DMFilterDialog;
import net.galsazo.logic.idea.ui.DialogPopupComponent;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class ContextParameterDMFilterBuilderUserEntry extends ContextParameterIdea<JPanel> {

    private static final Logger log = Logger.getInstance(ContextParameterDMFilterBuilderUserEntry.class);
    /**
     * Parsed once into EMPTY_FIELD_MAP, a four-entry map that areEqual compares against to spot
     * placeholder criteria in stored values.
     */
    private static final String DEFAULT_EMPTY_NODE_VALUE = "{\"operator\":\"equals\", \"fieldName\":\"1\", \"value\":\"1\", \"_constructor\":\"AdvancedCriteria\"}";
    private static Map EMPTY_FIELD_MAP;

    static {
        try {
            EMPTY_FIELD_MAP = Utils.getObjectMapper().readValue(DEFAULT_EMPTY_NODE_VALUE, Map.class);
        } catch (IOException e) {
            // On a parse failure only the error is logged, and EMPTY_FIELD_MAP keeps its default
            // null.
            log.error(e);
        }
    }

    @JsonIgnore
    private DefaultComboBoxModel<Partition> partitionModel;
    private DialogPopupComponent dialogPopupComponent;
    private String dmSourceName;
    private Module module;
    /**
     * Keys are field names, and their iteration order decides which field each placeholder
     * criterion is assigned in translateNestedCriteria.
     */
    private Map dimensionFilter;
    /**
     * Fixed criteria from the parameter filter, which getComponentValue puts ahead of the user's
     * criteria.
     */
    private Map criteria;

    @SuppressWarnings("unchecked")
    public ContextParameterDMFilterBuilderUserEntry(@NotNull ContextParameter parameter, Module module, DefaultComboBoxModel<Partition> partitionModel) {
        super(parameter);
        this.partitionModel = partitionModel;
        this.module = module;
        dialogPopupComponent = null;
        setValue(value);
        Map parameterConfig = (Map) parameter.getParameterConfig();
        if (parameterConfig != null) {
            dmSourceName = (String) parameterConfig.get("dmSourceName");
        }
        Map filter = (Map) parameter.getFilter();
        if (filter != null) {
            dimensionFilter = (Map) filter.get("dimensionFilters");
            criteria = (Map) filter.get("criteria");
        }
    }

    @SuppressWarnings("unchecked")
    public void createComponent() {
        Partition partition = (Partition) partitionModel.getSelectedItem();
        String stringValue = null;
        try {
            // A stored value is used only when it is a map other than the placeholder itself.
            // Otherwise the dimension filters, if any, seed the text, and with neither the popup
            // starts with null text.
            if (value != null && value instanceof Map && !areEqual((Map) value, EMPTY_FIELD_MAP)) {
                // value is replaced by the translated map, and translateNestedCriteria also
                // changes that map in place.
                value = translateNestedCriteria((Map) value);
                stringValue = Util.getObjectMapper().writeValueAsString(value);
            } else if (MapUtils.isNotEmpty(dimensionFilter)) {
                DMFilterDialog dialog = new DMFilterDialog(partition, module, dmSourceName, dimensionFilter);
                stringValue = dialog.getResult();
            }
        } catch (JsonProcessingException e) {
            log.warn("Cannot parse context parameter value", e);
        }
        dialogPopupComponent = new DialogPopupComponent(name, stringValue, DMFilterDialog.class.getName(), partition, module, dmSourceName, dimensionFilter);
        component = dialogPopupComponent.getMainPanel();
    }

    @SuppressWarnings("unchecked")
    private Map translateNestedCriteria(Map map) {
        if (MapUtils.isNotEmpty(dimensionFilter)) {
            Map.Entry[] dimFilterArray = (Map.Entry[]) dimensionFilter.entrySet().toArray(new Map.Entry[dimensionFilter.size()]);
            List translatedList = new ArrayList();
            List<Map> list = (List<Map>) map.get("criteria");
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    Map item = list.get(i);
                    if (areEqual(item, EMPTY_FIELD_MAP)) {
                        LinkedHashMap trMap = new LinkedHashMap();
                        trMap.put("operator", "equals");
                        // With more placeholders than dimension keys, the extra ones keep only the
                        // operator and get no fieldName.
                        if (dimensionFilter.size() >= i + 1) {
                            trMap.put("fieldName", dimFilterArray[i].getKey());
                        }
                        translatedList.add(trMap);
                    } else if (dimensionFilter.containsKey(item.get("fieldName"))) {
                        translatedList.add(item);
                    }
                }
            }
            // A missing or empty criteria list is replaced by an empty list here.
            map.put("criteria", translatedList);
        }
        return map;
    }

    /**
     * Equal only with the same size and every value of first equal to second's value for that key.
     * A null value in first matches only a null or missing value in second.
     */
    private boolean areEqual(Map<String, Object> first, Map<String, Object> second) {
        if (first.size() != second.size()) {
            return false;
        }

        return first.entrySet().stream()
                .allMatch(e -> Objects.equals(e.getValue(), second.get(e.getKey())));
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object getComponentValue() {
        // getComponent() is called before dialogPopupComponent is read, since that field is
        // assigned only in createComponent.
        getComponent();
        String resultString = dialogPopupComponent.getText();
        try {
            if (StringUtils.trimToNull(resultString) == null) {
                // Blank text yields the shared static placeholder instance, not a copy.
                return EMPTY_FIELD_MAP;
            }
            Map result = Utils.getObjectMapperWithEmptyMaps().readValue(resultString, Map.class);
            // The LinkedHashMap copy keeps the parsed key order while criteria is replaced.
            Map enrichedResult = new LinkedHashMap<>(result);
            List resultCriteria = (List) enrichedResult.get("criteria");
            List resultCriteriaEnriched;
            if (resultCriteria == null) {
                resultCriteriaEnriched = new ArrayList<>();
            } else {
                resultCriteriaEnriched = enrichResultCriteria(resultCriteria);
            }
            // Fixed criteria from the parameter filter are put ahead of the user's criteria. A
            // simple criterion without a nested "criteria" list is put ahead as it is.
            if (criteria != null) {
                List fixedCriteria = (List) criteria.get("criteria");
                if (fixedCriteria != null) {
                    // For example, fixed criteria [A, B] and user criteria [C] give [A, B, C].
                    resultCriteriaEnriched.addAll(0, fixedCriteria);
                } else {
                    resultCriteriaEnriched.add(0, criteria);
                }
            }
            enrichedResult.put("criteria", resultCriteriaEnriched);
            return enrichedResult;
        } catch (IOException e) {
            log.error(e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private List enrichResultCriteria(@NotNull List<Map> list) {
        List enriched = new ArrayList();
        list.forEach(it -> enriched.add(translateMap(it)));
        return enriched;
    }

    /**
     * Maps a criterion whose value is null or whitespace-only and whose trimmed operator equals
     * FilterOperator.EQUAL's name to the shared EMPTY_FIELD_MAP. Every other criterion is returned
     * unchanged, so a blank value with that operator becomes the placeholder while a blank value
     * with another operator stays as it is.
     */
    private Map translateMap(Map map) {
        Object value;
        if (((value = map.get("value")) == null || value.toString().trim().equals("")) && StringUtils.trimToEmpty((String) map.get("operator")).equals(FilterOperator.EQUAL.getName())) {
            return EMPTY_FIELD_MAP;
        }
        return map;
    }

    @Override
    public void addActionListener(final ActionListener listener) {
        getComponent();
        // The listener fires whenever the popup's component loses focus, with a null action
        // command.
        dialogPopupComponent.getComponent().addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                listener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null));
            }
        });
    }
}
