/*
 * Edits a display-options bit mask through one checkbox per DisplayOptions constant, stacked
 * vertically. The checkboxes line up with the enum constants by index. getData sums the values of
 * the checked options, and setData splits a mask back into checked boxes. "Never" has value 0 and
 * stands for an empty mask. The formula nature, set beforehand, limits which boxes
 * setEnabled(boolean) may turn on. asString gives the labels of a mask as text.
 */
package net.galsazo.logic.idea.editor.logic;

import com.google.common.collect.ImmutableMap;

import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.galsazo.common.api.FormulaNature;
import net.galsazo.logic.idea.forms.components.FormComponent;

public class FormDisplayOptions extends JPanel implements FormComponent {
    /**
     * Index i holds the checkbox for DisplayOptions.values()[i].
     */
    private JCheckBox[] displayOptions = new JCheckBox[DisplayOptions.values().length];
    private String formulaNature;

    /**
     * Maps a formula nature's database value to the option values allowed for it. The three model
     * natures allow only Never (0) and Everywhere (16); natures not in the map have no limit.
     */
    private static final Map<String, Set> FORMULA_NATURA_SPECIFIC_FIELDS;

    static {
        Set<Integer> modelSpecific = Set.of(DisplayOptions.DISPLAY_INTERNAL.getValue(), DisplayOptions.DISPLAY_EVERYWHERE.getValue());
        FORMULA_NATURA_SPECIFIC_FIELDS = ImmutableMap.of(
                FormulaNature.MODEL_CALCULATION.getDbValue(), modelSpecific,
                FormulaNature.MODEL_PARALLEL_CALCULATION.getDbValue(), modelSpecific,
                FormulaNature.MODEL_EVALUATION.getDbValue(), modelSpecific
        );
    }


    public FormDisplayOptions() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        DisplayOptions[] values = DisplayOptions.values();
        for (int i = 0; i < values.length; i++) {
            displayOptions[i] = new JCheckBox(values[i].getLabel());
            add(displayOptions[i]);
        }
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        // setFormulaNature must be called first to have an effect. For MODEL_CALCULATION,
        // setEnabled(true) enables only Never and Everywhere.
        Set specificFields = FORMULA_NATURA_SPECIFIC_FIELDS.get(formulaNature);
        for (int i = 0; i < displayOptions.length; i++) {
            boolean isEnabledAdj = isEnabled;
            if (specificFields != null) {
                isEnabledAdj &= specificFields.contains(DisplayOptions.values()[i].value);
            }
            displayOptions[i].setEnabled(isEnabledAdj);
        }
    }

    public void setEnabled(int enabledDisplayOptions) {
        super.setEnabled(true);
        DisplayOptions[] displayOptions = DisplayOptions.values();

        for (int i = 0; i < this.displayOptions.length; i++) {
            // `&&` binds tighter than `||`: an option is enabled if its bit is in the mask, and
            // Never is enabled for any non-zero mask. Mask 5 enables Never, Price Lists and Price
            // Grids. Mask 0 disables every box. The formula nature plays no part here.
            boolean isEnabled = (enabledDisplayOptions & displayOptions[i].getValue()) != 0 || enabledDisplayOptions != 0 && displayOptions[i].getValue() == 0;
            this.displayOptions[i].setEnabled(isEnabled);
        }
    }

    public void setFormulaNature(String formulaNature) {
        this.formulaNature = formulaNature;
    }

    @Override
    public void setData(Object value) {
        // Values that are not Numbers are treated as 0, which checks only Never.
        setData(value instanceof Number ? ((Number) value).intValue() : 0);
    }

    public void setData(int value) {
        DisplayOptions[] values = DisplayOptions.values();
        long subtractor = value;
        // Works from the largest value down and takes away each value that still fits. With
        // distinct powers of two this checks exactly the set bits. Example: 5 checks Price Grids
        // (leaving 1), then Price Lists (leaving 0). Never is then unchecked because the value was
        // above 0. A value of 0 checks only Never.
        for (int i = values.length - 1; i >= 0; i--) {
            if (value > 0 && i == 0) {
                displayOptions[i].setSelected(false);
            } else if (subtractor >= values[i].getValue()) {
                subtractor -= values[i].getValue();
                displayOptions[i].setSelected(true);
            } else {
                displayOptions[i].setSelected(false);
            }
        }
    }

    @Override
    public Integer getData() {
        DisplayOptions[] values = DisplayOptions.values();
        int sum = 0;
        for (int i = 0; i < values.length; i++) {
            if (displayOptions[i].isSelected()) {
                // Never adds 0, so checking only Never gives 0. Price Lists plus Integration gives
                // 9.
                sum += values[i].getValue();
            }
        }
        return sum;
    }

    @Override
    public void addDataListener(ActionListener listener) {
        for (JCheckBox checkbox : displayOptions) {
            checkbox.addActionListener(listener);
        }
    }

    @Override
    public void removeDataListener(ActionListener listener) {
        for (JCheckBox checkbox : displayOptions) {
            checkbox.removeActionListener(listener);
        }
    }

    /**
     * Values must rise with declaration order and be distinct powers of two apart from Never's 0,
     * because setData works down the constants from last to first.
     */
    public enum DisplayOptions {
        DISPLAY_INTERNAL(0, "Never"),
        DISPLAY_PRICELIST(1, "Price Lists"),
        DISPLAY_PRICESHOP(2, "Quote Configurator"),
        DISPLAY_PRICEGRID(4, "Price Grids"),
        DISPLAY_INTEGRATION(8, "Integration"),
        DISPLAY_EVERYWHERE(16, "Everywhere");

        private int value;
        private String label;

        DisplayOptions(int value, String label) {
            this.value = value;
            this.label = label;
        }

        public int getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }
    }

    public static String asString(int value) {
        StringBuffer sb = new StringBuffer();
        for (DisplayOptions opt : DisplayOptions.values()) {
            // `(opt | value) == value` holds when the option's bit is set in value. Never is
            // listed only for 0. Example: 6 gives "Quote Configurator, Price Grids", and 0 gives
            // "Never".
            if (opt.getValue() != 0 && (opt.getValue() | value) == value || value == 0 && opt.getValue() == 0) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(opt.getLabel());
            }
        }
        return sb.toString();
    }

}
