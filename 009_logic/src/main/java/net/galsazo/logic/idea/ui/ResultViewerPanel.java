/*
 * Shows one calculation result in four tabs: raw text, a JSON tree, a grid table and a warnings
 * list. Each setModel overload leads to the five-argument setModel. That method turns the model
 * into display text, parses a string model into a List or Map where it can, rebuilds the tree,
 * fills the grid through MatrixTableModel and then picks a tab. The static ObjectMapper does all
 * serializing and parsing. The tree is published through a data provider so that actions can reach
 * it, and a right-click on it opens a popup built from a registered action group.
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
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.core.model.FormulaElementResult;
import net.galsazo.logic.core.model.FormulaTraceMessage;
import net.galsazo.logic.idea.actions.CopyValueAction;
import net.galsazo.logic.idea.ui.controls.TableResult;
import net.galsazo.logic.idea.ui.model.MatrixTableModel;
import net.galsazo.logic.idea.ui.renderer.ResultsViewerTreeRenderer;
import net.galsazo.server.dto.calculation.ResultMatrix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResultViewerPanel extends JPanel implements Disposable {
    /**
     * Shared by every panel and by the static helpers. It writes indented JSON for the Raw tab and
     * ignores unknown properties when reading.
     */
    public static final ObjectMapper objectMapper = getObjectMapper();

    /**
     * Applied to the grid columns in order, and only for WORKFLOW results whose model is a Map
     * (see adjustColumns).
     */
    public static final Integer[] WORKFLOW_COL_WIDTHS = {150, 150, 90, 150, 470};
    /**
     * These indexes must match the insertion order in the constructor, because setEnabledAt and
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

        // The panel itself is passed as the parent disposable of the tab pane.
        mainTabbedPane = new JBTabsPaneImpl(project, SwingConstants.TOP, this);
        {
            // create child components here
            tree = new JTree();
            textArea = new JBTextArea();
            textArea.setEditable(false);
            tableResult = new TableResult();
            // Starts with an empty list; setModel fills it later.
            panelWarnings = new WarningsPanel(null);
        }
        mainTabbedPane.insertTab("Raw", null, new JBScrollPane(textArea), "", TAB_RAW);
        mainTabbedPane.insertTab("Tree", null, new JBScrollPane(tree), "", TAB_TREE);
        mainTabbedPane.insertTab("Grid", null, tableResult, "", TAB_GRID);
        mainTabbedPane.insertTab("Warnings", null, panelWarnings.getComponent(), "", TAB_WARNINGS);

        tree.setCellRenderer(new ResultsViewerTreeRenderer());
        // Lets actions that ask for KEY_RESULT_TREE from this component receive the tree.
        DataManager.registerDataProvider(tree, new ResultTreeDataProvider());

        ActionManager actionManager = ActionManager.getInstance();
        ActionGroup popupGroup = (ActionGroup)actionManager.getAction("net.galsazo.logic.idea.actions.ResultViewTreePopup");
        tree.addMouseListener(new PopupHandler() {
            @Override
            public void invokePopup(Component comp, int x, int y) {
                // A new popup menu is built on each invocation and shown at the click point.
                actionManager.createActionPopupMenu("unknown", popupGroup).getComponent().show(comp, x, y);
            }
        });

        add(mainTabbedPane.getComponent(), BorderLayout.CENTER);
    }

    /**
     * Answers only the KEY_RESULT_TREE id, with this panel's tree; every other id gets null.
     */
    public class ResultTreeDataProvider implements DataProvider {
        @Nullable
        @Override
        public Object getData(@NotNull String dataId) {
            if (CopyValueAction.KEY_RESULT_TREE.is(dataId)) {
                return tree;
            }
            return null;
        }
    }

    @Override
    public void dispose() {

    }

    /**
     * Serializes to indented JSON; if Jackson cannot serialize the object, falls back to
     * toString().
     */
    public static String valueAsString(Object model) {
        try {
            return objectMapper.writeValueAsString(model);
        } catch (JsonProcessingException e) {
            return model.toString();
        }
    }

    /**
     * Tries a JSON array first and then a JSON object; text that parses as neither is returned
     * unchanged. For example "[1,2]" gives a List, "{\"a\":1}" fails as a List and gives a Map,
     * and "abc" comes back as the string "abc".
     */
    public static Object readListOrMap(String strModel) {
        try {
            return objectMapper.readValue(strModel, List.class);
        } catch (IOException e) {
            try {
                return objectMapper.readValue(strModel, Map.class);
            } catch (IOException e1) {
                // TBD handle error
                return strModel;
            }
        }
    }

    public void setModel(@NotNull FormulaTraceMessage traceMessage, MetadataCache metadataCache) {
        // A trace message is always shown as a SIMPLE result without warnings, under its function
        // name.
        setModel(traceMessage.getResult(), metadataCache, traceMessage.getFunctionName(), CalculationResultType.SIMPLE.name(), null);
    }

    public void setModel(@NotNull FormulaElementResult elementResult, MetadataCache metadataCache) {
        setModel(elementResult.getElementResult(), metadataCache, elementResult.getElementName(), elementResult.getResultType(), elementResult.getWarnings());
    }

    /**
     * The order of steps matters. A string model is parsed before setTree and the grid are built,
     * so JSON text is shown as a tree or grid while the Raw tab keeps the original text. setTree
     * picks a tab first, and the checks at the end can override that choice.
     */
    public void setModel(Object model, MetadataCache metadataCache, String rootName, String resultType, Collection warnings) {
        mainTabbedPane.setEnabledAt(TAB_RAW, true);
        mainTabbedPane.setEnabledAt(TAB_TREE, true);
        mainTabbedPane.setEnabledAt(TAB_GRID, true);
        // The Warnings tab is enabled only when there is at least one warning.
        mainTabbedPane.setEnabledAt(TAB_WARNINGS, warnings != null && !warnings.isEmpty());

        // If the model is a collection create nice output in the textArea
        String strModel;
        if (model == null) {
            strModel = null;
        } else if (model instanceof Map || model instanceof List || model instanceof ResultMatrix) {
            strModel = valueAsString(model);
        } else if (model instanceof String) {
            strModel = (String) model;
            // From here on, model holds the parse result, while strModel keeps the text as it was
            // received.
            model = readListOrMap(strModel);
        } else {
            strModel = model.toString();
        }
        setTree(model, rootName);

        // A trailing line separator is added to any text; a null text clears the area.
        textArea.setText(strModel != null ? strModel + System.lineSeparator() : strModel);
        // Built from the parsed model, so a JSON string can still fill the grid.
        MatrixTableModel matrixTableModel = MatrixTableModel.fromElementResult(model, metadataCache, resultType);
        tableResult.setModel(matrixTableModel);

        adjustColumns(model, resultType);
        // A null model switches to the Tree tab even though setTree chose Raw; the tree then shows
        // only the root name with a null value.
        if (model == null) {
            mainTabbedPane.setSelectedIndex(TAB_TREE);
        } else if (matrixTableModel.isValid()) {
            mainTabbedPane.setSelectedIndex(TAB_GRID);
        }
        panelWarnings.setModel(warnings);
    }

    public void adjustColumns(Object model, String resultType) {
        if (CalculationResultType.WORKFLOW.name().equals(resultType) && model instanceof Map)
            tableResult.adjustColumnWidths(WORKFLOW_COL_WIDTHS);
    }

    public void resetModel() {
        tableResult.resetModel();
    }

    public void setEmptyText(String text) {
        tableResult.setEmptyText(text);
    }

    /**
     * List, Map and Boolean models are converted to a JsonNode and expanded into child nodes. A
     * String becomes a single text node. Any other type, for example an Integer or a ResultMatrix,
     * gets a placeholder root that has no value and ignores rootName.
     */
    private void setTree(Object model, String rootName) {
        ResultViewerTreeNode rootJtreeNode;

        // If the model is a collection create the tree structure else create single node tree
        if (model == null) {
            rootJtreeNode = new ResultViewerTreeNode(rootName, NullNode.getInstance());
            mainTabbedPane.setSelectedIndex(TAB_RAW);
        } else if (model instanceof List || model instanceof Map || model instanceof Boolean) {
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
        // The whole tree model is replaced, so no nodes are kept from the previous result.
        tree.setModel(new DefaultTreeModel(rootJtreeNode));
    }
}
