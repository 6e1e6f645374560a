/*
 * Pairs an environment panel with a partition combo, and is an action listener on the environment
 * combo. Each environment selection refills the partition combo with that environment's partitions
 * from the config. If a partition with the same name exists in the new environment, the previous
 * choice is kept. The combo displays partition names rather than object text. setConfig must come
 * before any environment selection, because the handler reads config. toString assumes a partition
 * is selected.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import net.galsazo.logic.core.config.Config;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.idea.config.PartitionIdea;

/**
 * PFX: Environment and partition combos container
 */
public class PfxInstancePanel extends JPanel implements ActionListener, Disposable {
    private JPanel mainPanel;
    private PfxEnvironmentPanel panelEnvironment;
    private JComboBox<PartitionIdea> comboBoxPartitions;
    private Config config;

    public PfxInstancePanel() {
        setupUI();

        // Renders each item by getPartition(), so the combo shows the partition name instead of
        // the object's toString.
        comboBoxPartitions.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value == null ? null : ((PartitionIdea) value).getPartition(), index, isSelected, cellHasFocus);
                return this;
            }
        });

        addListeners();
    }

    /**
     * Provide all needed initialization
     *
     * @param config configuration supplying environments and partitions
     */
    public void setConfig(Config config) {
        this.config = config;
        // Setting the environment panel's config selects an environment, which fires an action
        // event into actionPerformed. That handler reads this.config, which is why it is assigned
        // first.
        panelEnvironment.setConfig(config);
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    protected void addListeners() {
        panelEnvironment.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The source is always the environment combo, the only component this listener is
        // registered on.
        JComboBox cbox = (JComboBox) e.getSource();
        Collection<Partition> partitionList = new ArrayList<>();

        String env = (String) cbox.getSelectedItem();
        if (env != null) {
            // An unknown environment yields null here, which leaves the partition list empty and
            // clears the combo.
            Map<String, Partition> partitions = config.getPartitions(env);
            if (partitions != null) {
                partitionList = partitions.values();
            }
        }

        initPartitionsCombo(partitionList);
    }

    public DefaultComboBoxModel<Partition> getModel() {
        return (DefaultComboBoxModel) comboBoxPartitions.getModel();
    }

    private void initPartitionsCombo(Collection<? extends Partition> partitionList) {
        // Every element must actually be a PartitionIdea; any other Partition makes the array
        // store throw ArrayStoreException.
        PartitionIdea[] partitions = partitionList.toArray(new PartitionIdea[partitionList.size()]);
        initPartitionsCombo(partitions);
    }

    private void initPartitionsCombo(PartitionIdea[] partitions) {
        DefaultComboBoxModel<Partition> model = getModel();
        // Captured before removeAllElements, which clears the model's selection.
        PartitionIdea previousPartition = (PartitionIdea) model.getSelectedItem();

        model.removeAllElements();
        for (PartitionIdea partition : partitions) {
            // Adding the first element to the empty DefaultComboBoxModel selects it automatically,
            // so the first partition stays selected when makeSelection finds no match.
            model.addElement(partition);
        }

        makeSelection(previousPartition);
    }

    private void makeSelection(PartitionIdea previousPartition) {
        if (previousPartition != null) {
            DefaultComboBoxModel<Partition> model = getModel();
            for (int i = 0; i < model.getSize(); i++) {
                // Compares by partition name; for example, switching from dev to prod keeps "p1"
                // selected if prod also has a "p1".
                if (previousPartition.getPartition().equals(model.getElementAt(i).getPartition())) {
                    comboBoxPartitions.setSelectedIndex(i);
                    return;
                }
            }
        }

        // clear the selection when there are no partitions
        if (comboBoxPartitions.getItemCount() == 0) {
            comboBoxPartitions.setSelectedItem(null);
        }
    }

    public void addActionListener(ActionListener listener) {
        comboBoxPartitions.addActionListener(listener);
    }

    public void removeActionListener(ActionListener listener) {
        comboBoxPartitions.removeActionListener(listener);
    }

    public boolean isPartitionSelected() {
        return getPartition() != null;
    }

    public PartitionIdea getPartition() {
        return (PartitionIdea) comboBoxPartitions.getSelectedItem();
    }

    @Override
    public String toString() {
        // Throws NullPointerException when no partition is selected; check isPartitionSelected
        // first.
        return this.panelEnvironment.getEnvironment() + "@" + getPartition().getPartition();
    }

    /**
     * Implements Disposable
     */
    @Override
    public void dispose() {
        // Unhooks from the environment combo first, then disposes the environment panel, which
        // detaches it from the config.
        panelEnvironment.removeListener(this);
        Disposer.dispose(panelEnvironment);
    }

    private void setupUI() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        mainPanel.setMinimumSize(new Dimension(300, 30));
        panelEnvironment = new PfxEnvironmentPanel();
        mainPanel.add(panelEnvironment.$$$getRootComponent$$$());
        JLabel label1 = new JLabel();
        label1.setText("Partition:");
        mainPanel.add(label1);
        comboBoxPartitions = new JComboBox<PartitionIdea>();
        comboBoxPartitions.setMinimumSize(new Dimension(120, 30));
        comboBoxPartitions.setOpaque(false);
        mainPanel.add(comboBoxPartitions);
        label1.setLabelFor(comboBoxPartitions);
    }


    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
