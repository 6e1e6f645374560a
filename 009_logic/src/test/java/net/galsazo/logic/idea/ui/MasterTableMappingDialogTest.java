/*
 * Builds a MasterTableMappingDialog from tab-separated clipboard text for the
 * TransformProductExtension descriptor, hands it a MetadataTableModel made from its own parsed
 * rows and headers, and checks how the header-row check box changes the columns and the data.
 */
package net.galsazo.logic.idea.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.ui.ComboBoxTableRenderer;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.table.TableColumnModel;

import net.galsazo.logic.idea.editor.LogicEditorTest;
import net.galsazo.logic.idea.metadata.editor.MetadataTableModel;
import net.galsazo.pckg.transform.TransformProductExtension;
import net.galsazo.restapiclient.model.BaseMap;

import org.junit.jupiter.api.Test;

/**
 * The column mapping dialog of a paste into the metadata editor, made as the editor makes it.
 */
class MasterTableMappingDialogTest {

    /**
     * The model is set after construction, from the rows the dialog parsed and the headers it
     * derives from them.
     */
    private static MasterTableMappingDialog open(String clipboard) {
        MasterTableMappingDialog dialog = new MasterTableMappingDialog(TransformProductExtension.DESCRIPTOR, clipboard);
        List<BaseMap> rows = dialog.getColumnDataList();
        dialog.setModel(new MetadataTableModel(dialog.getColumnHeaders(rows), rows));
        return dialog;
    }

    private static TableColumnModel columns(MasterTableMappingDialog dialog) {
        // Returns the column model of the first PersistentStateJBTable in the dialog; its header
        // values name the mapped columns.
        return LogicEditorTest.find(dialog.$$$getRootComponent$$$(), net.galsazo.logic.idea.ui.controls.PersistentStateJBTable.class)
                .get(0).getTableHeader().getColumnModel();
    }

    @Test
    void rowsPastedWithoutAHeaderRowAreMappedAndCheckedByTheColumnsNamedInTheDialog() {
        MasterTableMappingDialog dialog = open("sku\tSKU\nattribute1\tColour");
        // The first check box toggles the header-row setting.
        LogicEditorTest.find(dialog.$$$getRootComponent$$$(), JCheckBox.class).get(0).doClick();

        TableColumnModel columns = columns(dialog);
        assertEquals(2, columns.getColumnCount());
        columns.getColumn(0).setHeaderValue("elementName");
        columns.getColumn(1).setHeaderValue("label");
        // Once both columns are named, doValidate returns null, meaning no validation error.
        assertNull(dialog.doValidate());
    }

    @Test
    void aHeaderRowWiderThanTheDataGetsAPickableHeaderPerColumnWhenItBecomesData() {
        MasterTableMappingDialog dialog = open("Name\tLabel\tType\nattribute1\tColour");
        JCheckBox headers = LogicEditorTest.find(dialog.$$$getRootComponent$$$(), JCheckBox.class).get(0);
        headers.doClick();
        TableColumnModel columns = columns(dialog);
        // The header line has three cells but the data line two; the table still gets three
        // columns, and the third gets a combo-box header renderer to pick its name.
        assertEquals(3, columns.getColumnCount());
        assertTrue(columns.getColumn(2).getHeaderRenderer() instanceof ComboBoxTableRenderer);
        headers.doClick();
        // Clicking again brings back two columns, the width of the data line.
        assertEquals(2, columns.getColumnCount());
    }

    @Test
    void aHeaderRowEndingInEmptyCellsKeepsTheDataUnderThem() {
        // The header line is not a row, leaving one; its third cell is empty, so the value x is
        // kept under the empty key rather than dropped.
        List<BaseMap> rows = open("Name\tLabel\t\nsku\tSKU\tx").getColumnDataList();
        assertEquals(1, rows.size());
        assertEquals("x", rows.get(0).get(""));
    }
}
