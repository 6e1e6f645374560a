/*
 * Lists formula trace messages in a sortable table with a filter bar above it. Clicking a cell in
 * column 3 opens a ResultViewerDialog for that row's trace. Once addSelectionListener has been
 * called, selecting a row also pushes its trace into the result tool window's ResultViewerPanel.
 * The constructor builds the UI and installs an empty model. The project must be supplied through
 * the project constructor or init before clicks or selection are handled, since both use it.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import net.galsazo.logic.core.model.FormulaTraceMessage;
import net.galsazo.logic.idea.toolwindow.PfxResultToolWindow;
import net.galsazo.logic.idea.ui.controls.FilterTable;
import net.galsazo.logic.idea.ui.controls.PersistentStateJBTable;
import net.galsazo.logic.idea.ui.model.FormulaTracesTableModel;
import net.galsazo.logic.idea.ui.renderer.FilterTableRenderer;

import org.jetbrains.annotations.NotNull;

/**
 * Panel showing the traces of a result, one per row.
 */
public class TracesPanel {

    /**
     * The project stays null until init is called.
     */
    public TracesPanel() {
        setupUI();
        initTableResultsTraceMessages();
    }

    public TracesPanel(@NotNull Project project) {
        this();
        init(project);
    }

    public void init(@NotNull Project project) {
        this.project = project;
    }

    /**
     * An empty model is installed first so that the column model has columns to size. This code
     * assumes at least four columns and keeps column 3 at a fixed width of 20 pixels. The filter
     * bar is linked to this table.
     */
    public void initTableResultsTraceMessages() {
        setTableFormulaTracesResults(null);
        elementTracesFilter.setTable(tableFormulaTraceMessages);

        TableColumn selectionColumn = tableFormulaTraceMessages.getColumnModel().getColumn(0);
        selectionColumn.setPreferredWidth(150);
        selectionColumn.setWidth(150);

        selectionColumn = tableFormulaTraceMessages.getColumnModel().getColumn(1);
        selectionColumn.setPreferredWidth(80);
        selectionColumn.setWidth(80);

        selectionColumn = tableFormulaTraceMessages.getColumnModel().getColumn(3);
        selectionColumn.setMinWidth(20);
        selectionColumn.setMaxWidth(20);

        tableFormulaTraceMessages.addMouseListener(
                new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        JTable target = (JTable)e.getSource();
                        // row is converted from a view index to a model index, so it still points
                        // to the clicked trace after row sorting.
                        int row = target.getSelectedRow();
                        if (row != -1) {
                            row = target.convertRowIndexToModel(row);
                        }
                        // The decision uses the selected column, not the clicked point, and only
                        // column 3 opens a dialog.
                        int column = target.getSelectedColumn();
                        if (column == 3) {
                            FormulaTracesTableModel tracesModel = (FormulaTracesTableModel)tableFormulaTraceMessages.getModel();
                            FormulaTraceMessage traceResult = tracesModel.getRowValue(row);
                            // Nothing opens when the model has no trace for the row.
                            if(traceResult != null) {
                                new ResultViewerDialog(project, traceResult, null);
                            }
                        }
                    }
                });
    }

    /**
     * Renderers and the column 3 width are set again after each model swap, since a new model can
     * rebuild the table columns. The widths of columns 0 and 1 are set only in
     * initTableResultsTraceMessages.
     */
    public void setTableFormulaTracesResults(List<FormulaTraceMessage> traceResults) {
        tableFormulaTraceMessages.setModel(new FormulaTracesTableModel(traceResults));

        TableColumn selectionColumn = tableFormulaTraceMessages.getColumnModel().getColumn(0);
        selectionColumn.setCellRenderer(new FilterTableRenderer());

        selectionColumn = tableFormulaTraceMessages.getColumnModel().getColumn(1);
        selectionColumn.setCellRenderer(new FilterTableRenderer());

        selectionColumn = tableFormulaTraceMessages.getColumnModel().getColumn(2);
        selectionColumn.setCellRenderer(new FilterTableRenderer());

        selectionColumn = tableFormulaTraceMessages.getColumnModel().getColumn(3);
        selectionColumn.setMinWidth(20);
        selectionColumn.setMaxWidth(20);
    }

    /**
     * Not called by either constructor; callers that want selection to drive the result window
     * must call it themselves.
     */
    public void addSelectionListener() {
        tableFormulaTraceMessages.getSelectionModel().addListSelectionListener(e -> {
            // Events fired while the selection is still being changed are skipped, so only the
            // final selection is handled.
            if (!e.getValueIsAdjusting()) {
                FormulaTracesTableModel model = (FormulaTracesTableModel)tableFormulaTraceMessages.getModel();
                int selectedRow = tableFormulaTraceMessages.getSelectedRow();
                if (model != null && selectedRow != -1 && selectedRow < model.getRowCount()) {
                    // The view row is converted to a model row because the table can be re-sorted
                    // from its header.
                    FormulaTraceMessage traceMessage = model.getRowValue(tableFormulaTraceMessages.convertRowIndexToModel(selectedRow));
                    if (traceMessage != null) {

                        // Set value in result window
                        ToolWindow toolWindow = PfxResultToolWindow.getToolWindow(project);
                        // The result panel is updated only while the tool window is visible, and
                        // it gets no metadata cache.
                        if (toolWindow.isVisible()) {
                            PfxResultToolWindow.getResultViewerPanel(toolWindow).setModel(traceMessage, null);
                        }
                    }
                }
            }
        });
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    private Project project;
    private JPanel mainPanel;
    private FilterTable elementTracesFilter;
    private PersistentStateJBTable tableFormulaTraceMessages;

    /**
     * Places the filter bar at the top and the table, inside a scroll pane, below it. The table
     * gets an automatic row sorter, which is why the listeners convert row indexes.
     */
    private void setupUI() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        mainPanel.setMinimumSize(new Dimension(55, 400));
        mainPanel.setPreferredSize(new Dimension(500, 99));
        elementTracesFilter = new FilterTable();
        mainPanel.add(elementTracesFilter, BorderLayout.NORTH);
        final JScrollPane scrollPane1 = new JScrollPane();
        scrollPane1.setFocusable(false);
        mainPanel.add(scrollPane1, BorderLayout.CENTER);
        tableFormulaTraceMessages = new PersistentStateJBTable();
        tableFormulaTraceMessages.setAutoCreateRowSorter(true);
        tableFormulaTraceMessages.setAutoResizeMode(1);
        tableFormulaTraceMessages.setFocusable(true);
        scrollPane1.setViewportView(tableFormulaTraceMessages);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
