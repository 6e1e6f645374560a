/*
 * Builds one editable row for a two-column numeric table: a remove button, a key field with its
 * unit label, and a value field with its unit label, laid out left to right. The owning dialog
 * registers the remove listener, toggles the button's enabled state and reads or writes both
 * fields as text, while the unit labels are set once at construction.
 */
package net.galsazo.logic.idea.forms.components;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InputTierLine extends DialogLine {

    private JPanel mainPanel;
    private JButton removeLineButton;
    private JTextField scaleKey;
    private JLabel valueUnit;
    private JTextField scaleValue;
    private JLabel keyUnit;

    public InputTierLine(String unitKey, String unitvalue) {
        super();
        // The UI must be built first because the unit labels assigned just below are created
        // there, so reversing the order would dereference null fields.
        $$$setupUI$$$();

        keyUnit.setText(unitKey);
        valueUnit.setText(unitvalue);
    }

    @Override
    protected void removeListeners() {
        // Detaches every listener on the remove button, so a row that has been dropped from its
        // dialog no longer calls back into it.
        for (ActionListener al : removeLineButton.getActionListeners()) {
            removeLineButton.removeActionListener(al);
        }
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * The event source is this button, whose parent is the row's main panel, and the dialog uses
     * that panel to find the row's index.
     */
    void addActionListenerRemoveLine(ActionListener actionListener) {
        removeLineButton.addActionListener(actionListener);
    }

    /**
     * The dialog disables this when the row is the only one left.
     */
    void setRemoveLineButtonEnabled(boolean isEnabled) {
        removeLineButton.setEnabled(isEnabled);
    }

    // --------------------------------------------------------------------------------------------------------------
    // ----------------------------------------- Getters/Setters ----------------------------------------------------
    // --------------------------------------------------------------------------------------------------------------

    public String getScaleKey() {
        // Returns the raw field text, untrimmed; the dialog's validation decides whether it is
        // numeric.
        return scaleKey.getText();
    }

    public void setScaleKey(String value) {
        scaleKey.setText(value);
    }

    public String getScaleValue() {
        return scaleValue.getText();
    }

    public void setScaleValue(String value) {
        scaleValue.setText(value);
    }

    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        // A left-aligned flow with 5 pixel gaps keeps the five components on one row in the order
        // they are added below: button, key field, key unit, value field, value unit.
        mainPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        removeLineButton = new JButton();
        // The icon is loaded from the classpath, and the fixed 27 by 24 size keeps the icon-only
        // button compact.
        removeLineButton.setIcon(new ImageIcon(getClass().getResource("/general/remove.png")));
        removeLineButton.setLabel("");
        removeLineButton.setMaximumSize(new Dimension(27, 24));
        removeLineButton.setMinimumSize(new Dimension(27, 24));
        removeLineButton.setPreferredSize(new Dimension(27, 24));
        removeLineButton.setText("");
        removeLineButton.setToolTipText("Remove current condition line");
        mainPanel.add(removeLineButton);
        scaleKey = new JTextField();
        // Matching 100 pixel minimum and preferred widths keep both number fields the same size
        // whatever they contain.
        scaleKey.setMinimumSize(new Dimension(100, 24));
        scaleKey.setOpaque(true);
        scaleKey.setPreferredSize(new Dimension(100, 24));
        scaleKey.setToolTipText("Enter column value");
        mainPanel.add(scaleKey);
        keyUnit = new JLabel();
        keyUnit.setText("");
        mainPanel.add(keyUnit);
        scaleValue = new JTextField();
        scaleValue.setMinimumSize(new Dimension(100, 24));
        scaleValue.setOpaque(true);
        scaleValue.setPreferredSize(new Dimension(100, 24));
        scaleValue.setToolTipText("Enter column value");
        mainPanel.add(scaleValue);
        valueUnit = new JLabel();
        valueUnit.setText("");
        mainPanel.add(valueUnit);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
