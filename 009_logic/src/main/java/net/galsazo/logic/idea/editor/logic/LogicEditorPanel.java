package net.galsazo.logic.idea.editor.logic;

import com.fasterxml.jackson.core.type.TypeReference;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.keymap.KeymapUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.AsyncProcessIcon;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.LayoutFocusTraversalPolicy;

import net.galsazo.common.api.CalculationResultType;
import net.galsazo.logic.core.AbstractLogicSerializer;
import net.galsazo.logic.core.config.Config;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.formulamanager.TestExecute;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.AbstractFormulaElement;
import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.core.model.PairedItem;
import net.galsazo.logic.core.model.PricingFormula;
import net.galsazo.logic.idea.LogicSerializerIdea;
import net.galsazo.logic.idea.actions.FileEvaluationAction;
import net.galsazo.logic.idea.config.ConfigFactory;
import net.galsazo.logic.idea.apitester.HttpApiConsolePanel;
import net.galsazo.logic.idea.metadata.MetadataComponent;
import net.galsazo.logic.idea.publishingtemplateeditor.PublishingTemplateForm;
import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.logic.idea.ui.GroovyConsolePanel;
import net.galsazo.logic.idea.ui.LogicDialog;
import net.galsazo.logic.idea.ui.PfxInstancePanel;
import net.galsazo.logic.idea.ui.PublishingPanel;
import net.galsazo.logic.idea.ui.util.FormulaNatureLabels;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.logic.idea.util.ObjectCache;
import net.galsazo.logic.idea.util.TraceInfo;
import net.galsazo.pckg.processing.ProcessingContextImpl;
import net.galsazo.pckg.processing.ProcessingException;
import net.galsazo.pckg.transform.TransformPublishingTemplate;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.logic.idea.ui.ResultsPanel;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class LogicEditorPanel extends JPanel implements Disposable {

    private transient Path modulePath;
    private transient Path relPath;
    private transient AbstractFormula actualLogic;
    private transient com.intellij.openapi.module.Module module;

    private PfxInstancePanel panelPfxInstance;
    private LogicElementsPanel logicElementsPanel;
    private transient GroovyConsolePanel groovyConsolePanel;
    private transient PublishingPanel publishingTemplatesPanel;
    private transient HttpApiConsolePanel httpApiConsolePanel;
    private JPanel panelEnvironment;
    private JButton testButton;
    private JLabel labelStatusBarText;
    private JPanel mainPanel;
    private PresetPanel panelPreset;
    private JTabbedPane tabbedPane;
    private JLabel labelLogicName;
    private JLabel labelValidAfter;
    private JLabel labelStatus;
    private JCheckBox checkboxAllowObjectModification;
    private JLabel labelFormulaNature;
    private ResultsPanel resultsPanel;
    private JButton editButton;
    private LogicSerializerIdea logicSerializer;
    private transient List<FormulaErrorElementResult> results;
    private VirtualFile logicFile;
    private Partition partition;
    private List<ResultsPanel> resultPanelList;
    private AnAction action;
    private TestExecute call;

    // console messages
    private ConsoleToolWindow console;

    private static final String RESULTS = "Results";

    //tab indexes
    private static final int TAB_ELEMENTS = 0;
    private static final int MINIMUM_TAB_COUNT = 6;

    public LogicEditorPanel(@NotNull Project project, @NotNull VirtualFile logicFile) {
        super();
        $$$setupUI$$$();

        resultPanelList = new ArrayList<>();

        testButton.setIcon(AllIcons.Actions.Execute);
        action = ActionManager.getInstance().getAction("net.galsazo.logic.idea.actions.RunTestLogicAction");
        testButton.setToolTipText(KeymapUtil.createTooltipText(action.getTemplatePresentation().getText(), action));
        installFocusPolicy();

        resultPanelList.add(resultsPanel);

        editButton.addActionListener(e -> new LogicDialog(module, actualLogic, panelPfxInstance.getPartition()).show());

        module = LogicManagerUtil.getModuleForFile(project, logicFile);
        if (module == null) {
            throw new RuntimeException("Cannot open editor, module cannot be found for the file");
        }

        console = ConsoleToolWindow.getInstance(module.getProject());

        modulePath = LogicManagerUtil.getModulePath(module);

        Config config = ConfigFactory.getConfigAndLoadIfNotLoaded(module);
        panelPfxInstance.setConfig(config);
        if (config == null || config.getEnvs().isEmpty()) {
            ConsoleToolWindow.getInstance(project).log("Unable to process config.json", "Can't set pfx instance");
        } else {
            logicElementsPanel.setPanelPfxInstance(panelPfxInstance);
        }

        loadLogic(logicFile);

        initTestResults();

        addListeners();
    }

    public void loadLogic(@NotNull VirtualFile logicFile) {
        this.logicFile = logicFile;
        VirtualFile moduleDir = LogicManagerUtil.getModuleDir(module);
        relPath = Paths.get(VfsUtilCore.getRelativePath(logicFile.getParent(), moduleDir, File.separatorChar));

        try {
            actualLogic = LogicSerializerIdea.readLogic(this.modulePath, new ProcessingContextImpl(), this.relPath, true, true);
        } catch (ProcessingException e) {
            actualLogic = new PricingFormula();
            String msg = String.format("Cannot read logic %s", relPath.toString());
            ConsoleToolWindow.getInstance(module.getProject()).errorNoLog(msg, e);
        }
        labelLogicName.setText(actualLogic.getUniqueName());
        labelValidAfter.setText(actualLogic.getValidAfter());
        labelStatus.setText(actualLogic.getStatus());

        PairedItem<String, String> formulaNature = FormulaNatureLabels.getItemByValue(actualLogic.isWorkflowLogic(), actualLogic.getFormulaNature());
        if (formulaNature != null) {
            labelFormulaNature.setText(formulaNature.getKey());
        }

        logicSerializer = new LogicSerializerIdea(actualLogic, logicFile);

        logicElementsPanel.init(actualLogic, logicFile, module);
        panelPreset.init(panelPfxInstance.getModel(), actualLogic, logicFile, module, relPath);
        resultsPanel.init(module, actualLogic, logicSerializer, true);
        setTableTestResults(null, null);

        // publishing available only for logics without a formula nature
        Collection<ObjectHolder> publishingTemplates = getPublishingTemplates();
        boolean templatesExist = (actualLogic.getFormulaNature() == null) && !publishingTemplates.isEmpty();
        tabbedPane.setEnabledAt(getPublishingTemplateTabIndex(), templatesExist);
        if (templatesExist) {
            if (publishingTemplatesPanel != null) {
                publishingTemplatesPanel.init(actualLogic, publishingTemplates);
            }
        } else if (tabbedPane.getSelectedIndex() == getPublishingTemplateTabIndex()) {
            tabbedPane.setSelectedIndex(TAB_ELEMENTS);
        }

        if (actualLogic.getFormulaNature() == null) {
            if (httpApiConsolePanel != null) {
                httpApiConsolePanel.init(actualLogic);
            }
        } else {
            // API tester not available for logics with a formula nature
            tabbedPane.setEnabledAt(getApiTesterTabIndex(), false);
        }
    }

    private int getGroovyConsoleTabIndex() {
        return tabbedPane.getTabCount() - 3;
    }

    private int getPublishingTemplateTabIndex() {
        return tabbedPane.getTabCount() - 2;
    }

    private int getApiTesterTabIndex() {
        return tabbedPane.getTabCount() - 1;
    }

    private void addListeners() {
        tabbedPane.addChangeListener(e -> {
            if (tabbedPane.getSelectedIndex() == getGroovyConsoleTabIndex() && groovyConsolePanel == null) {
                groovyConsolePanel = new GroovyConsolePanel(module, panelPfxInstance, panelPreset, logicFile);
                tabbedPane.setComponentAt(getGroovyConsoleTabIndex(), groovyConsolePanel.getMainPanel());
            } else if (tabbedPane.getSelectedIndex() == getPublishingTemplateTabIndex()) {
                ensurePublishingTemplatePanelExists();
            } else if (tabbedPane.getSelectedIndex() == getApiTesterTabIndex()) {
                ensureApiTesterPanelExists();
            }
        });
    }

    /**
     * Lazily creates and adds the component for publishing templates when the tab is selected.
     */
    private void ensurePublishingTemplatePanelExists() {
        if (publishingTemplatesPanel == null) {
            publishingTemplatesPanel = new PublishingPanel(module, panelPfxInstance, panelPreset);

            Collection<ObjectHolder> publishingTemplates = getPublishingTemplates();
            publishingTemplatesPanel.init(actualLogic, publishingTemplates);
            tabbedPane.setComponentAt(getPublishingTemplateTabIndex(), publishingTemplatesPanel.getMainPanel());
        }
    }

    /**
     * Lazily creates and adds the component for the API console when the tab is selected.
     */
    private void ensureApiTesterPanelExists() {
        if (httpApiConsolePanel == null) {
            httpApiConsolePanel = new HttpApiConsolePanel(module, panelPfxInstance, panelPreset);
            httpApiConsolePanel.init(actualLogic);
            this.tabbedPane.setComponentAt(getApiTesterTabIndex(), httpApiConsolePanel.getMainPanel());
        }
    }

    private Collection<ObjectHolder> getPublishingTemplates() {
        String logicName = actualLogic.getUniqueName();
        return ObjectCache.getInstance(module).getObjectsCachedList(TransformPublishingTemplate.DESCRIPTOR).stream()
                .filter(e -> StringUtils.equals(logicName, e.getStringValue(PublishingTemplateForm.PublishingTemplateFields.TYPE.getFieldName())))
                .collect(Collectors.toList());
    }

    private void installFocusPolicy() {

        FocusTraversalPolicy layoutFocusTraversalPolicy = new LayoutFocusTraversalPolicy();
        mainPanel.setFocusCycleRoot(true);
        mainPanel.setFocusTraversalPolicyProvider(true);
        mainPanel.setFocusTraversalPolicy(new FocusTraversalPolicy() {

            @Override
            public Component getComponentAfter(Container aContainer, Component aComponent) {
                return layoutFocusTraversalPolicy.getComponentAfter(aContainer, aComponent);
            }

            @Override
            public Component getComponentBefore(Container aContainer, Component aComponent) {
                return layoutFocusTraversalPolicy.getComponentBefore(aContainer, aComponent);
            }

            @Override
            public Component getFirstComponent(Container aContainer) {
                return layoutFocusTraversalPolicy.getFirstComponent(aContainer);
            }

            @Override
            public Component getLastComponent(Container aContainer) {
                return layoutFocusTraversalPolicy.getLastComponent(aContainer);
            }

            @Override
            public Component getDefaultComponent(Container aContainer) {
                return layoutFocusTraversalPolicy.getDefaultComponent(aContainer);
            }
        });
    }

    private void partitionChanged(ActionEvent e) {
        testButton.setEnabled(isTestingAllowed());
        panelPreset.init(panelPfxInstance.getModel(), actualLogic, logicFile, module, relPath);
    }

    private void initTestResults() {
        panelPfxInstance.addActionListener(this::partitionChanged);

        testButton.setEnabled(isTestingAllowed());
        testButton.addActionListener(e -> {
            if (isTestingAllowed()) {
                ActionUtil.invokeAction(action, getComponent(), "LogicEditorPanel", null, null);
            }
        });
    }

    public void runLogicTest(String selectElement) {
        Map<String, Object> paramsMap = panelPreset.getParamValue();
        if (paramsMap == null) {
            tabbedPane.setSelectedIndex(1);
            panelPreset.regeneratePresetParams(false);
            return;
        } else {
            if (checkboxAllowObjectModification.isSelected()) {
                paramsMap.put("allowObjectMods", true);
            } else {
                paramsMap.remove("allowObjectMods");
            }
        }

        partition = panelPfxInstance.getPartition();
        logicFile.putUserData(FileEvaluationAction.KEY_IS_EVALUATING, true);
        results = null;
        resultsPanel.preRunLogic(panelPreset.getSelectedPreset());
        AsyncProcessIcon progressIcon = new AsyncProcessIcon("progressIcon");
        this.panelEnvironment.add(progressIcon);

        ApplicationManager.getApplication().invokeLater(() -> {
            this.labelStatusBarText.setText(LogicManagerUtil.running(panelPfxInstance.getPartition()));
            this.testButton.setEnabled(false);
            tabbedPane.setSelectedIndex(2);
            setTableTestResults(null, null);
            resultsPanel.setTableFormulaTracesResults(null);
        });

        try {
            AbstractFormula logic = AbstractLogicSerializer.readLogic(modulePath, new ProcessingContextImpl(), relPath, false, false);
            MetadataCache metadataCache = MetadataComponent.getInstance(module).getMetadataInstance(partition);

            AbstractLogicSerializer.convertParameters(panelPreset.getCache(), partition, paramsMap, logic, metadataCache);

            call = new TestExecute(partition, logic, paramsMap);
            results = call.execute();

            long durationMillis = (long) TraceInfo.parseTraceInfo(results).getTotalTime();

            ApplicationManager.getApplication().invokeLater(() -> {
                resultsPanel.postRunLogic(results != null);
                tabbedPane.setSelectedIndex(2);
                labelStatusBarText.setText(LogicManagerUtil.finished(panelPfxInstance.getPartition(), durationMillis));
            });

        } catch (ProcessingException | PfxClientException e) {
            this.labelStatusBarText.setText(LogicManagerUtil.failed(panelPfxInstance.getPartition()));
            console.errorNoLog("Logic test error", e);
            return;
        } finally {
            logicFile.putUserData(FileEvaluationAction.KEY_IS_EVALUATING, null);

            ApplicationManager.getApplication().invokeLater(() -> {
                progressIcon.suspend();
                this.panelEnvironment.remove(progressIcon);
                progressIcon.dispose();

                setTableTestResults(convertCompositeOfSimple(results), selectElement);
                this.panelEnvironment.repaint();
                this.testButton.setEnabled(isTestingAllowed());
            });
        }
    }

    private void raiseExceptionIfResultError() throws PfxClientException {
        if (results != null) {
            for (FormulaErrorElementResult result : results) {
                result.raiseExceptionIfResultError();
            }
        }
    }

    private void cloneResultTabs(List<List<FormulaErrorElementResult>> resultPages, Object skuListObj) {
        Iterator iterator = actualLogic.getElementsIterator();
        if (!iterator.hasNext()) {
            tabbedPane.setTitleAt(2, RESULTS);
        }

        removeOldResultTabs();

        if (resultPages.size() > 1) {
            List skuList = (List) skuListObj;

            tabbedPane.setTitleAt(2, RESULTS + " (" + skuList.get(0) + ")");

            for (int i = 1; i < resultPages.size(); i++) {
                ResultsPanel rp = new ResultsPanel(module, actualLogic, logicSerializer, false);
                resultPanelList.add(rp);

                tabbedPane.insertTab(RESULTS + " (" + skuList.get(i) + ")", null, rp.getMainPanel(), RESULTS, 2 + i);
            }
        } else {
            tabbedPane.setTitleAt(2, RESULTS);
        }
    }

    private void removeOldResultTabs() {
        while (tabbedPane.getTabCount() > MINIMUM_TAB_COUNT) {
            ResultsPanel rp = resultPanelList.remove(1);
            rp.removeListeners();
            tabbedPane.removeTabAt(3);
        }
    }

    private static int findElementResulIndexByName(List<FormulaErrorElementResult> results, String elementName) {
        int selectedIndex = -1;

        if (elementName != null && results != null) {
            for (int i = 0; i < results.size(); i++) {
                FormulaErrorElementResult rez = results.get(i);
                if (elementName.equals(rez.getElementName())) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        return selectedIndex;
    }

    /**
     * Unpacks a "COMPOSITEOFSIMPLE" result into the individual results it contains, so that they
     * can be shown separately in the Results table.
     */
    public static List<FormulaErrorElementResult> convertCompositeOfSimple(List<FormulaErrorElementResult> results) {
        if ((results == null) || results.isEmpty() || !CalculationResultType.COMPOSITEOFSIMPLE.name().equals(results.get(0).getResultType())) {
            return results;
        }

        List<FormulaErrorElementResult> expandedResults = new ArrayList<>();

        for (FormulaErrorElementResult result : results) {
            List<FormulaErrorElementResult> subResults = AbstractLogicSerializer.getObjectMapper().convertValue(result.getElementResult(),
                    new TypeReference<ArrayList<FormulaErrorElementResult>>() {
                    });
            expandedResults.addAll(subResults);
        }

        return expandedResults;
    }

    public String getFirstElementName() {
        String firstElementName = null;

        Iterator<AbstractFormulaElement> iterator = actualLogic.getElementsIterator();

        if (iterator.hasNext()) {
            firstElementName = iterator.next().getElementName();
        }
        return firstElementName;
    }

    public List<List<FormulaErrorElementResult>> getResultPages(List<FormulaErrorElementResult> results, Object skuListObj) {
        List<List<FormulaErrorElementResult>> resultPages = new ArrayList<>();

        if ((results == null) || results.isEmpty() || !(skuListObj instanceof List)) {
            resultPages.add(results);
            return resultPages;
        }

        String firstElementName = getFirstElementName();

        int page = -1;

        for (FormulaErrorElementResult result : results) {
            if (result.getElementName().equals("SECOND_PASS")) {
                page = ((List) skuListObj).indexOf(result.getElementResult());

                resultPages.get(page).add(result);

                page--;
                continue;
            }

            if (result.getElementName().equals(firstElementName)) {
                page++;
            }

            if (page >= resultPages.size()) {
                resultPages.add(new ArrayList<>());
            }
            resultPages.get(page).add(result);
        }

        return resultPages;
    }

    public void setTableTestResults(List<FormulaErrorElementResult> results, String selectElement) {
        Map<String, Object> paramValue = panelPreset.getParamValue();
        Object skuListObj = paramValue == null ? null : paramValue.get("ProductSKU");

        List<List<FormulaErrorElementResult>> resultPages = getResultPages(results, skuListObj);

        cloneResultTabs(resultPages, skuListObj);

        for (int page = 0; page < resultPages.size(); page++) {
            ResultsPanel rp;
            if (this.resultPanelList.isEmpty()) {
                rp = resultsPanel;
            } else {
                rp = this.resultPanelList.get(page);
            }
            FormulaErrorElementResult currentlySelectedResult = rp.getCurrentlySelectedResult();

            String prevSelectedElement = (selectElement != null) ? selectElement : ((currentlySelectedResult == null) ? null : currentlySelectedResult.getElementName());

            int selectedIndex = findElementResulIndexByName(results, prevSelectedElement);

            rp.setResults(resultPages.get(page), selectedIndex);
        }
    }

    public boolean isTestingAllowed() {
        return panelPfxInstance.isPartitionSelected() && (logicFile == null || !Boolean.TRUE.equals(logicFile.getUserData(FileEvaluationAction.KEY_IS_EVALUATING)));
    }

    public JComponent getComponent() {
        return this.mainPanel;
    }

    @Override
    public String getName() {
        return (actualLogic != null && actualLogic.getUniqueName() != null) ? actualLogic.getUniqueName() : logicFile.getName();
    }

    @Override
    public void dispose() {
        panelPfxInstance.removeActionListener(this::partitionChanged);
        Disposer.dispose(panelPfxInstance);
        Disposer.dispose(this.panelPreset);
        if (groovyConsolePanel != null) {
            Disposer.dispose(groovyConsolePanel);
        }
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
        final JPanel panel1 = new JPanel();
        mainPanel = panel1;
        panel1.setLayout(new BorderLayout(0, 0));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridBagLayout());
        panel1.add(panel2, BorderLayout.NORTH);
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        Font panel3Font = this.$$$getFont$$$(null, Font.ITALIC, 14, panel3.getFont());
        if (panel3Font != null) panel3.setFont(panel3Font);
        GridBagConstraints gbc;
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        panel2.add(panel3, gbc);
        final JLabel label1 = new JLabel();
        labelLogicName = label1;
        Font label1Font = this.$$$getFont$$$(null, -1, 14, label1.getFont());
        if (label1Font != null) label1.setFont(label1Font);
        label1.setText("Logic name");
        panel3.add(label1);
        final JLabel label2 = new JLabel();
        Font label2Font = this.$$$getFont$$$(null, -1, 14, label2.getFont());
        if (label2Font != null) label2.setFont(label2Font);
        label2.setText("/");
        panel3.add(label2);
        final JLabel label3 = new JLabel();
        labelValidAfter = label3;
        Font label3Font = this.$$$getFont$$$(null, Font.ITALIC, 14, label3.getFont());
        if (label3Font != null) label3.setFont(label3Font);
        label3.setForeground(new Color(-8487298));
        label3.setText("YYYY-MM-DD");
        panel3.add(label3);
        final JLabel label4 = new JLabel();
        Font label4Font = this.$$$getFont$$$(null, -1, 14, label4.getFont());
        if (label4Font != null) label4.setFont(label4Font);
        label4.setText("/");
        panel3.add(label4);
        final JLabel label5 = new JLabel();
        labelStatus = label5;
        Font label5Font = this.$$$getFont$$$(null, Font.ITALIC, 14, label5.getFont());
        if (label5Font != null) label5.setFont(label5Font);
        label5.setForeground(new Color(-8487298));
        label5.setText("STATUS");
        panel3.add(label5);
        final JLabel label6 = new JLabel();
        Font label6Font = this.$$$getFont$$$(null, -1, 14, label6.getFont());
        if (label6Font != null) label6.setFont(label6Font);
        label6.setText("/");
        panel3.add(label6);
        final JLabel label7 = new JLabel();
        labelFormulaNature = label7;
        Font label7Font = this.$$$getFont$$$(null, Font.ITALIC, 14, label7.getFont());
        if (label7Font != null) label7.setFont(label7Font);
        label7.setForeground(new Color(-8487298));
        label7.setText("formulaNature");
        panel3.add(label7);
        final JButton button1 = new JButton();
        editButton = button1;
        button1.setText("Edit");
        panel3.add(button1);
        final JPanel panel4 = new JPanel();
        panelEnvironment = panel4;
        panel4.setLayout(new FlowLayout(FlowLayout.CENTER, 3, 5));
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.VERTICAL;
        panel2.add(panel4, gbc);
        final PfxInstancePanel pfxInstancePanel1 = new PfxInstancePanel();
        panelPfxInstance = pfxInstancePanel1;
        panel4.add(pfxInstancePanel1.$$$getRootComponent$$$());
        final JButton button2 = new JButton();
        testButton = button2;
        button2.setText("Test logic");
        panel4.add(button2);
        final JCheckBox checkBox1 = new JCheckBox();
        checkboxAllowObjectModification = checkBox1;
        checkBox1.setIconTextGap(2);
        checkBox1.setText("Allow object modification");
        checkBox1.setToolTipText("This will allow the logic test run to modify objects in Galsazo (e.g. for api.addOrUpdate etc.)");
        panel4.add(checkBox1);
        final JLabel label8 = new JLabel();
        labelStatusBarText = label8;
        label8.setForeground(new Color(-6513508));
        label8.setText("");
        panel4.add(label8);
        final JTabbedPane tabbedPane1 = new JTabbedPane();
        tabbedPane = tabbedPane1;
        panel1.add(tabbedPane1, BorderLayout.CENTER);
        final JPanel panel5 = new JPanel();
        panel5.setLayout(new BorderLayout(0, 0));
        tabbedPane1.addTab("Elements", null, panel5, null);
        final LogicElementsPanel logicElementsPanel1 = new LogicElementsPanel();
        this.logicElementsPanel = logicElementsPanel1;
        panel5.add(logicElementsPanel1.$$$getRootComponent$$$(), BorderLayout.CENTER);
        final JPanel panel6 = new JPanel();
        panel6.setLayout(new BorderLayout(0, 0));
        tabbedPane1.addTab("Parameters", null, panel6, null);
        final PresetPanel presetPanel1 = new PresetPanel();
        panelPreset = presetPanel1;
        panel6.add(presetPanel1.$$$getRootComponent$$$(), BorderLayout.CENTER);
        final JPanel panel7 = new JPanel();
        panel7.setLayout(new BorderLayout(0, 0));
        tabbedPane1.addTab("Results", null, panel7, null);
        final ResultsPanel resultsPanel1 = new ResultsPanel();
        resultsPanel = resultsPanel1;
        panel7.add(resultsPanel1.$$$getRootComponent$$$(), BorderLayout.CENTER);
        final JPanel panel8 = new JPanel();
        panel8.setLayout(new BorderLayout(0, 0));
        tabbedPane1.addTab("Groovy Console", null, panel8, null);
        final JPanel panel9 = new JPanel();
        panel9.setLayout(new BorderLayout(0, 0));
        tabbedPane1.addTab("Publishing", null, panel9, null);
        final JPanel panel10 = new JPanel();
        panel10.setLayout(new FormLayout("fill:d:grow", "center:d:grow"));
        tabbedPane1.addTab("API", null, panel10, null);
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
