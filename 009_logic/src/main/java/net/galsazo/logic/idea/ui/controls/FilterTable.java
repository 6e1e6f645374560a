/*
 * Text filter box bound to a JTable whose model implements Filterable. setTable must be called
 * before filter runs. After filtering, the previously selected row value stays selected if it
 * survives; otherwise the first row is selected.
 */
package net.galsazo.logic.idea.ui.controls;

import com.intellij.ui.FilterComponent;

import java.awt.Rectangle;

import javax.swing.JTable;

import net.galsazo.logic.idea.ui.model.Filterable;

public class FilterTable extends FilterComponent {
	JTable table;

	public FilterTable() {
		// Typed filter history is stored under this key and keeps five entries.
		super("TABLE_FILTER_HISTORY",5);
	}

	public void filter() {
		// The raw filter text is stored on the table as a client property, while the model
		// receives a lowercased copy.
		table.putClientProperty("TABLE_FILTER", getFilter());
		int selectedRow = table.getSelectedRow();
		Filterable model = (Filterable) table.getModel();
		// The selected value is captured before filtering because the model's row indices change
		// once it is filtered.
		Object selectedObject =
			(selectedRow != -1 && selectedRow < model.getRowCount())?
			model.getRowValue(selectedRow) :
			null;
		model.filter(getFilter().toLowerCase());
		table.clearSelection();
		if (model.getRowCount() > 0) {
			// Row 0 is the fallback when nothing was selected or the prior selection was filtered
			// out.
			int selectedIndex = 0;
			if (selectedObject != null) {
				for (int i = 0; i < model.getRowCount(); i++) {
					if (selectedObject.equals(model.getRowValue(i))) {
						selectedIndex = i;
						break;
					}
				}
			}

			table.setRowSelectionInterval(selectedIndex, selectedIndex);
			table.scrollRectToVisible(new Rectangle(table.getCellRect(selectedIndex, 0, true)));
		}
		table.invalidate();
		table.repaint();
	}

	public void setTable(JTable table) {
		this.table = table;
	}
}
