/*
 * Edits one context parameter whose value is a single item or a list of items, showing one
 * VariableItemLineComponent per item stacked vertically. setData rebuilds the rows from a value
 * and always leaves at least one row. newItem and removeLine keep two rules on every change: only
 * the last row shows its add button, and the first row's remove button is enabled only when more
 * than one row exists. getData folds the rows back into one value or a list, and updatePanelSize
 * resizes the outer panel to the height of the stacked rows.
 */
package net.galsazo.logic.idea.forms.components;

import com.intellij.openapi.project.Project;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.idea.model.ContextParameterIdea;

import org.apache.commons.lang3.ArrayUtils;
import org.jetbrains.annotations.NotNull;

public class VariableItemComponent implements FormComponent {
    private JPanel mainPanel;
    private JPanel linesPanel;
    private DefaultComboBoxModel<Partition> partitionModel;
    private Project project;
    private String name;
    /**
     * Rows are kept in display order; index i matches component i of linesPanel, which removeLine
     * depends on.
     */
    private List<VariableItemLineComponent> lines;

    public VariableItemComponent(@NotNull ContextParameterIdea parameter, @NotNull Project project, @NotNull DefaultComboBoxModel<Partition> partitionModel) {
        super();
        $$$setupUI$$$();

        this.name = parameter.getName();
        this.project = project;
        this.partitionModel = partitionModel;

        // Must exist before setData, because reset iterates the old list before replacing it.
        lines = new ArrayList<>();
        // Replaces the grid layout given during setup so rows stack from top to bottom.
        linesPanel.setLayout(new BoxLayout(linesPanel, BoxLayout.PAGE_AXIS));
        // Runs last because new rows read name, project and partitionModel.
        setData(parameter.getValue());
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    public void reset() {
        for (VariableItemLineComponent lineComponent : lines) {
            // Detaches each old row's remove listener so discarded rows no longer call removeLine.
            lineComponent.removeListeners();
        }

        // A new list replaces the old rows, and the panel is emptied next to keep both in step.
        lines = new ArrayList<>();

        // Remove all lines from UI
        this.linesPanel.removeAll();

        updatePanelSize();
    }

    public void addItem(String initValue) {
        VariableItemLineComponent lineComponent = newItem();
        // newItem returns the row it just appended, so the text lands in the last row.
        lineComponent.setText(initValue);
    }

    public VariableItemLineComponent newItem() {
        if (lines != null && !lines.isEmpty()) {
            // Hides the add button of the current last row, leaving the row about to be appended
            // as the one that shows it.
            lines.get(lines.size() - 1).setAddLineButtonVisible(false);
        }
        VariableItemLineComponent lineComponent = new VariableItemLineComponent(name, project, partitionModel);
        lineComponent.addActionListenerRemoveLine(this::removeLine);
        // Each add button appends a blank row at the end, whichever row it belongs to.
        lineComponent.addActionListenerAddLine(e -> newItem());
        linesPanel.add(lineComponent.getMainPanel());
        lines.add(lineComponent);

        updatePanelSize();

        // Re-evaluated on every addition: adding a second row to row A enables A's remove button.
        VariableItemLineComponent line = lines.get(0);
        line.setRemoveLineButtonEnabled(lines.size() > 1);
        return lineComponent;
    }

    protected void removeLine(ActionEvent actionEvent) {
        // The clicked remove button sits directly in its row's main panel, so its parent is the
        // panel to drop and that panel's position in linesPanel is the list index.
        JPanel wouldBeRemoved = (JPanel) (((JComponent) actionEvent.getSource()).getParent());
        int index = ArrayUtils.indexOf(linesPanel.getComponents(), wouldBeRemoved);

        // remove it
        linesPanel.remove(wouldBeRemoved);
        lines.get(index).removeListeners();
        lines.remove(index);

        updatePanelSize();

        // get(0) relies on at least one row remaining, which the disabled remove button on a sole
        // row ensures; removing B from rows A and B disables A's remove button and shows A's add
        // button.
        VariableItemLineComponent line = lines.get(0);
        line.setRemoveLineButtonEnabled(lines.size() > 1);
        lines.get(lines.size() - 1).setAddLineButtonVisible(true);
    }

    private void updatePanelSize() {
        // Keeps the current minimum width and takes the height the stacked rows need, then sets
        // all four sizes to it so the panel grows and shrinks with the row count.
        Dimension dimension = new Dimension(mainPanel.getMinimumSize().width, linesPanel.getMinimumSize().height);
        mainPanel.setMinimumSize(dimension);
        mainPanel.setPreferredSize(dimension);
        mainPanel.setMaximumSize(dimension);
        mainPanel.setSize(dimension);
    }

    @Override
    public Object getData() {
        // One row gives its value directly, several give an ArrayList in row order, and no rows
        // give null; two rows therefore return a two-element list.
        if (lines != null && !lines.isEmpty()) {
            if (lines.size() == 1) {
                return lines.get(0).getData();
            } else {
                ArrayList<Object> result = new ArrayList<>();
                lines.stream().forEach(l -> result.add(l.getData()));
                return result;
            }
        }
        return null;
    }

    @Override
    public void setData(Object data) {
        reset();
        if (data != null) {
            if (data instanceof List) {
                ((List<?>) data).stream().forEach(d -> addItem(d.toString()));
                if (lines.isEmpty()) {
                    newItem();
                }
            } else {
                // Any value that is not a list becomes a single row.
                addItem(data.toString());
            }
        } else {
            newItem();
        }
    }

    @Override
    public void addDataListener(ActionListener actionListener) {
    }

    @Override
    public void removeDataListener(ActionListener actionListener) {
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(@NotNull String name) {
    }

    @Override
    public void setEnabled(boolean isEnabled) {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public JComponent getMainComponent() {
        return mainPanel;
    }

    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        // Two grid rows hold the lines panel on top and a spacer below that takes extra vertical
        // space; 280 by 24 is the starting size until updatePanelSize sets the height.
        mainPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.setMinimumSize(new Dimension(280, 24));
        mainPanel.setPreferredSize(new Dimension(280, 24));
        linesPanel = new JPanel();
        linesPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(linesPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer1 = new Spacer();
        mainPanel.add(spacer1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
