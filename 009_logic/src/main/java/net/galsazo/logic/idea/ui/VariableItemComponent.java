/*
 * Stacks VariableItemLineComponent rows vertically in a panel that grows 25 pixels per row, each
 * row with add and remove buttons. newItem hides the add button on the previous last row, so only
 * the last row shows it, and the first row's remove button is enabled only while there is more
 * than one row. Rows in the lines list and panels in linesPanel are appended and removed together,
 * so a panel's index in linesPanel is also its row's index in lines. getValue returns null, a
 * single string, or a list of strings depending on the row count.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.openapi.project.Project;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.galsazo.logic.core.config.Partition;

import org.apache.commons.lang3.ArrayUtils;
import org.jetbrains.annotations.NotNull;

public class VariableItemComponent extends JPanel {
    private JPanel                         mainPanel;
    private JPanel                         linesPanel;
    private DefaultComboBoxModel<Partition> partitionModel;
    private Project                        project;
    private String name;

    private List<VariableItemLineComponent> lines;

    public VariableItemComponent(String name, @NotNull Project project, @NotNull DefaultComboBoxModel<Partition> partitionModel) {
        super();

        this.project = project;
        this.partitionModel = partitionModel;
        this.name = name;
        // UI setup must run first because it creates linesPanel; the BoxLayout set next replaces
        // the grid layout it was given there.
        $$$setupUI$$$();
        lines = new ArrayList<>();
        linesPanel.setLayout(new BoxLayout(linesPanel, BoxLayout.PAGE_AXIS));
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    public VariableItemLineComponent addItem() {
        VariableItemLineComponent line = newItem();
        return line;
    }

    private VariableItemLineComponent newItem() {
        // Hiding the add button on the current last row keeps it only on the row appended below.
        if (lines != null && !lines.isEmpty())
            lines.get(lines.size() - 1).setAddLineButtonVisible(false);

        VariableItemLineComponent line = new VariableItemLineComponent(this.name, project, partitionModel);

        line.addActionListenerRemoveLine(this::removeLine);
        // Rows added by clicking also go through newItem, so they get the same listeners and
        // button states.
        line.addActionListenerAddLine(e -> newItem());

        linesPanel.add(line.getMainPanel());

        getLines().add(line);
        updatePanelSize();
        // With one row its remove button is disabled, so the last remaining row cannot be removed.
        lines.get(0).setRemoveLineButtonEnabled(lines.size() > 1);
        return line;

    }

    protected void removeLine(ActionEvent actionEvent) {
        // The row's panel is taken to be the direct parent of the clicked button.
        JPanel tmpPanel = (JPanel) ((JComponent) actionEvent.getSource()).getParent();
        // Because panels and rows are appended and removed together, this panel index also finds
        // the row in lines.
        int index = ArrayUtils.indexOf(linesPanel.getComponents(), tmpPanel);

        linesPanel.remove(tmpPanel);
        getLines().get(index).removeListeners();
        lines.remove(index);

        updatePanelSize();

        VariableItemLineComponent line = lines.get(0);
        line.setRemoveLineButtonEnabled(getLines().size() > 1);

        // Whichever row is now last gets its add button back, even when the removed row was the
        // last.
        lines.get(lines.size() - 1).setAddLineButtonVisible(true);
    }

    private void updatePanelSize() {
        // Width keeps the current minimum (280 at first) and height is 25 per row, so three rows
        // give 75 pixels.
        Dimension dimension = new Dimension(mainPanel.getMinimumSize().width, getLines().size() * 25);
        mainPanel.setMinimumSize(dimension);
        mainPanel.setPreferredSize(dimension);
        mainPanel.setMaximumSize(dimension);
        mainPanel.setSize(dimension);
    }

    public List<VariableItemLineComponent> getLines() {
        return lines;
    }

    public Object getValue() {
        if (lines == null || lines.isEmpty()) {
            return null;
        }

        if (lines.size() == 1) {
            // A single row yields its text alone; two rows with "a" and "b" yield the list [a, b].
            return lines.get(0).getText();
        }

        ArrayList<String> values = new ArrayList<>();
        lines.stream().forEach(line -> values.add(line.getText()));
        return values;
    }

    // DO NOT DELETE! Method is being used in IntelliJ Forms
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.setMinimumSize(new Dimension(280, 24));
        mainPanel.setPreferredSize(new Dimension(280, 24));
        linesPanel = new JPanel();
        linesPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(linesPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final Spacer spacer1 = new Spacer();
        mainPanel.add(spacer1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
