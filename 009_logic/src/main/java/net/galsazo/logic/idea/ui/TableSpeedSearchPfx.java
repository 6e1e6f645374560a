package net.galsazo.logic.idea.ui;

import com.intellij.ui.TableSpeedSearch;
import com.intellij.ui.TableUtil;

import javax.swing.JTable;

/**
 * Table speed search that stores the query as the "SEARCH_QUERY" client property
 * instead of changing the table selection.
 */
public class TableSpeedSearchPfx extends TableSpeedSearch {
    public TableSpeedSearchPfx(JTable table) {
        super(table);
    }

    /**
     * A non-Integer element means no match, so the query is cleared.
     */
    @Override
    protected void selectElement(Object element, String selectedText) {
        if (element instanceof Integer) {   // idx
            myComponent.putClientProperty("SEARCH_QUERY", selectedText);
            TableUtil.scrollSelectionToVisible(myComponent);
        } else {
            myComponent.putClientProperty("SEARCH_QUERY", "");
        }
    }
}
