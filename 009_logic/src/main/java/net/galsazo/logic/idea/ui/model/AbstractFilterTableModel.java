package net.galsazo.logic.idea.ui.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Generic model storing result from query and providing filtering to Swing
 * table.
 *
 */
public abstract class AbstractFilterTableModel<E> extends AbstractTableModel implements Filterable {
	/**
	 * Columns and filteredItems are shared by index with the table, so any change to the columns
	 * must fire a structure event.
	 */
	protected String[] columns = null;
	protected Iterable<E> items; // original items
	protected List<E> filteredItems = new ArrayList<>();

	public AbstractFilterTableModel(String[] columns, Iterable<E> data) {
		this.items = data;
		this.columns = columns;
		// The filtered list starts as a full copy of data, so every item is shown until filter is
		// called. The data iterable must not be null.
		filteredItems = new ArrayList<>();
		for (E i : data) {
			filteredItems.add(i);
		}
	}

	@Override
	public String getColumnName(int column) {
		return columns[column];
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	/**
	 * @return row value cast to defined generic class
	 */
	@Override
	public E getRowValue(int row) {
		// An out-of-range row returns null instead of throwing, and every getValueAt relies on
		// this to return null.
		if (row < 0 || row >= filteredItems.size()) {
			return null;
		}
		return filteredItems.get(row);
	}

	@Override
	public int getRowCount() {
		if (filteredItems == null)
			return 0;
		return filteredItems.size();
	}

	@Override
	public abstract void filter(String key);

	public String[] getColumns() {
		return columns;
	}

	/**
	 * add a column to model
	 */
	public void addColumn(String name) {
		List<String> list = new ArrayList<String>(Arrays.asList(columns));
		list.add(name);
		// If name is already present it is added again, so duplicate column names are possible.
		columns = list.toArray(new String[columns.length + 1]);
		// we also need to fire edition notification
		fireTableStructureChanged();
	}

	public void removeColumn(String name) {
		List<String> list = new ArrayList<String>(Arrays.asList(columns));
		// Only the first matching name is removed.
		list.remove(name);
		// If name is absent nothing is removed, and the array keeps its length because toArray
		// grows to fit the list.
		columns = list.toArray(new String[columns.length - 1]);
		// we also need to fire edition notification
		fireTableStructureChanged();
	}
}
