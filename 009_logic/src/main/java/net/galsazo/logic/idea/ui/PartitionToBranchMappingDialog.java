/*
 * Shows a dialog whose table has one row per partition, listing its environment, partition name
 * and a Git branch the user picks from a list or types in. Call setModel first, with the nested
 * environment map and the known branch names, to build the rows. Before the dialog closes,
 * doValidate rejects any row still lacking a branch. Afterwards, getBranch reads the chosen branch
 * for an environment and partition pair, dropping any "origin/" prefix.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.galsazo.logic.core.config.Partition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PFX: Maps each environment partition to a Git branch
 */
public class PartitionToBranchMappingDialog extends DialogWrapper {
    private JPanel contentPane;
    private JTable partitionToBranch;

    /**
     * Index 2 is the branch column, which the cell editor, doValidate and getBranch all address by
     * position.
     */
    private String[] columnNames = {"Environment", "Partition", "Git Branch"};

    public PartitionToBranchMappingDialog(@NotNull Project project) {
        super(project);
        // Must run before init(), because init() builds the dialog from createCenterPanel, which
        // returns contentPane; with the order swapped that panel would still be null.
        setupUI();
        init();
    }

    public void setModel(Map<String, Map<String, Partition>> envs, List<String> branches) {
        // Counts partitions across all environments. For example, {dev: {a, b}, prod: {c}} gives 3
        // rows. AtomicInteger is used only because a lambda cannot increment a local int.
        AtomicInteger rows = new AtomicInteger();
        envs.entrySet().forEach(env -> env.getValue().entrySet().forEach(partitionEntry -> rows.getAndIncrement()));

        // Only two cells per row are filled here; DefaultTableModel pads each row to the three
        // column names with null, so every branch cell starts as null.
        String[][] data = new String[rows.get()][2];

        int row = 0;
        for (Map.Entry<String, Map<String, Partition>> environment : envs.entrySet()) {
            for (Map.Entry<String, Partition> partition : environment.getValue().entrySet()) {
                // Takes the environment name from the Partition object itself rather than from the
                // outer map key.
                data[row][0] = partition.getValue().getParentEnvironment();
                data[row][1] = partition.getValue().getPartition();
                row++;
            }
        }
        partitionToBranch.setModel(new DefaultTableModel(data, columnNames));

        // editable branch selector for the Git Branch column
        ComboBox c = new ComboBox(branches.toArray());
        // Editable, so a branch name not in the supplied list can still be typed.
        c.setEditable(true);
        partitionToBranch.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(c));
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return contentPane;
    }

    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        TableModel model = partitionToBranch.getModel();

        for (int row = 0; row < model.getRowCount(); row++) {
            // Only null counts as missing; the first such row produces the message, attached to
            // the table.
            if (model.getValueAt(row, 2) == null) {
                return new ValidationInfo("Git branch is empty for environment " + model.getValueAt(row, 0) + " and partition " + model.getValueAt(row, 1), partitionToBranch);
            }

        }
        return null;
    }

    public String getBranch(String env, String partition) {
        TableModel model = partitionToBranch.getModel();

        for (int row = 0; row < model.getRowCount(); row++) {
            // The environment and partition cells are never null, since setModel fills them for
            // every row. A matching row whose branch is null is skipped, and the search goes on.
            if (model.getValueAt(row, 0).equals(env) && model.getValueAt(row, 1).equals(partition)) {
                Object value = model.getValueAt(row, 2);
                if (value != null) {
                    String valueStr = value.toString();
                    // Strip a leading "origin/" remote prefix (case-insensitive).
                    if ( valueStr.toLowerCase().startsWith("origin/")){
                       // 7 is the length of "origin/"; for example, "Origin/feature/x" becomes
                       // "feature/x".
                       valueStr =  valueStr.substring(7);
                    }
                    return valueStr;
                }
            }
        }

        // Reached when no row matches or no matching row has a branch.
        return null;
    }

    private void setupUI() {
        contentPane = new JPanel();
        contentPane.setLayout(new BorderLayout(10, 10));

        JScrollPane scrollPane = new JScrollPane();
        contentPane.add(scrollPane, BorderLayout.CENTER);

        partitionToBranch = new JTable();

        scrollPane.setViewportView(partitionToBranch);
    }

    public JComponent $$$getRootComponent$$$() {
        return contentPane;
    }

}
