/*
 * Builds one row for VariableItemComponent: an auto-completing text field that stretches across
 * the row, followed by remove and add buttons and a helper label. The field is created by
 * PfxTextFieldWithAutoCompletion from the parameter name, project and partition model, and getData
 * and setText pass straight through to it. The owning component attaches the button listeners and
 * decides whether remove is enabled and add is visible.
 */
package net.galsazo.logic.idea.forms.components;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.idea.autocompletion.PfxTextFieldWithAutoCompletion;

import org.jetbrains.annotations.NotNull;

public class VariableItemLineComponent extends JPanel {
    private JPanel mainPanel;
    private JButton removeItemButton;
    private JButton addItemButton;
    private PfxTextFieldWithAutoCompletion item;
    private JLabel lookupLabel;
    private DefaultComboBoxModel<Partition> partitionModel;
    private Project project;
    private String name;

    public VariableItemLineComponent(String name, @NotNull Project project, @NotNull DefaultComboBoxModel<Partition> partitionModel) {
        super();

        // These fields are set before the UI is built because createUIComponents, which
        // $$$setupUI$$$ calls first, reads them to create the field.
        this.project = project;
        this.partitionModel = partitionModel;
        this.name = name;

        $$$setupUI$$$();

        // Icons are applied after setup, since the buttons do not exist until then.
        removeItemButton.setIcon(AllIcons.General.Remove);
        addItemButton.setIcon(AllIcons.General.Add);
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * Creates the text field and takes its helper component as the lookup label; it must run
     * before the field is placed in the layout.
     */
    public void createUIComponents() {
        item = PfxTextFieldWithAutoCompletion.getTypeCodeAutoCompletion(project, name, null, partitionModel);
        lookupLabel = item.getHelperComponent();
    }

    void addActionListenerRemoveLine(ActionListener actionListener) {
        removeItemButton.addActionListener(actionListener);
    }

    void setRemoveLineButtonEnabled(boolean isEnabled) {
        removeItemButton.setEnabled(isEnabled);
    }

    void setAddLineButtonVisible(boolean isVisible) {
        addItemButton.setVisible(isVisible);
    }

    void addActionListenerAddLine(ActionListener actionListener) {
        addItemButton.addActionListener(actionListener);
    }

    /**
     * Only the remove button's listeners are detached, and the add button keeps its listener.
     */
    protected void removeListeners() {
        for (ActionListener al : removeItemButton.getActionListeners()) {
            removeItemButton.removeActionListener(al);
        }
    }


    public Object getData() {
        return item.getData();
    }

    public void setText(String data) {
        item.setText(data);
    }

    private void $$$setupUI$$$() {
        // createUIComponents runs first so that item is not null when it is placed in column 0.
        createUIComponents();
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());
        {
            GridBagConstraints gbc;
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            // Only the field has horizontal weight, so it takes all extra width while the buttons
            // and label keep their preferred sizes.
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            mainPanel.add(item, gbc);
        }
        removeItemButton = new JButton();
        removeItemButton.setLabel("");
        // Both buttons are fixed at a preferred 27 by 24, the same icon-only size as the other row
        // types.
        removeItemButton.setPreferredSize(new Dimension(27, 24));
        removeItemButton.setToolTipText("Remove current item");
        {
            GridBagConstraints gbc;
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.weighty = 1.0;
            mainPanel.add(removeItemButton, gbc);
        }
        addItemButton = new JButton();
        addItemButton.setLabel("");
        addItemButton.setPreferredSize(new Dimension(27, 24));
        addItemButton.setToolTipText("Add new item");
        {
            GridBagConstraints gbc;
            gbc = new GridBagConstraints();
            gbc.gridx = 2;
            gbc.gridy = 0;
            gbc.weighty = 1.0;
            mainPanel.add(addItemButton, gbc);
        }
        // The lookup label sits in the last column, anchored to the left edge of its cell.
        lookupLabel = new JLabel();
        {
            GridBagConstraints gbc;
            gbc = new GridBagConstraints();
            gbc.gridx = 3;
            gbc.gridy = 0;
            gbc.anchor = GridBagConstraints.WEST;
            mainPanel.add(lookupLabel, gbc);
        }
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
