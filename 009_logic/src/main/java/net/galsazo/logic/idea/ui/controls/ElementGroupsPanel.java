/*
 * Shows a vertical list of check boxes whose set depends on the formula nature. The dataload,
 * rebate and model natures each select one of three fixed maps from display label to stored group
 * id, and any other nature selects an empty map. setValue checks the boxes whose id is in a list,
 * and getValue returns the ids of the checked boxes; both translate through the current map, using
 * each box's text as the key. Because setFormulaNature rebuilds every box, it must be called
 * before setValue and before setEnabled.
 */
package net.galsazo.logic.idea.ui.controls;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.galsazo.common.api.FormulaNature;

public class ElementGroupsPanel extends JPanel {
    /**
     * Keys are the labels shown on the boxes and values are the ids that are stored. Guava
     * immutable maps iterate in insertion order, so the boxes appear in the order declared here.
     */
    public static final ImmutableMap<String, String> elementGroupsDM = ImmutableMap.of(
            "Init", "init",
            "Row", "row",
            "Summary", "summary"
    );

    public static final ImmutableMap<String, String> elementGroupsRM = ImmutableMap.of(
            "Agreement", "agreement",
            "Agreement Read-only", "agreementReadOnly",
            "RebateRecord", "rebateRecord"
    );

    public static final ImmutableMap<String, String> elementGroupsMODEL = ImmutableMap.<String, String>builder()
            .put("Definition", "definition")
            .put("Calculation", "calculation")
            .put("Calculation-init", "calculation-init")
            .put("Calculation-summary", "calculation-summary")
            .put("Analysis", "analysis")
            .put("Evaluation", "evaluation")
            .put("Finalization", "finalization")
            .put("Record", "record")
            .build();

    private JCheckBox[] checkboxes;
    /**
     * The current label-to-id map, shared by setValue and getValue.
     */
    private Map<String, String> values;

    public ElementGroupsPanel() {
        setValues(new HashMap<>());
    }

    private void setValues(Map<String, String> values) {
        this.values = values;

        // Old boxes are discarded. New boxes start unchecked and enabled, so earlier selections
        // and the disabled state are lost.
        removeAll();
        checkboxes = new JCheckBox[values.size()];

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        int i = 0;
        for (Map.Entry<String,String> value :  values.entrySet()) {
            checkboxes[i] = new JCheckBox(value.getKey());
            add(checkboxes[i]);
            i++;
        }

        invalidate();
        repaint();
    }

    /**
     * A null or unrecognised nature leaves the panel empty, and getValue then returns an empty
     * list.
     */
    public void setFormulaNature(String formulaNature) {
        if (FormulaNature.PA_DATALOAD.getDbValue().equals(formulaNature)) {
            setValues(elementGroupsDM);
        } else if (FormulaNature.REBATE.getDbValue().equals(formulaNature)) {
            setValues(elementGroupsRM);
        } else if (FormulaNature.MODEL.getDbValue().equals(formulaNature)) {
            setValues(elementGroupsMODEL);
        } else {
            setValues(new HashMap<>());
        }
    }

    /**
     * A null list unchecks every box. Ids with no box in the current map are ignored.
     */
    public void setValue(List<String> elementGroups) {
        for (JCheckBox checkbox : checkboxes) {
            checkbox.setSelected(elementGroups != null && elementGroups.contains(values.get(checkbox.getText())));
        }
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        for (int i = 0; i < checkboxes.length; i++) {
            checkboxes[i].setEnabled(isEnabled);
        }
    }

    /**
     * Ids are returned in box order, in a new list on each call.
     */
    public List<String> getValue() {
        List<String> result = new ArrayList<>();

        for (int i = 0; i < checkboxes.length; i++) {
            if (checkboxes[i].isSelected()) {
                result.add(values.get(checkboxes[i].getText()));
            }
        }

        return result;
    }

}
