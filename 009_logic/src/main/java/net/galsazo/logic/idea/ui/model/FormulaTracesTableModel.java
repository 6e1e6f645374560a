/*
 * Table model for formula trace messages, showing function, parameters and result text plus an
 * ellipsis icon column; filter rebuilds the visible rows from the full message list and notifies
 * the table.
 */
package net.galsazo.logic.idea.ui.model;

import com.intellij.icons.AllIcons;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import net.galsazo.logic.core.model.FormulaTraceMessage;

/**
 * Model for FormulaTrace table.
 *
 */
public class FormulaTracesTableModel extends AbstractFilterTableModel<FormulaTraceMessage> {
	private static final String[] COLUMNS = { "Function", "Parameters", "Result", "" };

	public FormulaTracesTableModel(List<FormulaTraceMessage> results) {
		// A null list becomes an empty one so the parent constructor can iterate it.
		super(COLUMNS, (results==null) ? new ArrayList<FormulaTraceMessage>() : results);
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		switch(columnIndex) {
			case 0: 
			case 1:
			case 2:
				return String.class;
			case 3:
				return Icon.class;
		}
		return String.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		final FormulaTraceMessage result = getRowValue(rowIndex);
		if (result == null) {
			return null;
		}

		switch (columnIndex) {
		case 0:
			return result.getFunctionName();
		case 1:
			return result.getParameters();
		case 2:
			return String.valueOf(result.getResultStr());
		case 3:
			return AllIcons.General.Ellipsis;
		}
		return null;
	}

	@Override
	public void filter(final String filter) {
		String[] words = filter.toLowerCase().split("\\s+");

		filteredItems.clear();
		for (FormulaTraceMessage i : items) {
			// replace nulls
			String function = i.getFunctionName() == null ? "" : i.getFunctionName();
			String params = i.getParameters() == null ? "" : i.getParameters();
			// The result is matched through its toString text, with null treated as empty.
			String result = i.getResult() == null ? "" : i.getResult().toString();

			// A message is kept when every word occurs in a single field, ignoring case; e.g. "sum
			// 5" keeps a message only if its function, parameters or result text alone contains
			// both.
			if (isAccepted(words, function)
					|| isAccepted(words, params)
					|| isAccepted(words, result)) {
				filteredItems.add(i);
			}
		}

		// Fires so the table re-reads the row count and cell values.
		fireTableDataChanged();
	}
}
