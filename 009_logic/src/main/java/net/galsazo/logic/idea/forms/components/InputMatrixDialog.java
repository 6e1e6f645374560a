/*
 * Dialog that edits a list of maps as rows of one table inside a single InputMatrixLine. Column 0
 * is a remove column, and clicking one of its cells deletes that row; the other columns are named
 * after the given columns. setData fills rows from the maps, passing values through enrichHtml.
 * getData reads every row back into a map keyed by column name, passing values through stripHtml,
 * and adds a selected flag that mirrors the table's row selection.
 */
package net.galsazo.logic.idea.forms.components;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import net.galsazo.logic.idea.ui.renderer.RemoveLineIconRenderer;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.restapiclient.model.BaseMap;

import org.bouncycastle.util.Arrays;

public class InputMatrixDialog extends VariableLineDialog {

    /**
     * Key in each row map recording whether the row is selected; it round-trips through getData
     * and parseMatrixLine.
     */
    private static final String SELECTED_FIELD = "selected";

    private List columns;
    private JTable table;

    public InputMatrixDialog(List columns) {
        this.columns = columns;
        initDialog();
        repaintDialog();
    }

    private void setupColumnHeaders(JTable table, List columns){
        DefaultTableModel model = new DefaultTableModel();
        // One starting row with a cell per column plus the remove column: for columns [a, b] the
        // model holds columns [Remove line, a, b] and one empty row.
        String[][] matrixData = new String[1][columns.size() + 1];

        List columnsEnriched = new ArrayList(columns);
        columnsEnriched.add(0, "Remove line");
        model.setDataVector(matrixData, columnsEnriched.toArray());

        table.setModel(model);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        TableColumn column = table.getColumnModel().getColumn(0);
        column.setMaxWidth(30);
        column.setCellRenderer(new RemoveLineIconRenderer());
    }

    private void initDialog() {
        // The dialog keeps exactly one line, and new rows go into its table rather than into new
        // lines.
        init();
        lines = new ArrayList<>();
        InputMatrixLine line = new InputMatrixLine();
        linesPanel.add(line.getMainPanel());
        lines.add(line);

        table = line.getTable();
        setupColumnHeaders(table, columns);
        setupHeader(table);
        MouseAdapter adapter = new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                JTable target = (JTable) e.getSource();
                int row = target.rowAtPoint(e.getPoint());
                int column = target.columnAtPoint(e.getPoint());
                // Only a click on an existing row in the remove column deletes; rowAtPoint returns
                // -1 below the last row.
                if (column == 0 && row >= 0) {
                    DefaultTableModel model = (DefaultTableModel) target.getModel();
                    model.removeRow(row);
                }
            }
        };
        table.addMouseListener(adapter);
    }

    private void setupHeader(JTable table) {
        JTableHeader tableHeader = table.getTableHeader();
        InputMatrixLine matrixLine = getLineAt(0, InputMatrixLine.class);
        JPanel mainPanel = matrixLine.getMainPanel();

        // Adding the table here moves it out of the scroll pane built by InputMatrixLine, since a
        // Swing component has one parent. The header is added explicitly because a JTable installs
        // its own header only inside a scroll pane.
        mainPanel.add(tableHeader, BorderLayout.NORTH);
        mainPanel.add(table, BorderLayout.CENTER);
    }

    private void newMatrixLine() {
        ((DefaultTableModel) table.getModel()).addRow(new String[columns.size()]);
    }

    @Override
    protected InputMatrixLine addLine() {
        newMatrixLine();
        repaintDialog();
        // Always the same single line, whose table has just grown by one row.
        return getLineAt(0, InputMatrixLine.class);
    }

    @Override
    public void setData(Object data) {
        if (data instanceof List) {
            // Other types, including null, leave the table unchanged.
            setData((List<BaseMap>) data);
        }
    }

    private void setData(List<BaseMap> list) {
        if (list != null) {
            ((DefaultTableModel) (getLineAt(0, InputMatrixLine.class))
                .getTable()
                .getModel())
                .removeRow(0);     //remove empty row
            // Rows are appended in list order, so the first map becomes row 0 once the starting
            // row is gone.
            list.stream().forEach(this::parseMatrixLine);
        }
    }

    @Override
    public List getData() {
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        List<BaseMap> list = new ArrayList<>();

        for (int row = 0; row < model.getRowCount(); row++) {
            BaseMap map = new BaseMap();
            // Starts at 1 to skip the remove column; for columns [a, b] a row becomes a map with
            // keys a, b and selected.
            for (int column = 1; column < columns.size() + 1; column++) {
                String value = (String) model.getValueAt(row, column);
                map.put(model.getColumnName(column), LogicManagerUtil.stripHtml(value));
            }
            map.put(SELECTED_FIELD, Arrays.contains(table.getSelectedRows(), row));
            list.add(map);
        }
        // An empty table reads as null rather than an empty list.
        return list.isEmpty() ? null : list;
    }

    private void parseMatrixLine(BaseMap map) {
        List lineData = new ArrayList<>();
        lineData.add("-");
        DefaultTableModel dtm = (DefaultTableModel) table.getModel();

        for (int i = 1; i < dtm.getColumnCount(); i++) {
            String columnName = dtm.getColumnName(i);
            lineData.add(LogicManagerUtil.enrichHtml(map.getStringValue(columnName)));
        }

        ListSelectionModel lsm = table.getSelectionModel();
        dtm.addRow(lineData.toArray());
        Boolean selected = map.getBooleanValue(SELECTED_FIELD);
        if (Boolean.TRUE.equals(selected)) {
            // The new row is last, so its index is rowCount minus one; selecting it lets getData
            // report it as selected again.
            int index = table.getRowCount() - 1;
            lsm.addSelectionInterval(index, index);
        }
    }
}
