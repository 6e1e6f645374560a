package net.galsazo.logic.idea.ui;

import com.intellij.icons.AllIcons;
import com.intellij.ide.DataManager;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.impl.text.PsiAwareTextEditorImpl;
import com.intellij.openapi.fileEditor.impl.text.PsiAwareTextEditorProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.JBSplitter;
import com.intellij.util.ui.AsyncProcessIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.formulamanager.TestExecute;
import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.logic.idea.config.ConfigFactory;
import net.galsazo.logic.idea.forms.components.FormDatamartSelector;
import net.galsazo.logic.idea.toolwindow.PfxResultToolWindow;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.logic.idea.util.TraceInfo;
import net.galsazo.restapiclient.PfxClientException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * IDEA tool panel
 *
 * This class is also the default {@link DataProvider} for tool panel,
 * it implement {@link DataProvider#getData(String)} for {@link PaSqlConsoleToolPanel#KEY_PA_SQL_TOOL_PANEL}
 *
 */
public class PaSqlConsoleToolPanel extends ModulePfxToolPanel implements DataProvider, Disposable {

    private static final String DEFAULT_SQL = "SELECT *\n" +
                                              "FROM T1";

    private TestExecute call;

    private static final int LOGIC_TIMEOUT = 200;

    /** Placeholder for SQL in logic code snippet */
    public static final String SQL_PLACEHOLDER = "__SQL__";

    /** "Pfx SQL console key" is the key to access the {@link PaSqlConsoleToolWindow} from the file, using {@link com.intellij.openapi.vfs.VirtualFile#getUserData(Key)} */
    public static final Key<PaSqlConsoleToolWindow> PA_SQL_CONSOLE = Key.create("Pfx SQL console key");

    /** The key to access the {@link PaSqlConsoleToolPanel} from the {@link com.intellij.openapi.actionSystem.DataContext} */
    public static final DataKey<PaSqlConsoleToolPanel> KEY_PA_SQL_TOOL_PANEL = DataKey.create("pfx.pasqlconsole.toolpanel");

    private JPanel mainPanel;
    private JTextField textFieldRowsLimit;
    private JPanel panelSelectors;
    private JPanel panelHeader;
    private ResultViewerPanel resultViewer;
    private TracesPanel tracesPanel;
    private JBSplitter splitter;
    private PfxInstancePanel panelPfxInstance;
    private JLabel labelStatusBarText;
    private JPanel mainToolbar;
    private JPanel rightToolbar;
    private String keySql;
    private String keyTraces;
    private JCheckBox checkboxAllowObjectModification;
    private JPanel panelSQL;
    private List<FormDatamartSelector> datamartSelectors;
    private PsiAwareTextEditorImpl editor;


    private void createUIComponents() {
        tracesPanel = new TracesPanel(module.getProject());
        splitter = new JBSplitter();
        splitter.setSecondComponent(tracesPanel.getMainPanel());
        splitter.setAndLoadSplitterProportionKey(getClass().getName() + ".PROPORTION");
    }


    public PaSqlConsoleToolPanel(Module module, @NotNull Editor groovyEditor, VirtualFile sqlFile) {
        super(module);
        $$$setupUI$$$();

        editor = (PsiAwareTextEditorImpl) PsiAwareTextEditorProvider.getInstance().createEditor(module.getProject(), sqlFile);
        editor.getEditor().getComponent().setPreferredSize(new Dimension(210, 350));
        WriteAction.run(() -> editor.getEditor().getDocument().setText(DEFAULT_SQL));

        keySql = getClass().getName() + ".SHOW_SQL";
        keyTraces = getClass().getName() + ".SHOW_TRACES";

        datamartSelectors = new ArrayList<>();

        textFieldRowsLimit.setText(String.valueOf(100));

        panelPfxInstance.setConfig(ConfigFactory.getConfigAndLoadIfNotLoaded(module));
        panelPfxInstance.addActionListener(e -> refreshDatamatSelectors(panelPfxInstance));

        ActionManager actionManager = ActionManager.getInstance();
        DefaultActionGroup group = (DefaultActionGroup) actionManager.getAction("PfxPaSqlConsoleGroup");
        ActionToolbar toolbar = actionManager.createActionToolbar(this.getClass().getSimpleName(), group, true);
        toolbar.setTargetComponent(groovyEditor.getComponent());
        mainToolbar.add(toolbar.getComponent());

        group = new DefaultActionGroup(new AddSelectorAction(), new RemoveSelectorAction());
        toolbar = actionManager.createActionToolbar(this.getClass().getSimpleName(), group, true);
        panelSelectors.add(toolbar.getComponent(), 0);

        group = (DefaultActionGroup) actionManager.getAction("PfxPaSqlConsoleRightToolbar");
        toolbar = actionManager.createActionToolbar(this.getClass().getSimpleName(), group, true);
        rightToolbar.add(toolbar.getComponent());


        addDatamartSelector(1);

        splitter.setFirstComponent(editor.getComponent());
        splitter.getFirstComponent().setVisible(PropertiesComponent.getInstance().getBoolean(keySql, true));

        splitter.getSecondComponent().setVisible(PropertiesComponent.getInstance().getBoolean(keyTraces, false));

        panelSQL.setVisible(PropertiesComponent.getInstance().getBoolean(keySql, true));

        toolbar.setTargetComponent(toolbar.getComponent());
        DataManager.registerDataProvider(toolbar.getComponent(), this);

    }

    private class AddSelectorAction extends AnAction {
        AddSelectorAction() {
            super("Add table", "Add table", AllIcons.General.Add);
        }

        @Override
        public void actionPerformed(AnActionEvent anActionEvent) {
            addDatamartSelector(datamartSelectors.size() + 1);
        }
    }

    private class RemoveSelectorAction extends AnAction {
        RemoveSelectorAction() {
            super("Remove table", "Remove table", AllIcons.General.Remove);
        }

        @Override
        public void actionPerformed(AnActionEvent anActionEvent) {
            removeDatamartSelector();
        }
    }

    public void showSqlPanel(boolean visible) {
        splitter.getFirstComponent().setVisible(visible);
        panelSQL.setVisible(visible);
        PropertiesComponent.getInstance().setValue(keySql, visible, true);
    }

    public boolean isSqlPanelVisible() {
        return splitter.getFirstComponent().isVisible();
    }

    public void showTraces(boolean visible) {
        splitter.getSecondComponent().setVisible(visible);
        PropertiesComponent.getInstance().setValue(keyTraces, visible, false);
    }

    public boolean isTracesVisible() {
        return splitter.getSecondComponent().isVisible();
    }


    /** Removes last datamart selector from the panel */
    public void removeDatamartSelector() {
        int delectorsCount = datamartSelectors.size();
        if (delectorsCount > 1) {
            FormDatamartSelector datamartSelector = datamartSelectors.get(delectorsCount - 1);
            datamartSelectors.remove(delectorsCount - 1);
            panelSelectors.remove(datamartSelector.getMainPanel());
            panelSelectors.repaint();
        }
    }

    /** Add new datamart selector to the panel */
    public void addDatamartSelector(int index) {
        FormDatamartSelector datamartSelector = new FormDatamartSelector("T" + index, true);
        datamartSelector.populateOptions(module, panelPfxInstance.getModel(), null, null);
        datamartSelectors.add(datamartSelector);
        panelSelectors.add(datamartSelector.getMainPanel());
        panelSelectors.revalidate();

    }


    /** Return rows limit */
    public Integer getRowsLimit() {
        try {
            return Integer.parseInt(textFieldRowsLimit.getText());
        } catch (NumberFormatException e) {
            return 100;
        }
    }

    /**
     * Runs the Groovy logic <code>groovyExpression</code> with the SQL placeholder replaced by the current SQL.
     */
    public void runSql(String groovyExpression) {

        AsyncProcessIcon progressIcon = new AsyncProcessIcon("progressIcon");
        try {
            final ToolWindow toolWindow = PfxResultToolWindow.getToolWindow(module.getProject());
            ApplicationManager.getApplication().invokeLater(() -> {
                panelHeader.add(progressIcon);
                labelStatusBarText.setText(LogicManagerUtil.running(panelPfxInstance.getPartition()));
                resultViewer = PfxResultToolWindow.getResultViewerPanel(toolWindow);
                resultViewer.setEmptyText("Running ...");
                resultViewer.resetModel();

                toolWindow.activate(null);
            });

            String groovyCodeSnippetAfterSqlReplacement = groovyExpression.replace(SQL_PLACEHOLDER, getSql());
            Map<String, Object> paramsMap = new HashMap<>();
            if (checkboxAllowObjectModification.isSelected()) {
                paramsMap.put("allowObjectMods", true);
            } else {
                paramsMap.remove("allowObjectMods");
            }

            call = new TestExecute(panelPfxInstance.getPartition(), groovyCodeSnippetAfterSqlReplacement, LOGIC_TIMEOUT, paramsMap);
            ArrayList<FormulaErrorElementResult> elementResults = call.execute();
            final FormulaErrorElementResult elementResult = elementResults.get(0);

            // parsing trace info
            TraceInfo trace = TraceInfo.parseTraceInfo(elementResults);
            long durationMillis = (long) trace.getTotalTime();

            ApplicationManager.getApplication().invokeLater(() -> {
                resultViewer.setModel(elementResult, null);
                tracesPanel.setTableFormulaTracesResults(elementResult.getTraceMessages());
                labelStatusBarText.setText(LogicManagerUtil.finished(panelPfxInstance.getPartition(), durationMillis));
            });
        } catch (PfxClientException e1) {
            labelStatusBarText.setText(LogicManagerUtil.failed(panelPfxInstance.getPartition()));
            console.errorNoLog("Evaluation failed", e1);
        } finally {
            ApplicationManager.getApplication().invokeLater(() -> {
                progressIcon.suspend();
                panelHeader.remove(progressIcon);
                progressIcon.dispose();
            });

        }
    }


    @Override
    public JPanel getMainPanel() {
        return mainPanel;
    }

    public Module getModule() {
        return module;
    }

    private String escape(String str) {
        return str.replace("\"", "\\\"");
    }

    /**
     *
     * @return Galsazo SQL
     */
    public String getSql() {

        StringBuilder sb = new StringBuilder();

        sb.append(escape(editor.getEditor().getDocument().getText()));
        sb.append("\n LIMIT ");
        sb.append(getRowsLimit());

        return sb.toString();
    }

    /**
     * Creates expression from UI controls and returns it as string
     *
     * @param useSql true for SQL, false for Ad hoc query
     * @return formula expression for logic
     */
    public String getElementExpression(boolean useSql) {
        StringBuilder sb = new StringBuilder();

        sb.append("def sql = \"\"\"" + SQL_PLACEHOLDER + "\"\"\"\n");
        sb.append("def ctx = api.getDatamartContext()\n");
        int i = 1;
        for (FormDatamartSelector dmSelector: datamartSelectors) {

            if (dmSelector.getDmType() == null) {
                continue;
            }
            String dmPrefix = "";
            String dmVariable;
            String method;
            switch (dmSelector.getDmType()) {
                case DMDATASOURCE:
                    dmVariable = "ds" + i;
                    method = "getDataSource";
                    break;
                case DMDATAMART:
                    dmVariable = "dm" + i;
                    method = "getDatamart";
                    break;
                case DMROLLUP:
                    dmVariable = "dmr" + i;
                    method = "getRollup";
                    break;
                case DMSIMDATAMART:
                    dmVariable = "dmsim" + i;
                    method = "getDatamart";
                    dmPrefix = TypeCode.DMSIMDATAMART.getShortName() + ".";
                    break;
                default:
                    throw new IllegalArgumentException("getElementExpression() does not support " + dmSelector.getDmType().getShortName());
            }

            sb.append("\ndef " + dmVariable + " = ctx." + method + "(\"" + escape(dmPrefix + dmSelector.getDatamart()) + "\")\n");
            sb.append("def q" + i + " = ctx.newQuery(" + dmVariable + ")\n");
            if (dmSelector.isAllFieldsSelected()) {
                sb.append("        .selectAll(true)\n");
            } else {
                Map<String, Object>[] selectedItems = dmSelector.getSelectedFields();
                if (selectedItems != null) {
                    for (Map<String, Object> item: selectedItems ) {
                        sb.append("        .select(\"" + item.get("name") + "\")\n");
                    }
                }
            }

            sb.append("//        .where(Filter.equal(\"sku\", \"...\"))\n");

            i++;
        }
        if (useSql) {
            sb.append("\ndef result = ctx.executeSqlQuery(sql, ");
        } else {
            sb.append("\ndef result = ctx.executeQuery(");
        }

        String sep = "";
        int queriesCount = i - 1;

        for (i = 1; i <= queriesCount; i++) {
            sb.append(sep + "q" + i);
            sep = ", ";
        }
        sb.append(")\n\n");

        if (useSql) {
            sb.append("return result ? result.toResultMatrix() : null\n");
        } else {
            sb.append("return result ? result.getData().toResultMatrix() : null\n");

        }


        return sb.toString();
    }


    /**
     * It is used for updating the list values  of datamart selectors
     * @param panelPfxInstance {@link PfxInstancePanel}
     */
    private void refreshDatamatSelectors(PfxInstancePanel panelPfxInstance) {
        for (FormDatamartSelector ds: datamartSelectors) {
            ds.populateOptions(module, panelPfxInstance.getModel(), null, ds.getData());
        }
    }

    @Nullable
    @Override
    public Object getData(@NotNull String s) {

        if (KEY_PA_SQL_TOOL_PANEL.is(s)) {
            return this;
        } else {
            return null;
        }
    }

    @Override
    public void dispose() {
        Disposer.dispose(panelPfxInstance);
        EditorFactory.getInstance().releaseEditor(editor.getEditor());
    }

    /**
     * Cancel current asynch logic run
     */
    public void cancel() {
        call.cancel();
    }


    // ======================================================================================
    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        createUIComponents();
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new BorderLayout(0, 0));
        mainPanel.add(panel1, BorderLayout.NORTH);
        panelHeader = new JPanel();
        panelHeader.setLayout(new BorderLayout(0, 0));
        panel1.add(panelHeader, BorderLayout.NORTH);
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        panelHeader.add(panel2, BorderLayout.WEST);
        panelPfxInstance = new PfxInstancePanel();
        panel2.add(panelPfxInstance.$$$getRootComponent$$$());
        final JLabel label1 = new JLabel();
        label1.setText("Rows limit");
        panel2.add(label1);
        textFieldRowsLimit = new JTextField();
        textFieldRowsLimit.setHorizontalAlignment(4);
        textFieldRowsLimit.setPreferredSize(new Dimension(60, 28));
        textFieldRowsLimit.setText("");
        panel2.add(textFieldRowsLimit);
        mainToolbar = new JPanel();
        mainToolbar.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        panel2.add(mainToolbar);
        checkboxAllowObjectModification = new JCheckBox();
        checkboxAllowObjectModification.setIconTextGap(2);
        checkboxAllowObjectModification.setText("Allow object modification");
        checkboxAllowObjectModification.setToolTipText("This will allow the logic test run to modify objects in Galsazo (e.g. for api.addOrUpdate etc.)");
        mainToolbar.add(checkboxAllowObjectModification);
        labelStatusBarText = new JLabel();
        labelStatusBarText.setForeground(new Color(-6513508));
        labelStatusBarText.setText("");
        panel2.add(labelStatusBarText);
        rightToolbar = new JPanel();
        rightToolbar.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        panelHeader.add(rightToolbar, BorderLayout.CENTER);
        panelSelectors = new JPanel();
        panelSelectors.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panelSelectors.setMinimumSize(new Dimension(30, 26));
        panelSelectors.setOpaque(false);
        panelSelectors.setPreferredSize(new Dimension(400, 26));
        panel1.add(panelSelectors, BorderLayout.CENTER);
        panelSQL = new JPanel();
        panelSQL.setLayout(new BorderLayout(0, 0));
        panel1.add(panelSQL, BorderLayout.SOUTH);
        final JLabel label2 = new JLabel();
        Font label2Font = this.$$$getFont$$$(null, Font.ITALIC, -1, label2.getFont());
        if (label2Font != null) {
            label2.setFont(label2Font);
        }
        label2.setText("Note: Use only ANSI SQL. Mind the instance row limit (default is 100.000 rows).");
        panelSQL.add(label2, BorderLayout.CENTER);
        mainPanel.add(splitter, BorderLayout.CENTER);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

    /**
     * @noinspection ALL
     */
    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        if (currentFont == null) return null;
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        return new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
    }
}
