/*
 * Shows partitions in a compact table with no grid lines, no row or cell selection and no focus,
 * backed by a PartitionsTableModel. setPartitions hands the array to that model and then resizes
 * the columns, keeping column 0 a fixed narrow selection column and sizing column 1 from its
 * contents.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.ui.table.JBTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

import net.galsazo.logic.idea.config.PartitionIdea;
import net.galsazo.logic.idea.ui.model.PartitionsTableModel;

/**
 * PFX: table listing partitions with a selection column
 */
public class PartitionsTable extends JBTable {

    public PartitionsTable() {
        setShowHorizontalLines(false);
        setShowVerticalLines(false);
        setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        // setPartitions casts the model back to PartitionsTableModel, so replacing it with another
        // model type would break that call.
        setModel(new PartitionsTableModel());

        init();
    }

    /**
     * Adjust some properties
     */
    public void init() {
        setRowHeight(16);

        setRowSelectionAllowed(false);
        setCellSelectionEnabled(false);

        setFocusable(false);
    }


    public void setPartitions(PartitionIdea[] partitions) {
        ((PartitionsTableModel) getModel()).setItems(partitions);

        // Runs after the items are loaded, because column 1's width is computed from the current
        // cell contents.
        adjustColumns();
    }

    public void adjustColumns() {
        // Assumes the model has at least two columns.
        TableColumn selectionColumn = getColumnModel().getColumn(0);
        selectionColumn.setMaxWidth(25);
        selectionColumn.setPreferredWidth(25);
        selectionColumn.setWidth(25);

        selectionColumn = getColumnModel().getColumn(1);
        int width = getExpandedColumnWidth(1);
        selectionColumn.setWidth(width);
        selectionColumn.setPreferredWidth(width);
        selectionColumn.setWidth(width);
    }

}
