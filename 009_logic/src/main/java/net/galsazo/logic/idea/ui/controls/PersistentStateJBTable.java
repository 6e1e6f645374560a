/*
 * JBTable whose column objects survive model replacement. It starts with an empty
 * DefaultTableModel. setModel snapshots the current columns, lets JBTable install the new model,
 * then restores the snapshot if it is non-empty. Restored columns map to the new model by model
 * index, so the replacement needs the same column layout to show the right data.
 */
package net.galsazo.logic.idea.ui.controls;

import com.intellij.ui.table.JBTable;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import net.galsazo.logic.idea.ui.model.AbstractFilterTableModel;

public class PersistentStateJBTable extends JBTable {
    public PersistentStateJBTable() {
        super(new DefaultTableModel());
    }

    private TableColumnModel cloneColumnModel() {
        TableColumnModel newTableColumnModel = new DefaultTableColumnModel();
        getColumnModel().getColumns().asIterator().forEachRemaining(it -> newTableColumnModel.addColumn(it));

        return newTableColumnModel;
    }

    /**
     * This overloads setModel(TableModel) rather than overriding it, so a call through a plain
     * TableModel reference skips column preservation.
     */
    public void setModel(AbstractFilterTableModel dataModel) {
        TableColumnModel tcm = cloneColumnModel();
        super.setModel(dataModel);
        if (tcm.getColumns().hasMoreElements()) {
            setColumnModel(tcm);
        }
    }
}
