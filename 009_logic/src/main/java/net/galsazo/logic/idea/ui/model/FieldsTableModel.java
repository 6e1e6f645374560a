/*
 * Table model over field maps: the first column shows each row's selection checkbox, and the next
 * two read the name and label entries of the row's map under keys that callers can choose,
 * defaulting to "name" and "label".
 */
package net.galsazo.logic.idea.ui.model;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * TableModel for Fields / Reference fields table.
 * 
 *
 */
public class FieldsTableModel extends SelectableNodesTableModel<Map<String, Object>> {
	private static final String[] COLUMNS = new String[] { "Name", "Label" };
	private String fieldName;
	private String fieldLabel;

	public FieldsTableModel(@NotNull Map<String, Object>[] fields, String[] columnNames) {
		super(COLUMNS, fields);

		// allow 2 columns to be configured for name & label
		if (columnNames != null && columnNames.length > 1) {
			fieldName = columnNames[0];
			fieldLabel = columnNames[1];
		}
		// fallback to defaults
		if (StringUtils.trimToNull(fieldName) == null)
			fieldName = "name";
		if (StringUtils.trimToNull(fieldLabel) == null)
			fieldLabel = "label";
	}

	public FieldsTableModel(@NotNull Map<String, Object>[] fields) {
		this(fields, null);
	}

	@Override
	public Map<String, Object>[] newArray(int n) {
		// Java cannot create a generic array, so a raw Map array is returned.
		return new Map[n];
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		switch(columnIndex) {
		case 0: return Boolean.class;
		case 1: return String.class;
		case 2: return String.class;
		}
		return null;
	}

	@Override
	public Object getValueAt(int row, int col) {
		Map<String, Object> item = items[row];
		assert(item != null);
		switch(col) {
		case 0: return checkboxes[row];
		case 1: return item.get(fieldName);
		case 2: return item.get(fieldLabel);
		}
		return null;
	}

}
