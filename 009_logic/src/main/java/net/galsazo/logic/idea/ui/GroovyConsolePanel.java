package net.galsazo.logic.idea.ui;

import com.intellij.ide.DataManager;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.CommonShortcuts;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.impl.text.PsiAwareTextEditorImpl;
import com.intellij.openapi.fileEditor.impl.text.PsiAwareTextEditorProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.ui.JBSplitter;
import com.intellij.util.ui.AsyncProcessIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.galsazo.common.api.FormulaNature;
import net.galsazo.logic.core.AbstractLogicSerializer;
import net.galsazo.logic.core.LogicSerializer;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.formulamanager.TestExecute;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.logic.idea.editor.logic.PresetPanel;
import net.galsazo.logic.idea.metadata.MetadataComponent;
import net.galsazo.logic.idea.toolwindow.PfxResultToolWindow;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.logic.idea.util.TraceInfo;
import net.galsazo.restapiclient.PfxClientException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.groovy.GroovyFileType;

public class GroovyConsolePanel implements Disposable {

    public static final Key<GroovyConsolePanel> PA_GROOVY_CONSOLE = Key.create("Pfx Groovy console key");
    private static final AnAction EVALUATE_ACTION = ActionManager.getInstance().getAction("net.galsazo.logic.idea.actions.GroovyConsoleEvaluateAction");
    private static String keyTraces = GroovyConsolePanel.class.getName() + ".SHOW_TRACES";

    private PsiAwareTextEditorImpl fileEditor;

    private PfxInstancePanel panelPfxInstance;

    private JPanel mainPanel;

    private Module module;

    private PresetPanel panelPreset;

    private JPanel panelHeader;
    private JPanel leftHeader;
    private JBSplitter splitter;
    private JPanel mainToolbar;
    private JLabel labelStatusBarText;
    private JTextField targetDate;
    private TracesPanel panelTraces;
    private ActionToolbar toolbar;
    private VirtualFile file;
    private ResultViewerPanel resultViewer;
    private TestExecute call;

    public GroovyConsolePanel(Module module, PfxInstancePanel panelPfxInstance, PresetPanel panelPreset, VirtualFile logicFile) {
        this.module = module;
        this.panelPfxInstance = panelPfxInstance;
        this.panelPreset = panelPreset;

        $$$setupUI$$$();

        ActionManager actionManager = ActionManager.getInstance();
        DefaultActionGroup group = (DefaultActionGroup) actionManager.getAction("PfxGroovyConsoleGroup");
        toolbar = actionManager.createActionToolbar(this.getClass().getSimpleName(), group, true);
        mainToolbar.add(toolbar.getComponent(), BorderLayout.EAST);

        group = (DefaultActionGroup) actionManager.getAction("PfxSqlConsoleRightToolbar");
        toolbar = actionManager.createActionToolbar(this.getClass().getSimpleName(), group, true);
        panelHeader.add(toolbar.getComponent(), BorderLayout.EAST);

        splitter.setAndLoadSplitterProportionKey(this.getClass().getName() + ".PROPORTION");
        panelTraces = new TracesPanel(module.getProject());
        splitter.setSecondComponent(panelTraces.getMainPanel());
        splitter.getSecondComponent().setVisible(PropertiesComponent.getInstance().getBoolean(keyTraces, false));

        String name = LogicSerializer.getElementsDirPath(Paths.get(logicFile.getParent().getPath())).resolve("DummyElement.groovy").toString();
        file = new LightVirtualFile(name, GroovyFileType.GROOVY_FILE_TYPE, "");
        fileEditor = (PsiAwareTextEditorImpl) PsiAwareTextEditorProvider.getInstance().createEditor(module.getProject(), file);
        file.putUserData(PA_GROOVY_CONSOLE, this);

        toolbar.setTargetComponent(fileEditor.getComponent());

        splitter.setFirstComponent(fileEditor.getComponent());

        EVALUATE_ACTION.registerCustomShortcutSet(CommonShortcuts.CTRL_ENTER, fileEditor.getComponent());

        DataManager.registerDataProvider(mainPanel, new MyDataProvider());
    }

    public void evaluate() {
        ToolWindow toolWindow = PfxResultToolWindow.getToolWindow(module.getProject());
        Partition partition = panelPfxInstance.getPartition();
        AsyncProcessIcon progressIcon = new AsyncProcessIcon("progressIcon");

        try {
            ApplicationManager.getApplication().invokeLater(() -> {
                leftHeader.add(progressIcon);
                labelStatusBarText.setText(LogicManagerUtil.running(panelPfxInstance.getPartition()));
                resultViewer = PfxResultToolWindow.getResultViewerPanel(toolWindow);
                resultViewer.resetModel();
                toolWindow.show();
            });

            String groovyLogic = fileEditor.getEditor().getDocument().getText();
            Map<String, Object> paramsMap = panelPreset.getParamValue();
            paramsMap.put("targetDate", targetDate.getText());
            FormulaNature nature = FormulaNature.getViaDBValue(panelPreset.getFormulaNature());
            MetadataCache metadataCache = MetadataComponent.getInstance(module).getMetadataInstance(partition);
            AbstractFormula formula = TestExecute.createVirtualLogic(groovyLogic, Partition.DEFAULT_TIMEOUT, nature);
            AbstractLogicSerializer.convertParameters(new AbstractLogicSerializer.CachedEntry(), partition, paramsMap, formula, metadataCache);
            call = new TestExecute(partition, formula, paramsMap);
            List<FormulaErrorElementResult> elementResults = call.execute();
            FormulaErrorElementResult elementResult = elementResults.get(0);
            TraceInfo traceInfo = TraceInfo.parseTraceInfo(elementResults);
            long durationMillis = (long) traceInfo.getTotalTime();
            panelTraces.setTableFormulaTracesResults(elementResult == null ? null : elementResult.getTraceMessages());

            ApplicationManager.getApplication().invokeLater(() -> {
                resultViewer.setModel(elementResult, metadataCache);
                labelStatusBarText.setText(LogicManagerUtil.finished(panelPfxInstance.getPartition(), durationMillis));
            });
        } catch (PfxClientException e) {
            labelStatusBarText.setText(LogicManagerUtil.failed(panelPfxInstance.getPartition()));
            ConsoleToolWindow.getInstance(module.getProject()).errorNoLog("Evaluation failed", e);
        } finally {
            ApplicationManager.getApplication().invokeLater(() -> {
                progressIcon.suspend();
                leftHeader.remove(progressIcon);
                progressIcon.dispose();
            });
        }
    }


    public void setTracesVisible(boolean visible) {
        splitter.getSecondComponent().setVisible(visible);
        PropertiesComponent.getInstance().setValue(keyTraces, visible, false);
    }

    public boolean isTracesVisible() {
        return splitter.getSecondComponent().isVisible();
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    @Override
    public void dispose() {
        Disposer.dispose(this.fileEditor);
    }

    public void cancel() {
        call.cancel();
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        panelHeader = new JPanel();
        panelHeader.setLayout(new BorderLayout(0, 0));
        mainPanel.add(panelHeader, BorderLayout.NORTH);
        leftHeader = new JPanel();
        leftHeader.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        panelHeader.add(leftHeader, BorderLayout.WEST);
        mainToolbar = new JPanel();
        mainToolbar.setLayout(new BorderLayout(0, 0));
        leftHeader.add(mainToolbar);
        final JLabel label1 = new JLabel();
        label1.setText("Target Date:");
        label1.setToolTipText("Target date will be applied for groovy script. It influeces view of pfx object based on its validity date.");
        leftHeader.add(label1);
        targetDate = new JTextField();
        targetDate.setHorizontalAlignment(4);
        targetDate.setPreferredSize(new Dimension(120, 28));
        targetDate.setText("");
        leftHeader.add(targetDate);
        labelStatusBarText = new JLabel();
        labelStatusBarText.setForeground(new Color(-6513508));
        labelStatusBarText.setText("");
        leftHeader.add(labelStatusBarText);
        splitter = new JBSplitter();
        splitter.setLayout(new BorderLayout(0, 0));
        mainPanel.add(splitter, BorderLayout.CENTER);
        label1.setLabelFor(targetDate);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

    public class MyDataProvider implements DataProvider {
        @Nullable
        public Object getData(@NotNull String dataId) {
            if (CommonDataKeys.VIRTUAL_FILE.is(dataId)) {
                return file;
            } else {
                return null;
            }
        }
    }
}
