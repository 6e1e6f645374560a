/*
 * Edits a matrix of string values in one table whose first column is a "Remove line" control and
 * whose other columns are named by the list passed to the constructor. Every row lives in the
 * model of the dialog's single InputMatrixLine: addLine appends a table row, clicking column 0
 * deletes that row, and setContent loads rows from a JSON array. getResult writes the rows back as
 * a JSON array of objects, one key per column plus "selected" taken from the table selection.
 * setContent expects the empty starting row built by initDialog and removes it before loading.
 */
package net.galsazo.logic.idea.ui;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.intellij.openapi.diagnostic.Logger;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import net.galsazo.lmformulaengine.Util;
import net.galsazo.logic.idea.ui.renderer.RemoveLineIconRenderer;
import net.galsazo.logic.idea.util.LogicManagerUtil;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.util.Arrays;

public class InputMatrixDialog extends VariableLineDialog {
    private static final Logger   log                = Logger.getInstance(InputMatrixDialog.class);
    private static final String   SELECTED_FIELD     = "selected";

    /**
     * Header names in display order; their count also fixes how many data columns getResult reads.
     */
    private              List     columns;
    /**
     * Table of the only dialog line; matrix rows map to rows of its model, not to separate dialog
     * lines.
     */
    private              JTable   table;

    public InputMatrixDialog(List columns) {
        this.columns = columns;
        initDialog();
        repaintDialog();
    }

    private void setupColumnHeaders(JTable table, List columns) {

        DefaultTableModel tableModel = new DefaultTableModel();
        // The single row of nulls is the empty starting row that setContent deletes before loading
        // content.
        String[][] data = new String[1][columns.size() + 1]; // extra column for the control element "Remove line"

        List columnsEnriched = new ArrayList(columns);
        // Prepending shifts every data column one place right, which is why getResult and
        // parseMatrixLine start at index 1.
        columnsEnriched.add(0, "Remove line");

        tableModel.setDataVector(data, columnsEnriched.toArray());
        table.setModel(tableModel);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // This narrow icon column is what the mouse listener in initDialog treats as the delete
        // control.
        TableColumn removeColumn = table.getColumnModel().getColumn(0);
        removeColumn.setMaxWidth(30);
        removeColumn.setCellRenderer(new RemoveLineIconRenderer());

    }

    private void initDialog() {
        init();
        setLines(new ArrayList<>());

        // The dialog holds exactly one line for its whole life; later rows are added to this
        // line's table.
        InputMatrixLine line = new InputMatrixLine();
        getLinesPanel().add(line.getMainPanel());
        getLines().add(line);

        table = line.getTable();
        setupColumnHeaders(table, columns);

        // setupHeader finds the line at index 0, so the line must already be in getLines before
        // this call.
        setupHeader(table);

        MouseAdapter ma = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                final JTable target = (JTable) e.getSource();
                final int row = target.rowAtPoint(e.getPoint());
                int column = target.columnAtPoint(e.getPoint());
                // clicks below the last row give row -1
                if (column == 0 && row >= 0) {
                    ((DefaultTableModel) target.getModel()).removeRow(row);
                }
            }
        };
        table.addMouseListener(ma);

    }

    private void setupHeader(JTable table) {
        JTableHeader tableHeader = table.getTableHeader();
        InputMatrixLine matrixLine = getLineAt(0, InputMatrixLine.class);
        JPanel mainPanel = matrixLine.getMainPanel();
        // Adding the table to this panel moves it out of its scroll pane, so its header no longer
        // appears by itself and is placed above it here.
        mainPanel.add(tableHeader, BorderLayout.NORTH);
        mainPanel.add(table, BorderLayout.CENTER);
    }

    private void newMatrixLine() {
        DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
        // The row has columns.size() entries, one fewer than the model's column count;
        // DefaultTableModel pads it with null.
        tableModel.addRow(new String[columns.size()]);
    }

    @Override
    protected InputMatrixLine addLine() {
        newMatrixLine();
        repaintDialog();
        // Every call returns the same line, because all rows share one table.
        return getLineAt(0, InputMatrixLine.class);
    }

    private void setContent(String content) {
        // Null, empty or whitespace-only content leaves the empty starting row in place.
        if (StringUtils.trimToNull(content) != null) {
            try {
                ArrayNode root = Util.getObjectMapper().readValue(content, ArrayNode.class);
                if (root != null) {
                    // delete 1st empty matrix line
                    DefaultTableModel tableModel = (DefaultTableModel) getLineAt(0, InputMatrixLine.class).getTable().getModel();
                    // The row is removed only after parsing succeeds, so invalid JSON leaves the
                    // table as it was; a parse failure is logged and printed.
                    tableModel.removeRow(0);
                    // Each array element becomes one row, in array order.
                    root.elements().forEachRemaining(this::parseMatrixLine);
                }
            } catch (IOException e) {
                log.warn("Unable to convert string to JSON", e);
                e.printStackTrace();
            }
        }
    }

    @Override
    void setContent(Object content) {
        // Content that is not a String is ignored.
        if (content instanceof String)
            setContent((String) content);
    }

    @Override
    public String getResult() {

        DefaultTableModel tableModel = (DefaultTableModel) table.getModel();

        List<Map<String, Object>> result = new ArrayList<>();
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            Map<String, Object> item = new LinkedHashMap<>();

            // With columns [a, b] and two rows where only the second is selected, the result is
            // two objects with keys a, b, selected, the last being false and then true.
            for (int column = 1; column < columns.size() + 1; column++) { // start on 1st as index 0 is the "Remove line"column
                String valStr = (String) tableModel.getValueAt(i, column);
                item.put(tableModel.getColumnName(column), LogicManagerUtil.stripHtml(valStr));
            }
            // The key follows the column keys, so it appears last in each JSON object.
            item.put(SELECTED_FIELD, Arrays.contains(table.getSelectedRows(), i));
            result.add(item);
        }

        try {
            return Util.getObjectMapper().writeValueAsString(result);
        } catch (JsonProcessingException e) {
            log.error(e);
        }

        // Serialization failure yields an empty string, not null.
        return "";
    }

    private void parseMatrixLine(JsonNode jsonNode) {

        List lineData = new ArrayList();
        // Column 0 holds only this placeholder; getResult never reads it.
        lineData.add("-");

        DefaultTableModel dtm = (DefaultTableModel) table.getModel();
        for (int i = 1; i < dtm.getColumnCount(); i++) {
            String key = dtm.getColumnName(i);
            // For a key that is absent path gives a missing node, and textValue is null for that
            // and for any non-text node such as the number 5.
            lineData.add(LogicManagerUtil.inHtml(jsonNode.path(key).textValue()));
        }
        ListSelectionModel lsm = table.getSelectionModel();
        dtm.addRow(lineData.toArray());

        final JsonNode node = jsonNode.get(SELECTED_FIELD);
        if (node != null && node.asBoolean()) {
            // The row was just appended, so the last index is that row; this restores the
            // selection that getResult wrote out.
            int idx = table.getRowCount() - 1;
            lsm.addSelectionInterval(idx, idx);
        }
    }
}
