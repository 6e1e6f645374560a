/*
 * Edits a long bit mask through a vertical list of check boxes, one for each DisplayOptions
 * constant, with check box i matching ordinal i. Every option except "Never" owns one power-of-two
 * bit, while "Never" has value 0 and stands for a mask of 0. setValue decodes a mask into checks,
 * getValue sums the checked values back, and asString renders a mask as comma-separated labels.
 * setEnabled(long) greys out the options whose bit is missing from an allowed mask.
 */
package net.galsazo.logic.idea.ui.controls;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class DisplayOptionsPanel extends JPanel {

    /**
     * Decoding relies on these being indexed by ordinal, with values increasing and distinct
     * powers of two after 0.
     */
    JCheckBox[] displayOptions = new JCheckBox[DisplayOptions.values().length];

    public DisplayOptionsPanel() {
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
        for (int i = 0; i < displayOptions.length; i++) {
            displayOptions[i].setEnabled(isEnabled);
        }
    }

    /**
     * For example, a mask of 5 (1|4) enables "Never", "Price Lists" and "Price Grids" and disables
     * the rest. A mask of 0 disables every box, including "Never".
     */
    public void setEnabled(long enabledDisplayOptions) {
        super.setEnabled(true);
        DisplayOptions[] displayOptions = DisplayOptions.values();
        for (int i = 0; i < this.displayOptions.length; i++) {
            // enabledDisplayOptions == 0 -> "Never" is disabled
            boolean isEnabled = (enabledDisplayOptions & displayOptions[i].getValue()) != 0 || (enabledDisplayOptions != 0 && displayOptions[i].getValue() == 0);
            this.displayOptions[i].setEnabled(isEnabled);
        }
    }

    /**
     * The mask is decoded greedily from the highest value down. For value 5: 16 and 8 are skipped,
     * 4 is checked (leaving 1), 2 is skipped, 1 is checked, and "Never" is unchecked because value
     * is above 0. For value 0, only "Never" ends up checked.
     */
    public void setValue(long value) {

        DisplayOptions[] values = DisplayOptions.values();
        long subtractor = value;

        for (int i = values.length - 1; i >= 0; i--) {

            if (value > 0 && i == 0) { // value > 0 "Never" is not selected even if values zero
                displayOptions[i].setSelected(false);
            } else if (subtractor >= values[i].getValue()) {
                subtractor -= values[i].getValue();
                displayOptions[i].setSelected(true);
            } else {
                displayOptions[i].setSelected(false);
            }
        }
    }

    /**
     * "Never" adds 0, so checking it alongside other options does not change the sum.
     */
    public long getValue() {
        DisplayOptions[] values = DisplayOptions.values();

        long sum = 0;
        for (int i = 0; i < values.length; i++) {
            if (displayOptions[i].isSelected()) {
                sum += values[i].getValue();
            }
        }

        return sum;
    }

    public enum DisplayOptions {
        DISPLAY_INTERNAL(0, "Never"),
        DISPLAY_PRICELIST(1, "Price Lists"),
        DISPLAY_PRICESHOP(2, "Quote Configurator"),
        DISPLAY_PRICEGRID(4, "Price Grids"),
        DISPLAY_INTEGRATION(8, "Integration"),
        DISPLAY_EVERYWHERE(16, "Everywhere"),
        ;

        private long value;
        private String label;

        DisplayOptions(long value, String label) {
            this.value = value;
            this.label = label;
        }

        public long getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * A label is included when all of its bits are set in value. For example, 5 gives "Price
     * Lists, Price Grids" and 0 gives "Never". Bits that belong to no option are ignored.
     */
    public static String asString(long value) {
        StringBuffer sb = new StringBuffer();
        for (DisplayOptions opt : DisplayOptions.values()) {
            if (((opt.getValue() | value) == value && opt.getValue() > 0) ||
                    (value == 0 && opt.getValue() == 0)) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(opt.getLabel());
            }
        }
        return sb.toString();
    }
}
