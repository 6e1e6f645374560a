package net.galsazo.logic.idea.ui;

import com.fasterxml.jackson.core.type.TypeReference;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.keymap.KeymapUtil;
import com.intellij.openapi.module.Module;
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
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.StyleContext;

import net.galsazo.common.api.CalculationResultType;
import net.galsazo.logic.core.AbstractLogicSerializer;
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
import net.galsazo.logic.idea.apitester.HttpApiConsolePanel;
import net.galsazo.logic.idea.config.ConfigFactory;
import net.galsazo.logic.idea.metadata.MetadataComponent;
import net.galsazo.logic.idea.publishingtemplateeditor.PublishingTemplateForm;
import net.galsazo.logic.idea.ui.util.FormulaNatureLabels;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.logic.idea.util.ObjectCache;
import net.galsazo.logic.idea.util.TraceInfo;
import net.galsazo.pckg.processing.ProcessingContextImpl;
import net.galsazo.pckg.processing.ProcessingException;
import net.galsazo.pckg.transform.TransformPublishingTemplate;
import net.galsazo.restapiclient.PfxClientException;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Represents one logic testing panel for an {@link AbstractFormula}.
 */
public class LogicEditorPanel extends JPanel implements Disposable {

    private static final String RESULTS = "Results";

    private static final int TAB_ELEMENTS = 0;

    // Elements -> Parameters -> Results -> Groovy -> Publishing -> API
    private static final int MINIMUM_TAB_COUNT = 6;

    private transient Path modulePath;
    private transient Path relPath;
    private transient AbstractFormula actualLogic;
    private transient Module module;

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
    private ConsoleToolWindow console;

    /**
     * Creates the editor panel for the given logic file.
     */
    public LogicEditorPanel(final @NotNull Project project, final @NotNull VirtualFile logicFile) {
        // Build the GUI from the IntelliJ FormBuilder definitions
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

        panelPfxInstance.setConfig(ConfigFactory.getConfigAndLoadIfNotLoaded(module));
        logicElementsPanel.setPanelPfxInstance(panelPfxInstance);

        loadLogic(logicFile);

        initTestResults();
        addListeners();
    }

    public void loadLogic(final @NotNull VirtualFile logicFile) {
        this.logicFile = logicFile;

        final VirtualFile moduleDir = LogicManagerUtil.getModuleDir(module);
        relPath = Paths.get(VfsUtilCore.getRelativePath(logicFile.getParent(), moduleDir, File.separatorChar));
        try {
            actualLogic = LogicSerializerIdea.readLogic(modulePath, new ProcessingContextImpl(), relPath, true);
        } catch (ProcessingException e1) {
            actualLogic = new PricingFormula();
            final String msg = String.format("Cannot read logic %s", relPath.toString());
            ConsoleToolWindow.getInstance(module.getProject()).errorNoLog(msg, e1);
        }
        labelLogicName.setText(actualLogic.getUniqueName());
        labelValidAfter.setText(actualLogic.getValidAfter());
        labelStatus.setText(actualLogic.getStatus());

        PairedItem<String, String> formulaNature = FormulaNatureLabels.getItemByValue(actualLogic.isWorkflowLogic(), actualLogic.getFormulaNature());
        if (formulaNature != null)
            labelFormulaNature.setText(formulaNature.getKey());

        logicSerializer = new LogicSerializerIdea(actualLogic, logicFile);

        logicElementsPanel.init(actualLogic, logicFile, module);
        panelPreset.init(panelPfxInstance.getModel(), actualLogic, logicFile, module, relPath);
        resultsPanel.init(module, actualLogic, logicSerializer, true);
        setTableTestResults(null, null);

        final Collection<ObjectHolder> publishingTemplates = getPublishingTemplates();
        final boolean templatesExist = actualLogic.getFormulaNature() == null && !publishingTemplates.isEmpty();
        tabbedPane.setEnabledAt(getPublishingTemplateTabIndex(), templatesExist); // only for pricing logics
        if (templatesExist) {
            if (publishingTemplatesPanel != null) { // if tab has been initialized, otherwise will be initialized with correct arguments
                publishingTemplatesPanel.init(actualLogic, publishingTemplates);
            }
        } else {
            if (tabbedPane.getSelectedIndex() == getPublishingTemplateTabIndex()) { // the tab is not selectable - change it to first
                tabbedPane.setSelectedIndex(TAB_ELEMENTS);
            }
        }

        // initialize API console
        if (actualLogic.getFormulaNature() == null) {
            if (httpApiConsolePanel != null) { // if tab has been initialized, otherwise will be initialized with correct arguments
                httpApiConsolePanel.init(actualLogic);
            }
        } else {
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

    private void ensurePublishingTemplatePanelExists() {
        if (publishingTemplatesPanel == null) {
            publishingTemplatesPanel = new PublishingPanel(module, panelPfxInstance, panelPreset);
            final Collection<ObjectHolder> publishingTemplates = getPublishingTemplates();
            publishingTemplatesPanel.init(actualLogic, publishingTemplates);
            tabbedPane.setComponentAt(getPublishingTemplateTabIndex(), publishingTemplatesPanel.getMainPanel());
        }
    }

    private void ensureApiTesterPanelExists() {
        if (httpApiConsolePanel == null) {
            httpApiConsolePanel = new HttpApiConsolePanel(module, panelPfxInstance, panelPreset);
            httpApiConsolePanel.init(actualLogic);
            tabbedPane.setComponentAt(getApiTesterTabIndex(), httpApiConsolePanel.getMainPanel());
        }
    }

    private Collection<ObjectHolder> getPublishingTemplates() {
        final String logicName = actualLogic.getUniqueName();
        return ObjectCache.getInstance(module).getObjectsCachedList(TransformPublishingTemplate.DESCRIPTOR).stream()
                .filter(e -> StringUtils.equals(logicName, e.getStringValue(PublishingTemplateForm.PublishingTemplateFields.TYPE.getFieldName())))
                .collect(Collectors.toList());
    }

    private void installFocusPolicy() {
        final FocusTraversalPolicy layoutFocusTraversalPolicy = new LayoutFocusTraversalPolicy();
        mainPanel.setFocusCycleRoot(true);
        mainPanel.setFocusTraversalPolicyProvider(true);
        mainPanel.setFocusTraversalPolicy(new FocusTraversalPolicy() {
            @Override
            public Component getComponentAfter(Container container, Component component) {
                return layoutFocusTraversalPolicy.getComponentAfter(container, component);
            }

            @Override
            public Component getComponentBefore(Container container, Component component) {
                return layoutFocusTraversalPolicy.getComponentBefore(container, component);
            }

            @Override
            public Component getFirstComponent(Container container) {
                return layoutFocusTraversalPolicy.getFirstComponent(container);
            }

            @Override
            public Component getLastComponent(Container container) {
                return layoutFocusTraversalPolicy.getLastComponent(container);
            }

            @Override
            public Component getDefaultComponent(Container container) {
                return layoutFocusTraversalPolicy.getDefaultComponent(container);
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

    public void runLogicTest(final String selectElement) {
        final Map<String, Object> paramsMap = panelPreset.getParamValue();
        if (paramsMap == null) {
            tabbedPane.setSelectedIndex(1);
            panelPreset.regeneratePresetParams(false);
            return;
        }
        // add or remove the allowObjectMods param according to the checkbox
        if (checkboxAllowObjectModification.isSelected()) {
            paramsMap.put("allowObjectMods", true);
        } else {
            paramsMap.remove("allowObjectMods");
        }

        partition = panelPfxInstance.getPartition();

        logicFile.putUserData(FileEvaluationAction.KEY_IS_EVALUATING, true);
        results = null;
        resultsPanel.preRunLogic(panelPreset.getSelectedPreset());
        AsyncProcessIcon progressIcon = new AsyncProcessIcon("progressIcon");
        panelEnvironment.add(progressIcon);
        SwingUtilities.invokeLater(() -> {
            labelStatusBarText.setText(LogicManagerUtil.running(panelPfxInstance.getPartition()));
            testButton.setEnabled(false);
            tabbedPane.setSelectedIndex(2);
            setTableTestResults(null, null);
            resultsPanel.setTableFormulaTracesResults(null);
        });

        try {
            // read the logic again from disk for the test run
            final AbstractFormula logic = AbstractLogicSerializer.readLogic(modulePath, new ProcessingContextImpl(), relPath,
                    false);
            final MetadataCache metadataCache = MetadataComponent.getInstance(module).getMetadataInstance(partition);
            AbstractLogicSerializer.convertParameters(panelPreset.getCache(), partition, paramsMap, logic, metadataCache);
            call = new TestExecute(partition, logic, paramsMap);
            results = call.execute();

            final long durationMillis = (long) TraceInfo.parseTraceInfo(results).getTotalTime();
            SwingUtilities.invokeLater(() -> {
                resultsPanel.postRunLogic(results != null);
                tabbedPane.setSelectedIndex(2);
                labelStatusBarText.setText(LogicManagerUtil.finished(panelPfxInstance.getPartition(), durationMillis));
            });
        } catch (ProcessingException | PfxClientException e1) {
            labelStatusBarText.setText(LogicManagerUtil.failed(panelPfxInstance.getPartition()));
            console.errorNoLog("Logic test error", e1);
        } finally {
            logicFile.putUserData(FileEvaluationAction.KEY_IS_EVALUATING, null);

            SwingUtilities.invokeLater(() -> {
                progressIcon.suspend();
                panelEnvironment.remove(progressIcon);
                progressIcon.dispose();

                setTableTestResults(convertCompositeOfSimple(results), selectElement);
                panelEnvironment.repaint();
                testButton.setEnabled(isTestingAllowed());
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

    private void cloneResultTabs(final List<List<FormulaErrorElementResult>> resultPages, final Object skuListObj) {
        final Iterator<AbstractFormulaElement> iterator = actualLogic.getElementsIterator();
        if (!iterator.hasNext()) {
            tabbedPane.setTitleAt(2, RESULTS);
        }
        removeOldResultTabs();
        if (resultPages.size() > 1) {
            final List skuList = (List) skuListObj;
            tabbedPane.setTitleAt(2, RESULTS + " (" + skuList.get(0) + ")");
            for (int i = 1; i < resultPages.size(); i++) {
                final ResultsPanel rp = new ResultsPanel(module, actualLogic, logicSerializer, false);
                resultPanelList.add(rp);
                tabbedPane.insertTab(RESULTS + " (" + skuList.get(i) + ")", null, rp.getMainPanel(), RESULTS, i+2);
            }
        } else {
            tabbedPane.setTitleAt(2, RESULTS);
        }
    }

    private void removeOldResultTabs() {
        while (tabbedPane.getTabCount() > MINIMUM_TAB_COUNT) {
            final ResultsPanel panel = resultPanelList.remove(1);
            panel.removeListeners();
            tabbedPane.removeTabAt(3);
        }
    }

    private static int findElementResulIndexByName(final List<FormulaErrorElementResult> results, final String elementName) {
        if (elementName == null || results == null) {
            return -1;
        }

        for (int i = 0; i < results.size(); i++) {
            if (elementName.equals(results.get(i).getElementName())) {
                return i;
            }
        }
        return -1;
    }

    public static List<FormulaErrorElementResult> convertCompositeOfSimple(final List<FormulaErrorElementResult> results) {
        if (results == null || results.isEmpty() || !CalculationResultType.COMPOSITEOFSIMPLE.name().equals(results.get(0).getResultType())) {
            return results;
        }

        final List<FormulaErrorElementResult> expandedResults = new ArrayList<>();
        for (FormulaErrorElementResult result : results) {
            final List<FormulaErrorElementResult> subResults = AbstractLogicSerializer.getObjectMapper().convertValue(result.getElementResult(), new TypeReference<ArrayList<FormulaErrorElementResult>>() {
            });

            expandedResults.addAll(subResults);
        }

        return expandedResults;
    }

    public String getFirstElementName() {
        final Iterator<AbstractFormulaElement> iterator = actualLogic.getElementsIterator();
        if (iterator.hasNext()) {
            return iterator.next().getElementName();
        }

        return null;
    }

    public List<List<FormulaErrorElementResult>> getResultPages(final List<FormulaErrorElementResult> results, final Object skuListObj) {
        final List<List<FormulaErrorElementResult>> resultPages = new ArrayList<>();
        if (results != null && !results.isEmpty() && skuListObj instanceof List) {
            final String firstElementName = getFirstElementName();
            int page = -1;
            for (FormulaErrorElementResult result : results) {
                if (result.getElementName().equals("SECOND_PASS")) {
                    page = ((List) skuListObj).indexOf(result.getElementResult());
                    resultPages.get(page).add(result);
                    page--;
                } else {
                    if (result.getElementName().equals(firstElementName)) {
                        page++;
                    }
                    if (page >= resultPages.size()) {
                        resultPages.add(new ArrayList<>());
                    }
                    resultPages.get(page).add(result);
                }
            }
        } else {
            resultPages.add(results);
        }
        return resultPages;
    }

    public void setTableTestResults(final List<FormulaErrorElementResult> results, final String selectElement) {
        final Object skuListObj = panelPreset.getParamValue().get("ProductSKU");
        final List<List<FormulaErrorElementResult>> resultPages = getResultPages(results, skuListObj);

        cloneResultTabs(resultPages, skuListObj);

        for (int page = 0; page < resultPages.size(); page++) {
            final ResultsPanel rp;
            if (resultPanelList.isEmpty()) {
                rp = resultsPanel;
            } else {
                rp = resultPanelList.get(page);
            }

            final FormulaErrorElementResult currentlySelectedResult = rp.getCurrentlySelectedResult();
            final String prevSelectedElement = (selectElement == null ? (currentlySelectedResult == null ? null : currentlySelectedResult.getElementName()) : selectElement);
            int selectedIndex = findElementResulIndexByName(results, prevSelectedElement);
            rp.setResults(resultPages.get(page), selectedIndex);
        }
    }

    public boolean isTestingAllowed() {
        return panelPfxInstance.isPartitionSelected() && (logicFile == null || !Boolean.TRUE.equals(logicFile.getUserData(FileEvaluationAction.KEY_IS_EVALUATING)));
    }

    public JComponent getComponent() {
        return mainPanel;
    }

    @Override
    public String getName() {
        return (actualLogic != null && actualLogic.getUniqueName() != null) ? actualLogic.getUniqueName() : logicFile.getName();
    }

    @Override
    public void dispose() {
        panelPfxInstance.removeActionListener(this::partitionChanged);
        Disposer.dispose(panelPfxInstance);
        Disposer.dispose(panelPreset);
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
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridBagLayout());
        mainPanel.add(panel1, BorderLayout.NORTH);
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        final Font panel2Font = this.$$$getFont$$$(null, Font.ITALIC, 14, panel2.getFont());
        if (panel2Font != null) panel2.setFont(panel2Font);
        GridBagConstraints gbc;
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        panel1.add(panel2, gbc);
        labelLogicName = new JLabel();
        final Font labelLogicNameFont = this.$$$getFont$$$(null, -1, 14, labelLogicName.getFont());
        if (labelLogicNameFont != null) labelLogicName.setFont(labelLogicNameFont);
        labelLogicName.setText("Logic name");
        panel2.add(labelLogicName);
        final JLabel label1 = new JLabel();
        final Font label1Font = this.$$$getFont$$$(null, -1, 14, label1.getFont());
        if (label1Font != null) label1.setFont(label1Font);
        label1.setText("/");
        panel2.add(label1);
        labelValidAfter = new JLabel();
        final Font labelValidAfterFont = this.$$$getFont$$$(null, Font.ITALIC, 14, labelValidAfter.getFont());
        if (labelValidAfterFont != null) labelValidAfter.setFont(labelValidAfterFont);
        labelValidAfter.setForeground(new Color(-8487298));
        labelValidAfter.setText("YYYY-MM-DD");
        panel2.add(labelValidAfter);
        final JLabel label2 = new JLabel();
        final Font label2Font = this.$$$getFont$$$(null, -1, 14, label2.getFont());
        if (label2Font != null) label2.setFont(label2Font);
        label2.setText("/");
        panel2.add(label2);
        labelStatus = new JLabel();
        final Font labelStatusFont = this.$$$getFont$$$(null, Font.ITALIC, 14, labelStatus.getFont());
        if (labelStatusFont != null) labelStatus.setFont(labelStatusFont);
        labelStatus.setForeground(new Color(-8487298));
        labelStatus.setText("STATUS");
        panel2.add(labelStatus);
        final JLabel label3 = new JLabel();
        final Font label3Font = this.$$$getFont$$$(null, -1, 14, label3.getFont());
        if (label3Font != null) label3.setFont(label3Font);
        label3.setText("/");
        panel2.add(label3);
        labelFormulaNature = new JLabel();
        final Font labelFormulaNatureFont = this.$$$getFont$$$(null, Font.ITALIC, 14, labelFormulaNature.getFont());
        if (labelFormulaNatureFont != null) labelFormulaNature.setFont(labelFormulaNatureFont);
        labelFormulaNature.setForeground(new Color(-8487298));
        labelFormulaNature.setText("formulaNature");
        panel2.add(labelFormulaNature);
        final JButton button1;
        button1 = new JButton();
        editButton = button1;
        button1.setText("Edit");
        panel2.add(button1);
        panelEnvironment = new JPanel();
        panelEnvironment.setLayout(new FlowLayout(FlowLayout.CENTER, 3, 5));
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.VERTICAL;
        panel1.add(panelEnvironment, gbc);
        panelPfxInstance = new PfxInstancePanel();
        panelEnvironment.add(panelPfxInstance.$$$getRootComponent$$$());
        testButton = new JButton();
        testButton.setText("Test logic");
        panelEnvironment.add(testButton);
        checkboxAllowObjectModification = new JCheckBox();
        checkboxAllowObjectModification.setIconTextGap(2);
        checkboxAllowObjectModification.setText("Allow object modification");
        checkboxAllowObjectModification.setToolTipText("This will allow the logic test run to modify objects in Galsazo (e.g. for api.addOrUpdate etc.)");
        panelEnvironment.add(checkboxAllowObjectModification);
        labelStatusBarText = new JLabel();
        labelStatusBarText.setForeground(new Color(-6513508));
        labelStatusBarText.setText("");
        panelEnvironment.add(labelStatusBarText);
        tabbedPane = new JTabbedPane();
        mainPanel.add(tabbedPane, BorderLayout.CENTER);
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new BorderLayout(0, 0));
        tabbedPane.addTab("Elements", panel3);
        logicElementsPanel = new LogicElementsPanel();
        panel3.add(logicElementsPanel.$$$getRootComponent$$$(), BorderLayout.CENTER);
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new BorderLayout(0, 0));
        tabbedPane.addTab("Parameters", panel4);
        panelPreset = new PresetPanel();
        panel4.add(panelPreset.$$$getRootComponent$$$(), BorderLayout.CENTER);
        final JPanel panel5 = new JPanel();
        panel5.setLayout(new BorderLayout(0, 0));
        tabbedPane.addTab("Results", panel5);
        resultsPanel = new ResultsPanel();
        panel5.add(resultsPanel.$$$getRootComponent$$$(), BorderLayout.CENTER);
        final JPanel panel6 = new JPanel();
        panel6.setLayout(new BorderLayout(0, 0));
        tabbedPane.addTab("Groovy Console", panel6);
        final JPanel panel7 = new JPanel();
        panel7.setLayout(new BorderLayout(0, 0));
        tabbedPane.addTab("Publishing", panel7);
        final JPanel panel8 = new JPanel();
        panel8.setLayout(new FormLayout("fill:d:grow", "center:d:grow"));
        tabbedPane.addTab("API", panel8);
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
        Font font = new Font(resultName, style >= 0 ? style : currentFont.getStyle(), size >= 0 ? size : currentFont.getSize());
        boolean isMac = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac");
        Font fontWithFallback = isMac ? new Font(font.getFamily(), font.getStyle(), font.getSize()) : new StyleContext().getFont(font.getFamily(), font.getStyle(), font.getSize());
        return fontWithFallback instanceof FontUIResource ? fontWithFallback : new FontUIResource(fontWithFallback);
    }
}
