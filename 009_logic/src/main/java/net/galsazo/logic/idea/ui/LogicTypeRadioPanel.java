/*
 * Offers a choice between pricing and workflow logic through two radio buttons in one ButtonGroup,
 * so at most one is selected, with pricing selected at first. isWorkflowLogic reads only the
 * workflow button, so pricing is implied whenever it is false. One listener passed to
 * addItemListener is registered on both buttons, so a switch reports a deselect on one button and
 * a select on the other. setWorkflowLogic and setEnabled always change both buttons together.
 */
package net.galsazo.logic.idea.ui;

import java.awt.FlowLayout;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class LogicTypeRadioPanel {
    private JRadioButton radioWorkflowLogic;
    private JRadioButton radioPricingLogic;
    private JPanel       logicTypeRadioPanel;

    public LogicTypeRadioPanel() {
        $$$setupUI$$$();
    }

    public void addItemListener(ItemListener itemListener) {
        radioPricingLogic.addItemListener(itemListener);
        radioWorkflowLogic.addItemListener(itemListener);
    }

    public void setWorkflowLogic(boolean workflowLogic) {
        // Both buttons are set so the pair stays consistent whichever value is passed.
        radioPricingLogic.setSelected(!workflowLogic);
        radioWorkflowLogic.setSelected(workflowLogic);
    }

    public boolean isWorkflowLogic() {
        return radioWorkflowLogic.isSelected();
    }

    public void setEnabled(boolean enabled) {
        radioWorkflowLogic.setEnabled(enabled);
        radioPricingLogic.setEnabled(enabled);
    }

    // DO NOT DELETE! Method is being used in IntelliJ Forms
    private void $$$setupUI$$$() {
        // Pricing is added first and pre-selected, so a new panel reports isWorkflowLogic as
        // false.
        logicTypeRadioPanel = new JPanel();
        logicTypeRadioPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        radioPricingLogic = new JRadioButton();
        radioPricingLogic.setSelected(true);
        radioPricingLogic.setText("Pricing Logic");
        logicTypeRadioPanel.add(radioPricingLogic);
        radioWorkflowLogic = new JRadioButton();
        radioWorkflowLogic.setText("Workflow Logic");
        logicTypeRadioPanel.add(radioWorkflowLogic);
        final ButtonGroup buttonGroup;
        buttonGroup = new ButtonGroup();
        // The group makes selecting one button clear the other.
        buttonGroup.add(radioWorkflowLogic);
        buttonGroup.add(radioPricingLogic);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return logicTypeRadioPanel;
    }

}
