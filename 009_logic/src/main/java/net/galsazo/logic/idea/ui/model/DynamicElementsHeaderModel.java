package net.galsazo.logic.idea.ui.model;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 *   This class is used as helper to change headers (names, colors) dynamically
 *   while a column index is kept across instances of DefaultTableColumnModel
 *   
 */
public class DynamicElementsHeaderModel extends DefaultTableColumnModel {

	public DynamicElementsHeaderModel(DefaultTableColumnModel d)
	{
		tableColumns = new Vector();
		// The existing TableColumn objects are shared rather than copied, so a width or header
		// change affects both models.
		for (Enumeration c = d.getColumns(); c.hasMoreElements();) {
				tableColumns.addElement((TableColumn)c.nextElement());
		}
		selectionModel = d.getSelectionModel();
		columnMargin = d.getColumnMargin();
		columnSelectionAllowed = d.getColumnSelectionAllowed();
		// The selection model is taken over as well, so selection stays the same when this model
		// replaces d.
		totalColumnWidth = d.getTotalColumnWidth();
	}

	@Override
	public TableColumn getColumn(int columnIndex) {
		// A negative index is clamped to 0, so lookups for index -1 return the first column
		// instead of throwing.
		if( columnIndex < 0) {
			columnIndex = 0;
		}
        return super.getColumn(columnIndex);
    }

}
