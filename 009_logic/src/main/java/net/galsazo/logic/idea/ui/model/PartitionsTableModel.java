/*
 * Lists partitions with a checkbox each and a single Partition column, using the selection
 * handling of SelectableNodesTableModel.
 */
package net.galsazo.logic.idea.ui.model;

import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.idea.config.PartitionIdea;

public class PartitionsTableModel extends SelectableNodesTableModel<PartitionIdea> {
    private static final String[] COLUMNS = new String[] {
            "Partition"
    };

    public PartitionsTableModel() {
        super(COLUMNS, new PartitionIdea[0]);
    }

    @Override
    public void setItems(PartitionIdea[] newPartitions) {
        super.setItems(newPartitions);
        // The base setItems fires no event, so the table is told here that its structure changed.
        fireTableStructureChanged();
    }

    @Override
    public PartitionIdea[] newArray(int size) {
        return new PartitionIdea[size];
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Partition partition = items[rowIndex];
        assert partition != null;

        // Column 0 is the checkbox; column 1 shows the partition name under the one COLUMNS
        // header.
        switch (columnIndex) {
            case 0:
                return checkboxes[rowIndex];
            case 1:
                return partition.getPartition();
        }
        return null;
    }

    @Override
    public Class getColumnClass(int c) {
        switch (c) {
            case 0:
                return Boolean.class;
            case 1:
                return String.class;
        }
        return null;
    }
}
