/*
 * Table model for formula logic elements with fixed leading columns for position, file-type icon,
 * test icon, name and label; any further column is read from the element under its column name.
 * Positions are computed over the original items and looked up by element name, and the test-file
 * map is keyed by name the same way. The last filter text is kept so that filter() can reapply it;
 * it rebuilds the visible rows and fires a data change.
 */
package net.galsazo.logic.idea.ui.model;

import com.intellij.icons.AllIcons;
import com.intellij.ui.LayeredIcon;

import icons.JetgroovyIcons;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;

import net.galsazo.logic.core.model.AbstractFormulaElement;
import net.galsazo.logic.core.model.PricingFormulaElement;
import net.galsazo.logic.idea.LogicSerializerIdea;
import net.galsazo.logic.idea.editor.logic.FormDisplayOptions;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;

/**
 * Model for Formula logic elements, that also includes unit test icons.
 *
 */
public class LogicElementsTableModel extends AbstractFilterTableModel<AbstractFormulaElement> {

	/**
	 * Groovy class icon overlaid with the JUnit test mark, shown for elements whose test file
	 * exists.
	 */
	public static final Icon ICON_CLASS_TEST = new LayeredIcon(new Icon[] { JetgroovyIcons.Groovy.Class, AllIcons.Nodes.JunitTestMark });

	protected Map<String,Integer> rowNumbers;
	private Map<String, Boolean> isTestFileExists;
	private String filter = "";

	public LogicElementsTableModel(String[] columns, @NotNull Iterable<AbstractFormulaElement> elements, @NotNull Map<String, Boolean> isTestFileExists) {
		super(columns, elements);
		calculateRowNumbers();
		// The given map is kept, not copied, so setIsTestFileExists writes into the caller's map.
		this.isTestFileExists = isTestFileExists;
	}
	public void calculateRowNumbers()
	{
		Iterator<AbstractFormulaElement> it = items.iterator();

		rowNumbers = new HashMap<>();
		// Numbers start at 1; if two elements share a name, the later position wins. E.g. items A,
		// B, C give C=3, and C still shows 3 when it is the only visible row.
		for (int i = 1; it.hasNext(); ++i)
		{
			rowNumbers.put(it.next().getElementName(), Integer.valueOf(i));
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		AbstractFormulaElement element = getRowValue(rowIndex);
		if (element == null) {
			return null;
		}

		switch (columnIndex) {
			case -1: {
				return null;
			}
			case 0: {
				return rowNumbers.get(element.getElementName());
			}
			case 1: {
				String ext = LogicSerializerIdea.getFileExtensionForElement(element);
				return LogicManagerUtil.getIconForFileExtension(ext);
			}
			case 2: {
				// A name missing from the map counts as having no test file.
				Boolean hasTestFile = isTestFileExists.get(element.getElementName());
				if (hasTestFile != null && hasTestFile.booleanValue())
					return ICON_CLASS_TEST;
				else
					return null;
			}
			case 3: {
				return element.getElementName();
			}
			case 4: {
				return element.getElementLabel();
			}

			default: {
				// further columns are read from the element's own fields
				String fieldName = getColumnName(columnIndex);
				Object value = element.get(fieldName);

				// render form display options as human readable string
				if (fieldName.equals("displayOptions")) {
					// A numeric displayOptions value is shown as text; any other value in this
					// column reaches the break and yields null.
					if (value instanceof Number) {
						return FormDisplayOptions.asString(((Number)value).intValue());
					}
				} else {
					return value;
				}
				break;
			}
		}

		return null;
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case 0:
				return Integer.class;
			case 1:
			case 2:
				return Icon.class;
			case 3:
			case 4:
				return String.class;
			default: {
				return getElementColumnType(columnIndex);
			}
		}
	}

	private Class getElementColumnType(int columnIndex) {
		// take the class from actual data
		if (columnIndex >= 0) {
			String fieldName = getColumns()[columnIndex];
			// The type comes from the first visible row's value, so it can change after filtering;
			// displayOptions stays String because getValueAt renders it as text.
			if (getRowCount() > 0 && !fieldName.equals("displayOptions")) {
				Map<String, Object> e = getRowValue(0);
				Object value = e.get(fieldName);
				if (value != null) {
					return value.getClass();
				}
			}
		}
		return String.class;
	}

	public void filter() {
		String[] words = filter.toLowerCase().split("\\s+");

		filteredItems.clear();
		for (AbstractFormulaElement element : items) {

			// replace nulls
			String name = element.getElementName() == null ? "" : element.getElementName();
			String label = element.getElementLabel() == null ? "" : element.getElementLabel();

			// Name and label are checked separately, so all words must occur in one of them.
			if (isAccepted(words, name) || isAccepted(words, label)) {
				filteredItems.add(element);
			} else {
				// search in label translations, if the element has any
				if (element instanceof PricingFormulaElement) {
					BaseMap translations = ((PricingFormulaElement) element).getLabelTranslations();
					if (translations != null) {
						for (Object value : translations.values()) {
							if (value instanceof String && isAccepted(words, (String)value)) {
								filteredItems.add(element);
								// Stops at the first matching translation so the element is added
								// only once.
								break;
							}
						}
					}
				}

			}
		}

		fireTableDataChanged();
	}

	@Override
	public void filter(final String filter) {
		// Stored so that a later call to filter() reapplies the same text.
		this.filter = filter;
		filter();
	}

	public void setIsTestFileExists(@NotNull AbstractFormulaElement element, boolean isTestFileExists){
		this.isTestFileExists.put(element.getElementName(),isTestFileExists);
	}
}
