/*
 * Shows one calculation result four ways, as tabs for raw text, a JSON tree, a grid and warnings.
 * Each setModel overload funnels into the five-argument setModel. That method turns the model into
 * display text, and into a parsed List or Map when it arrives as a string. It then rebuilds the
 * tree, the text area and the grid's MatrixTableModel, and finally chooses the selected tab. The
 * static objectMapper is shared by the serializing and parsing helpers. Tab choice happens twice:
 * setTree picks Raw or Tree first, and setModel may then override that with Tree or Grid.
 */
package net.galsazo.logic.idea.ui;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.intellij.ide.DataManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.project.Project;
import com.intellij.ui.JBTabsPaneImpl;
import com.intellij.ui.PopupHandler;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.JBTextArea;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultTreeModel;

import net.galsazo.common.api.CalculationResultType;
import net.galsazo.formulaengine.scripting.portlets.ResultMatrix;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.core.model.FormulaElementResult;
import net.galsazo.logic.core.model.FormulaTraceMessage;
import net.galsazo.logic.idea.actions.CopyValueAction;
import net.galsazo.logic.idea.ui.controls.TableResult;
import net.galsazo.logic.idea.ui.model.MatrixTableModel;
import net.galsazo.logic.idea.ui.renderer.ResultsViewerTreeRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResultViewerPanel extends JPanel implements Disposable {

    /**
     * Pretty-prints output and ignores unknown properties when reading; it is static so
     * valueAsString and readListOrMap can be called without a panel.
     */
    public static final ObjectMapper objectMapper = getObjectMapper();
    // Column widths of the grid for workflow results
    public static final Integer[] WORKFLOW_COL_WIDTHS = new Integer[] {150, 150, 90, 150, 470};

    /**
     * These indices must match the insertion order in the constructor, because setEnabledAt and
     * setSelectedIndex address tabs by position.
     */
    public static final int TAB_RAW = 0;
    public static final int TAB_TREE = 1;
    public static final int TAB_GRID = 2;
    public static final int TAB_WARNINGS = 3;

    private transient JBTabsPaneImpl mainTabbedPane;
    private JTree tree;
    private JTextArea textArea;
    private TableResult tableResult;
    private WarningsPanel panelWarnings;

    private static ObjectMapper getObjectMapper() {
        return new ObjectMapper()
            .configure(SerializationFeature.INDENT_OUTPUT, true)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public ResultViewerPanel(Project project) {
        super(new BorderLayout());

        // The panel is passed as the parent Disposable, so the tabs are disposed together with it.
        mainTabbedPane = new JBTabsPaneImpl(project, SwingConstants.TOP, this);
        this.tree = new JTree();
        this.textArea = new JBTextArea();
        this.textArea.setEditable(false);
        this.tableResult = new TableResult();
        // Starts with no warnings; setModel supplies them later.
        this.panelWarnings = new WarningsPanel(null);

        mainTabbedPane.insertTab("Raw", null, new JBScrollPane(this.textArea), "", TAB_RAW);
        mainTabbedPane.insertTab("Tree", null, new JBScrollPane(tree), "", TAB_TREE);
        mainTabbedPane.insertTab("Grid", null, tableResult, "", TAB_GRID);
        mainTabbedPane.insertTab("Warnings", null, panelWarnings.getComponent(), "", TAB_WARNINGS);

        tree.setCellRenderer(new ResultsViewerTreeRenderer());
        // Lets actions invoked on the tree look the tree up through
        // CopyValueAction.KEY_RESULT_TREE.
        DataManager.registerDataProvider(tree, new ResultTreeDataProvider());

        ActionManager actionManager = ActionManager.getInstance();
        // The group is fetched once by id, and the cast requires that id to be registered as an
        // ActionGroup.
        ActionGroup popupGroup = (ActionGroup) actionManager.getAction("net.galsazo.logic.idea.actions.ResultViewTreePopup");
        tree.addMouseListener(new PopupHandler() {
            @Override
            public void invokePopup(Component comp, int x, int y) {
                // Shows the group's actions as a popup at the clicked point of the tree.
                actionManager.createActionPopupMenu("unknown", popupGroup).getComponent().show(comp, x, y);
            }
        });

        add(mainTabbedPane.getComponent(), BorderLayout.CENTER);
    }

    /**
     * Answers only KEY_RESULT_TREE, with the enclosing panel's tree; every other data id gets
     * null.
     */
    public class ResultTreeDataProvider implements DataProvider {
        @Nullable
        @Override
        public Object getData(@NotNull String dataId) {
            if (CopyValueAction.KEY_RESULT_TREE.is(dataId)) {
                return ResultViewerPanel.this.tree;
            }
            return null;
        }
    }

    @Override
    public void dispose() {
    }

    /**
     * Indented JSON of the model; if Jackson cannot serialize it, toString() is used instead.
     */
    public static String valueAsString(Object model) {
        try {
            return objectMapper.writeValueAsString(model);
        } catch (JsonProcessingException e) {
            return model.toString();
        }
    }

    /**
     * Tries a JSON array, then a JSON object, and otherwise returns the input unchanged: "[1,2]"
     * gives a List, "{\"a\":1}" gives a Map, and "abc" or "42" stay the same String.
     */
    public static Object readListOrMap(String strModel) {
        try {
            return objectMapper.readValue(strModel, List.class);
        } catch (IOException e) {
            try {
                return objectMapper.readValue(strModel, Map.class);
            } catch (IOException ex) {
                return strModel;
            }
        }
    }

    /**
     * Trace messages are always shown as SIMPLE results with no warnings, so the Warnings tab ends
     * up disabled.
     */
    public void setModel(@NotNull FormulaTraceMessage traceMessage, MetadataCache metadataCache) {
        setModel(traceMessage.getResult(), metadataCache, traceMessage.getFunctionName(), CalculationResultType.SIMPLE.name(), null);
    }

    public void setModel(@NotNull FormulaElementResult elementResult, MetadataCache metadataCache) {
        setModel(elementResult.getElementResult(), metadataCache, elementResult.getElementName(), elementResult.getResultType(), elementResult.getWarnings());
    }

    public void setModel(Object model, MetadataCache metadataCache, String rootName, String resultType, Collection warnings) {
        mainTabbedPane.setEnabledAt(TAB_RAW, true);
        mainTabbedPane.setEnabledAt(TAB_TREE, true);
        mainTabbedPane.setEnabledAt(TAB_GRID, true);
        // Warnings is the only tab that can be disabled, and only when the collection is null or
        // empty.
        mainTabbedPane.setEnabledAt(TAB_WARNINGS, warnings != null && !warnings.isEmpty());

        String strModel;
        if (model == null) {
            strModel = null;
        } else if ((model instanceof Map) || (model instanceof List) || (model instanceof ResultMatrix)) {
            strModel = valueAsString(model);
        } else if (model instanceof String) {
            strModel = (String) model;
            model = readListOrMap(strModel);
        } else {
            strModel = model.toString();
        }

        setTree(model, rootName);
        // A line separator is appended to non-null text; null clears the area.
        textArea.setText(strModel != null ? strModel + System.lineSeparator() : strModel);

        MatrixTableModel matrixTableModel = MatrixTableModel.fromElementResult(model, metadataCache, resultType);
        tableResult.setModel(matrixTableModel);
        adjustColumns(model, resultType);

        // This overrides the tab setTree chose: a null model lands on Tree, and a grid with at
        // least one column wins over Raw or Tree.
        if (model == null) {
            mainTabbedPane.setSelectedIndex(TAB_TREE);
        } else if (matrixTableModel.isValid()) {
            mainTabbedPane.setSelectedIndex(TAB_GRID);
        }

        panelWarnings.setModel(warnings);
    }

    public void adjustColumns(Object model, String resultType) {
        // Workflow widths apply only when the model is a Map; other shapes keep the table's
        // existing widths.
        if (CalculationResultType.WORKFLOW.name().equals(resultType) && (model instanceof Map)) {
            tableResult.adjustColumnWidths(WORKFLOW_COL_WIDTHS);
        }
    }

    public void resetModel() {
        tableResult.resetModel();
    }

    public void setEmptyText(String text) {
        tableResult.setEmptyText(text);
    }

    /**
     * Lists, Maps and Booleans become a JSON tree; strings that did not parse become a single text
     * node. Any other type, including numbers and ResultMatrix, gets only a placeholder node and
     * leaves Raw selected.
     */
    private void setTree(Object model, String rootName) {
        ResultViewerTreeNode rootJtreeNode;
        if (model == null) {
            rootJtreeNode = new ResultViewerTreeNode(rootName, NullNode.getInstance());
            mainTabbedPane.setSelectedIndex(TAB_RAW);
        } else if (model instanceof List || model instanceof Map || model instanceof Boolean){
            JsonNode rootJsonNode = objectMapper.convertValue(model, JsonNode.class);
            rootJtreeNode = new ResultViewerTreeNode(rootName, rootJsonNode);
            mainTabbedPane.setSelectedIndex(TAB_TREE);
        } else if (model instanceof String) {
            rootJtreeNode = new ResultViewerTreeNode(rootName, new TextNode((String) model));
            mainTabbedPane.setSelectedIndex(TAB_RAW);
        } else {
            rootJtreeNode = new ResultViewerTreeNode("Not a valid JSON.");
            mainTabbedPane.setSelectedIndex(TAB_RAW);
        }

        // The whole tree model is replaced, so nodes from the previous result are not kept.
        tree.setModel(new DefaultTreeModel(rootJtreeNode));
    }
}
