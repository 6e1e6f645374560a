/*
 * Shows formula elements in a fixed four-column table of position, combination type, name and
 * label, using the parent's row numbering with an empty test-file map, and lets callers insert
 * elements into the visible rows directly.
 */
package net.galsazo.logic.idea.ui.model;

import java.util.HashMap;
import java.util.Map;

import net.galsazo.logic.core.model.AbstractFormulaElement;

import org.jetbrains.annotations.NotNull;

public class CompareLogicElementsTableModel extends LogicElementsTableModel
{
	@SuppressWarnings("unused")
	private Map<String, Boolean> isChange;

	public CompareLogicElementsTableModel(@NotNull Iterable<AbstractFormulaElement> elements)
	{
		super(new String[] { "#", "Type", "Name", "Label" }, elements, new HashMap<>());
		calculateRowNumbers();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		AbstractFormulaElement element = getRowValue(rowIndex);
		if (element == null)
		{
			return null;
		}
		else
		{
			switch( columnIndex )
			{
				// The number is the element name's 1-based position in the original items, so it
				// does not change with which rows are visible.
				case 0: return rowNumbers.get(element.getElementName());
				case 1: return element.getCombinationType();
				case 2: return element.getElementName();
				case 3: return element.getElementLabel();
			}
		}
		return null;
	}
	
	@Override
	public Class getColumnClass(int columnIndex) {
		// the '#' column is Integer (to accord the sort)
		switch (columnIndex) {
			// Integer rather than String lets a sorter put 2 before 10.
			case 0:
				return Integer.class;
			default:
				return String.class;
		}
	}
	@Override
	public void filter(String filter) {}

	/**
	 * Inserts into the visible rows only; the original items and the row numbers are left as they
	 * were.
	 */
	public void insertRowAt(int row, AbstractFormulaElement element) {
		this.filteredItems.add(row, element);
	}
}
