/*
 * Shows a filterable table of formula element results and connects it to a traces panel, the
 * result viewer tool window, the editor and the browser. The constructor that takes a TracesPanel
 * wires the selection, mouse and Space-key handlers; the no-argument one only builds the
 * components. The handlers read module and actualLogic, so init must be called before the user
 * works with the table. setResults swaps in a new model, picks a starting row, reapplies renderers
 * and widths, then reruns the filter. currentlySelectedResult is written by the selection listener
 * and read by the icon click, the double click and the Space action.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.table.JBTable;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.AbstractFormulaElement;
import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.logic.idea.toolwindow.PfxResultToolWindow;
import net.galsazo.logic.idea.ui.controls.FilterTable;
import net.galsazo.logic.idea.ui.controls.PersistentStateJBTable;
import net.galsazo.logic.idea.ui.model.TestResultsTableModel;
import net.galsazo.logic.idea.ui.renderer.FilterTableRenderer;
import net.galsazo.logic.idea.ui.renderer.ProgressBarRenderer;
import net.galsazo.logic.idea.ui.renderer.TestResultsIconRenderer;
import net.galsazo.logic.idea.ui.renderer.TestResultsTableRenderer;
import net.galsazo.logic.idea.ui.renderer.WarningIconRenderer;
import net.galsazo.logic.idea.util.HyperLinkParser;
import net.galsazo.logic.idea.util.LogicManagerUtil;

public class FilterableElementResults {
    private static final String ELEMENT_OPEN_ACTION_NAME = "element.open";
    /**
     * These indexes drive both the renderer setup and the click dispatch, so they must match the
     * column order of TestResultsTableModel.
     */
    public static int COL_ICON = 0;
    public static int COL_NAME = 1;
    public static int COL_RAW_VALUE = 2;
    public static int COL_FORMATTED_VALUE = 3;
    public static int COL_BUTTON = 4;
    public static int COL_WARNINGS = 5;
    public static int COL_DURATION = 6;
    private JPanel mainPanel;
    private FilterTable elementResultsFilter;
    private PersistentStateJBTable tableResultsElements;
    
    /**
     * Written only by the selection listener; it keeps the last chosen row and is what the
     * open-in-editor paths act on.
     */
    private transient FormulaErrorElementResult currentlySelectedResult;
    private Module module;
    private AbstractFormula actualLogic;
    private TracesPanel tracesPanel;

    public FilterableElementResults() {
        $$$setupUI$$$();
    }

    /**
     * The traces panel must be non-null, because the selection listener calls it on every settled
     * selection.
     */
    public FilterableElementResults(TracesPanel tracesPanelTop) {
        this.tracesPanel = tracesPanelTop;
        $$$setupUI$$$();
        elementResultsFilter.setTable(tableResultsElements);

        tableResultsElements.getSelectionModel().addListSelectionListener(e -> {
            // Events fired while the selection is still changing are skipped, so traces and viewer
            // update once per final choice.
            if (!e.getValueIsAdjusting()) {
                TestResultsTableModel model = (TestResultsTableModel) tableResultsElements.getModel();
                int selectedRow = tableResultsElements.getSelectedRow();

                // Guards against no selection (-1) and against an index past the end of the
                // current model.
                if (model != null && selectedRow != -1 && selectedRow < model.getRowCount()) {
                    currentlySelectedResult = model.getRowValue(selectedRow);
                    //update formula tracer messages table
                    if (currentlySelectedResult != null) {
                        tracesPanel.setTableFormulaTracesResults(currentlySelectedResult.getTraceMessages());
                        //update result viewer
                        ToolWindow toolWindow = PfxResultToolWindow.getToolWindow(module.getProject());
                        if (toolWindow.isVisible()) {
                            PfxResultToolWindow.getResultViewerPanel(toolWindow).setModel(currentlySelectedResult, null);
                        }
                    }
                }
            }
        });

        MouseAdapter mouseAdapter = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                TestResultsTableModel resultsModel = (TestResultsTableModel) FilterableElementResults.this.tableResultsElements.getModel();
                int row = FilterableElementResults.this.tableResultsElements.rowAtPoint(new Point(e.getX(), e.getY()));
                // Row is -1 when the pointer is below the last row; the cursor is then left
                // unchanged.
                if (row == -1) return;
                int column = FilterableElementResults.this.tableResultsElements.columnAtPoint(new Point(e.getX(), e.getY()));
                FormulaErrorElementResult resultElement = resultsModel.getRowValue(row);
                // Column 2 is COL_RAW_VALUE, so the hand cursor shows only over the raw value of a
                // LINK-format row.
                if (column == 2 && "LINK".equals(resultElement.getFormatType())) {
                    FilterableElementResults.this.tableResultsElements.setCursor(new Cursor(Cursor.HAND_CURSOR));
                } else {
                    FilterableElementResults.this.tableResultsElements.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                JBTable target = (JBTable) e.getSource();
                int row = target.rowAtPoint(e.getPoint());
                int column = target.columnAtPoint(e.getPoint());
                TestResultsTableModel resultsModel = (TestResultsTableModel) FilterableElementResults.this.tableResultsElements.getModel();
                FormulaErrorElementResult resultElement = resultsModel.getRowValue(row);
                if (resultElement != null) {
                    // Dispatch order: the button column or a trace row opens the result viewer
                    // dialog; otherwise an icon click or double click opens the editor, a
                    // raw-value click on a LINK row opens the browser, and a warnings click shows
                    // the warnings.
                    if (column != COL_BUTTON && !resultElement.isTraceElement()) {
                        if (column == COL_ICON || e.getClickCount() == 2) { // open file in editor
                            // Opens the row held in currentlySelectedResult, not the clicked
                            // resultElement.
                            openFileInEditor(currentlySelectedResult);
                            return;
                        }
                        if (column == COL_RAW_VALUE && "LINK".equals(resultElement.getFormatType())) {
                            HyperLinkParser p;
                            try {
                                // If the link can't be parsed as a URI or the browser can't open
                                // it, the exception is dropped and the click has no visible
                                // effect.
                                p = new HyperLinkParser(resultElement.getElementResult().toString());
                                Desktop.getDesktop().browse(new URI(p.getUrl()));
                            } catch (IOException ioException) {
                            } catch (URISyntaxException ex) {
                            }
                        } else if (column == COL_WARNINGS) {
                            showWarningDialog("Warnings for '" + resultElement.getElementName() + "' step element", resultElement.getWarnings());
                        }
                    } else {
                        new ResultViewerDialog(FilterableElementResults.this.module.getProject(), resultElement, null);
                    }
                }
            }
        };
        tableResultsElements.addMouseListener(mouseAdapter);
        tableResultsElements.addMouseMotionListener(mouseAdapter);
        //Make action open element file in editor
        KeyStroke spaceKey = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0);
        // Bound with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Space opens the element while the
        // table or a component inside it has focus.
        tableResultsElements.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(spaceKey, ELEMENT_OPEN_ACTION_NAME);
        tableResultsElements.getActionMap().put(ELEMENT_OPEN_ACTION_NAME, new OpenElementAction());
    }

    public void init(Module module, AbstractFormula formula) {
        this.actualLogic = formula;
        this.module = module;
    }

    public void setResults(List<FormulaErrorElementResult> resultsItems, int selectRowID) {
        tableResultsElements.setModel(new TestResultsTableModel(resultsItems));
        // Picks the starting row: a non-empty list with -1 gives 0, an empty list with -1 stays
        // -1, and an explicit row such as 5 is kept.
        adjustTableResultsElements(resultsItems != null && !resultsItems.isEmpty() && selectRowID == -1 ? 0 : selectRowID);
        elementResultsFilter.filter();
    }

    private void adjustTableResultsElements(int selectRowID) {
        // A negative row neither focuses nor selects; 0 only focuses the table, and a positive row
        // is also selected, which fires the selection listener.
        if (selectRowID >= 0) {
            tableResultsElements.requestFocusInWindow();
            if (selectRowID > 0) {
                tableResultsElements.getSelectionModel().setSelectionInterval(selectRowID, selectRowID);
            }
        }

        // Runs after each setModel, so renderers and widths are applied to the columns of the new
        // model.
        TableColumn selectionColumn;
        // state alert column
        selectionColumn = tableResultsElements.getColumnModel().getColumn(COL_ICON);
        selectionColumn.setCellRenderer(new TestResultsIconRenderer());
        // Equal minimum and maximum widths fix the icon column at 25 pixels; the button and
        // warnings columns are fixed the same way below.
        selectionColumn.setMinWidth(25);
        selectionColumn.setMaxWidth(25);

        // name
        selectionColumn = tableResultsElements.getColumnModel().getColumn(COL_NAME);
        selectionColumn.setCellRenderer(new FilterTableRenderer());

        // raw result
        selectionColumn = tableResultsElements.getColumnModel().getColumn(COL_RAW_VALUE);
        selectionColumn.setCellRenderer(new TestResultsTableRenderer());

        // formatted result
        selectionColumn = tableResultsElements.getColumnModel().getColumn(COL_FORMATTED_VALUE);
        selectionColumn.setCellRenderer(new TestResultsTableRenderer());

        // button
        selectionColumn = tableResultsElements.getColumnModel().getColumn(COL_BUTTON);
        selectionColumn.setMinWidth(20);
        selectionColumn.setMaxWidth(20);

        // warnings
        selectionColumn = tableResultsElements.getColumnModel().getColumn(COL_WARNINGS);
        selectionColumn.setCellRenderer(new WarningIconRenderer());
        selectionColumn.setMinWidth(25);
        selectionColumn.setMaxWidth(25);

        // duration
        selectionColumn = tableResultsElements.getColumnModel().getColumn(COL_DURATION);
        selectionColumn.setCellRenderer(new ProgressBarRenderer());
        selectionColumn.setMinWidth(20);
        // The duration column may size between 20 and 36 pixels.
        selectionColumn.setMaxWidth(36);
    }

    private void openFileInEditor(FormulaErrorElementResult currentlySelectedResult) {
        if (currentlySelectedResult != null) {
            String elementName = currentlySelectedResult.getElementName();
            // Header logic names carry a parenthesised suffix; cutting at index - 1 also drops the
            // character before '(' so "price (x)", with '(' at 6, becomes substring(0, 5) =
            // "price".
            if (actualLogic.isHeaderLogic()) {
            	int index = elementName.indexOf('(');
                if (index != -1) {
                    elementName = elementName.substring(0, index - 1);
                }
            }

            // The editor opens only if the logic holds an element with that name.
            AbstractFormulaElement element = actualLogic.getElementByName(elementName);
            if (element != null) {
                OpenFileDescriptor descriptor = LogicManagerUtil.getOpenFileDescriptor(module, elementName, currentlySelectedResult.getElementPoint(), actualLogic);
                LogicManagerUtil.openFileInEditor(descriptor);
            }
        }
    }

    /**
     * Bound to the Space key; it opens the row held in currentlySelectedResult.
     */
    public class OpenElementAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            openFileInEditor(FilterableElementResults.this.getCurrentlySelectedResult());
        }
    }

    private void showWarningDialog(String title, List warnings) {
        WarningDialog wd = new WarningDialog(this.module.getProject(), warnings, title);
        wd.showAndGet();
    }

    public Iterable<FormulaErrorElementResult> getModel() {
        // The cast holds only once setResults has installed a TestResultsTableModel.
        return ((TestResultsTableModel) this.tableResultsElements.getModel()).getItems();
    }

    /**
     * Removes every selection listener, including the one added by the constructor, and only when
     * the selection model is a DefaultListSelectionModel.
     */
    public void removeListeners() {
        ListSelectionModel lsm = this.tableResultsElements.getSelectionModel();
        if (lsm instanceof DefaultListSelectionModel) {
            DefaultListSelectionModel dlsm = (DefaultListSelectionModel) lsm;
            ListSelectionListener[] listeners = dlsm.getListeners(ListSelectionListener.class);
            if (listeners != null)
                for (ListSelectionListener listener : listeners) {
                    lsm.removeListSelectionListener(listener);
                }
        }
    }

    public FormulaErrorElementResult getCurrentlySelectedResult() {
        return this.currentlySelectedResult;
    }

    public JPanel getMainPanel() {
        return this.mainPanel;
    }


    /**
     * Method generated by IntelliJ IDEA GUI Designer
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // Layout: filter field at the top, results table in a scroll pane below; the scroll pane
        // is not focusable, so keyboard focus lands on the table.
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        elementResultsFilter = new FilterTable();
        elementResultsFilter.setMinimumSize(new Dimension(192, 26));
        mainPanel.add(elementResultsFilter, BorderLayout.NORTH);
        final JScrollPane scrollPane1 = new JScrollPane();
        scrollPane1.setFocusable(false);
        mainPanel.add(scrollPane1, BorderLayout.CENTER);
        tableResultsElements = new PersistentStateJBTable();
        scrollPane1.setViewportView(tableResultsElements);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

}
