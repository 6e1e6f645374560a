/*
 * Shows one key/value row: a remove button, a key field followed by its unit label, and a value
 * field followed by its unit label. The constructor builds the widgets first and only then sets
 * the unit texts, since the labels exist only after setup. The owning dialog supplies the remove
 * action through addActionListenerRemoveLine and may disable the button; removeListeners later
 * detaches every action listener on the button, whoever added it. The key and value getters and
 * setters go straight to the text fields, so they report and replace whatever the user has typed.
 */
package net.galsazo.logic.idea.ui;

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
        $$$setupUI$$$();
        // keyUnit is the label placed after the key field, so it gets the key's unit text.
        keyUnit.setText(unitKey);
        valueUnit.setText(unitvalue);
    }

    @Override
    protected void removeListeners() {
        // Every listener on the button is removed, including those the dialog registered, so a
        // discarded line no longer triggers removal.
        for (ActionListener listener : removeLineButton.getActionListeners()) {
            removeLineButton.removeActionListener(listener);
        }
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    void addActionListenerRemoveLine(ActionListener actionListener) {
        this.removeLineButton.addActionListener(actionListener);
    }

    void setRemoveLineButtonEnabled(boolean enabled) {
        // MultiTierDialog uses this on its first line to stop the last remaining line from being
        // removed.
        this.removeLineButton.setEnabled(enabled);
    }

    public String getScaleKey() {
        return scaleKey.getText();
    }

    public void setScaleKey(String scaleKey) {
        this.scaleKey.setText(scaleKey);
    }

    public String getScaleValue() {
        return scaleValue.getText();
    }

    public void setScaleValue(String scaleValue) {
        this.scaleValue.setText(scaleValue);
    }

    // DO NOT DELETE! Method is being used in IntelliJ Forms
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        removeLineButton = new JButton();
        // The icon is loaded from the classpath path /general/remove.png.
        removeLineButton.setIcon(new ImageIcon(getClass().getResource("/general/remove.png")));
        removeLineButton.setLabel("");
        // Fixing minimum, preferred and maximum to 27 by 24 keeps the button square-ish under
        // FlowLayout.
        removeLineButton.setMaximumSize(new Dimension(27, 24));
        removeLineButton.setMinimumSize(new Dimension(27, 24));
        removeLineButton.setPreferredSize(new Dimension(27, 24));
        removeLineButton.setText("");
        removeLineButton.setToolTipText("Remove current condition line");
        mainPanel.add(removeLineButton);
        scaleKey = new JTextField();
        scaleKey.setMinimumSize(new Dimension(100, 24));
        scaleKey.setOpaque(true);
        scaleKey.setPreferredSize(new Dimension(100, 24));
        scaleKey.setToolTipText("Enter column value");
        mainPanel.add(scaleKey);
        // Labels start empty; the constructor fills in the unit texts after setup.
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
