/*
 * Shows a vertical list of checkboxes for choosing the element groups that belong to one formula
 * nature. setFormulaNature looks the nature up in the static elementGroups table and rebuilds one
 * checkbox per display label. setData ticks the boxes whose stored value appears in the given
 * list, and getData returns the stored values of the ticked boxes. setFormulaNature must run
 * before setData, because setData only touches the checkboxes built by the last rebuild. For a
 * nature missing from the table the list is empty and setEnabled will not enable the component.
 */
package net.galsazo.logic.idea.editor.logic;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;

import net.galsazo.common.api.FormulaNature;
import net.galsazo.logic.idea.forms.components.FormComponent;
import net.galsazo.logic.idea.forms.components.FormJBCheckBox;
import net.galsazo.logic.idea.forms.components.FormList;

public class FormElementGroups extends FormList implements FormComponent {
    /**
     * Keyed by a formula nature's db value; each inner map goes from checkbox label to the value
     * that is stored. Checkbox order follows the inner map's iteration order: the ImmutableMap
     * entries keep the order written here, while the LinkedHashMap copies of Map.of only keep
     * Map.of's unspecified order.
     */
    public static final Map<String, Map<String, String>> elementGroups = new LinkedHashMap<>(Map.of(
            FormulaNature.PA_DATALOAD.getDbValue(), new LinkedHashMap<>(Map.of("Init", "init", "Row", "row", "Summary", "summary")),
            FormulaNature.DIST_PACALC.getDbValue(), new LinkedHashMap<>(Map.of("Calculation-Init", "calculation-init", "Calculation", "calculation", "Calculation-Summary", "calculation-summary")),
            FormulaNature.REBATE.getDbValue(), new LinkedHashMap<>(Map.of("Agreement", "agreement", "Agreement Read-only", "agreementReadOnly", "RebateRecord", "rebateRecord")),
            FormulaNature.MODEL.getDbValue(), new LinkedHashMap<>(ImmutableMap.<String,String>builder().put("Definition","definition").put("Calculation","calculation").put("Calculation-init","calculation-init").put("Calculation-summary","calculation-summary").put("Analysis","analysis").put("Evaluation","evaluation").put("Finalization","finalization").put("Record","record").build()),
            FormulaNature.MODEL_PARALLEL_CALCULATION.getDbValue(), new LinkedHashMap<>(Map.of("Init", "calculation-init", "Item", "calculation-item", "Summary", "calculation-summary")),
            FormulaNature.COMPENSATION.getDbValue(), ImmutableMap.of("S. Compensation", "compensation", "S. Comp. Read-only", "compensationReadOnly", "CompensationRecord", "compensationRecord", "Gen. Accrual Records", "generateAccrualRecords", "Gen. Comp. Records", "generateCompensationRecords")
    ));
    /**
     * Filled in the entry order of values, so index i matches the i-th entry of the current map.
     */
    private FormJBCheckBox[] checkboxes;
    /**
     * getData and setData translate through the checkbox text, which is the key of this map.
     */
    private Map<String, String> values;
    private String formulaNature;

    public FormElementGroups() {
        setValues(new HashMap<>());
    }

    private void setValues(Map<String, String> values) {
        this.values = values;
        removeAll();
        // The array is sized to the map, so an empty map leaves no checkboxes and getData then
        // returns an empty list.
        checkboxes = new FormJBCheckBox[values.size()];
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        int i = 0;
        for (Map.Entry<String, String> value : values.entrySet()) {
            checkboxes[i] = new FormJBCheckBox(value.getKey());
            add(checkboxes[i]);
            i++;
        }
        // Invalidating and repainting is needed because the checkboxes were swapped out after the
        // panel was laid out.
        invalidate();
        repaint();
    }

    public void setFormulaNature(String formulaNature) {
        this.formulaNature = formulaNature;
        // A null or unknown nature gives an empty map, which removes every checkbox.
        setValues(isFormulaNatureSupported() ? elementGroups.get(formulaNature) : new HashMap<>());
    }

    @Override
    public void setData(Object elementGroups) {
        // Input that is not a List is ignored, and the current ticks stay as they are.
        if (elementGroups instanceof List) {
            setData((List) elementGroups);
        }
    }

    @Override
    public void setData(List elementGroups) {
        for (FormJBCheckBox checkbox : checkboxes) {
            // A null list unticks every box. For PA_DATALOAD and the list ["row"], only "Row" is
            // ticked because values maps "Row" to "row".
            checkbox.setData(elementGroups != null && elementGroups.contains(values.get(checkbox.getText())));
        }
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // Enabling is vetoed whenever the current nature has no entry in elementGroups.
        boolean isEnabledAdj = isEnabled && isFormulaNatureSupported();
        super.setEnabled(isEnabledAdj);
    }

    @Override
    public List<String> getData() {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < checkboxes.length; i++) {
            if (checkboxes[i].isSelected()) {
                // Maps a ticked label back to its stored value; a ticked "Summary" under
                // PA_DATALOAD adds "summary".
                result.add(values.get(checkboxes[i].getText()));
            }
        }
        return result;
    }

    private boolean isFormulaNatureSupported() {
        // This is false while formulaNature is still null, because containsKey(null) finds no
        // entry.
        return elementGroups.containsKey(formulaNature);
    }
}
