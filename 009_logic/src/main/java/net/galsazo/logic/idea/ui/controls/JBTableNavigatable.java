/*
 * JBTable that draws the cell under the mouse as a hyperlink, underlined and in the link color.
 * The hovered row and column are read from client properties under NavigatableMouseAdapter keys,
 * so some listener must set them. With no properties set, nothing is underlined.
 */
package net.galsazo.logic.idea.ui.controls;

import com.intellij.ui.JBColor;
import com.intellij.ui.table.JBTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import net.galsazo.logic.idea.forms.listeners.NavigatableMouseAdapter;

import org.jetbrains.annotations.NotNull;

public class JBTableNavigatable extends JBTable {
	public JBTableNavigatable() {
		super();
	}

	public JBTableNavigatable(TableModel model) {
		super(model);
	}

	public JBTableNavigatable(TableModel model, TableColumnModel columnModel) {
		super(model, columnModel);
	}

	@NotNull
	@Override
	public Component prepareRenderer(@NotNull TableCellRenderer renderer, int row, int column) {
		boolean isMouseOver;

		Object prop = getClientProperty(NavigatableMouseAdapter.HOVERED_ROW_KEY);
		// A missing or non-Integer property means no hover; -1 matches no row or column.
		int hoverRow = prop instanceof Integer ? (int) prop : -1;

		prop = getClientProperty(NavigatableMouseAdapter.HOVERED_COL_KEY);
		int hoverCol = prop instanceof Integer ? (int) prop : -1;

		isMouseOver = (row == hoverRow) && (column == hoverCol);

		Component component = super.prepareRenderer(renderer, row, column);

		if (isMouseOver) {
			Font font = component.getFont();
			if (font != null) {
				// The attribute map with underline on is used to derive a new Font; the original
				// Font object is unchanged.
				Map<TextAttribute, Object> attributes = (Map<TextAttribute, Object>) font.getAttributes();
				attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
				component.setFont(font.deriveFont(attributes));
				// Uses the theme link color, falling back to a second key and then to a fixed RGB
				// value.
				component.setForeground(
						JBColor.namedColor("Link.activeForeground", JBColor.namedColor("link.foreground", 0x589df6)));
			}
		} else {
			// Swing reuses renderer components across cells, so the foreground must be reset here.
			// Otherwise the link color from the hovered cell would carry over to other cells.
			Color fg = isCellSelected(row, column) ? getSelectionForeground() : getForeground();
			component.setForeground(fg);
		}

		return component;
	}
}
