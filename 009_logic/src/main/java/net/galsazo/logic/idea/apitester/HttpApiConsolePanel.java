/*
 * Lets the user send an HTTP POST to an API path on the selected partition and see the request
 * payload and the response in two JSON editor tabs. The full constructor builds the layout and
 * both toolbars, and init then points the URL at the formula-execution endpoint of one logic and
 * shows the two checkboxes. The execute action builds the body from preset parameters or from the
 * payload editor, clears and selects the response tab, and may deploy the logic first. It then
 * posts in a background task and fills the response editor on success. The copy action places the
 * call's URL on the clipboard.
 */
package net.galsazo.logic.idea.apitester;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileEditor.impl.text.PsiAwareTextEditorImpl;
import com.intellij.openapi.fileEditor.impl.text.PsiAwareTextEditorProvider;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.progress.impl.BackgroundableProcessIndicator;
import com.intellij.openapi.progress.util.AbstractProgressIndicatorExBase;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.JBTabsPaneImpl;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.galsazo.logic.core.AbstractLogicSerializer;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.logic.idea.config.PartitionIdea;
import net.galsazo.logic.idea.toolwindow.DeploymentManager;
import net.galsazo.logic.idea.transformation.ProcessingContextIdea;
import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.logic.idea.ui.PfxInstancePanel;
import net.galsazo.logic.idea.editor.logic.PresetPanel;
import net.galsazo.logic.idea.ui.ResultViewerPanel;
import net.galsazo.pckg.processing.ProcessingException;
import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.calls.CallWrapper;
import net.galsazo.restapiclient.calls.formulamanager.ExecuteFormula;
import net.galsazo.restapiclient.model.BaseMap;
import net.galsazo.restapiclient.model.BaseRequest;

import okhttp3.HttpUrl;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class HttpApiConsolePanel implements Disposable {
    /**
     * Index of the response tab, matching the index it is inserted at in the constructor; execute
     * selects it before each call.
     */
    public static int TAB_RESPONSE = 1;

    private JBTabsPaneImpl tabs;

    private JPanel mainPanel;
    private JLabel labelBaseUrl;
    private TextFieldWithAutoCompletion textFieldUrl;
    private JPanel panelExecuteToolbar;
    private PsiAwareTextEditorImpl editorPayload;
    private PsiAwareTextEditorImpl editorResponseBody;

    private Module module;
    private PfxInstancePanel panelPfxInstance;

    /**
     * Stays null until init runs; execute then uses it for the task title and deploy sends it.
     */
    private AbstractFormula actualLogic;
    private PresetPanel panelPreset;
    private JCheckBox checkBoxDeployLogic;
    private JCheckBox checkBoxParamsFromPreset;
    private JPanel panelLinkToolbar;


    /**
     * Builds only the bare UI. module and panelPfxInstance stay null, so the actions cannot work
     * with an instance built here.
     */
    public HttpApiConsolePanel() {

        // The actions reach module and panelPfxInstance without null checks, so they fail on an
        // instance built here.
        setupUi();
    }

    public HttpApiConsolePanel(Module module, PfxInstancePanel panelPfxInstance, PresetPanel panelPreset) {
        this.module = module;
        this.panelPfxInstance = panelPfxInstance;
        this.panelPreset = panelPreset;

        // Must run before anything below, because it creates the checkboxes, toolbar panels and
        // mainPanel that the following lines use.
        setupUi();

        // Both checkboxes stay hidden until init, and execute checks isVisible, so before init
        // neither deploy nor preset parameters apply.
        checkBoxDeployLogic.setVisible(false);
        checkBoxParamsFromPreset.setVisible(false);

        DefaultActionGroup group = new DefaultActionGroup(new CopyExecuteLogicAction(), Separator.getInstance());
        ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar(getClass().getSimpleName(), group, true);
        toolbar.setTargetComponent(mainPanel);
        panelLinkToolbar.add(toolbar.getComponent());

        ExecuteLogicAction executeAction = new ExecuteLogicAction();
        group = new DefaultActionGroup(executeAction);
        toolbar = ActionManager.getInstance().createActionToolbar(getClass().getSimpleName(), group, true);
        toolbar.setTargetComponent(mainPanel);
        panelExecuteToolbar.add(toolbar.getComponent());

        // Passing this as the parent disposable ties the tabs' lifetime to this panel.
        tabs = new JBTabsPaneImpl(module.getProject(), SwingConstants.TOP, this);

        LightVirtualFile requestJsonFile = new LightVirtualFile("Payload.json");
        editorPayload = (PsiAwareTextEditorImpl) PsiAwareTextEditorProvider.getInstance().createEditor(module.getProject(), requestJsonFile);
        // The checkbox is not selected yet, so the starting "{ }" payload stays editable.
        setDocumentText(editorPayload, "{" + System.lineSeparator() + "}", checkBoxParamsFromPreset.isSelected());
        tabs.insertTab("Request payload", null, editorPayload.getComponent(), "", 0);
        setRequestEditable();

        LightVirtualFile responseJsonFile = new LightVirtualFile("ResponseBody.json");
        editorResponseBody = (PsiAwareTextEditorImpl) PsiAwareTextEditorProvider.getInstance().createEditor(module.getProject(), responseJsonFile);
        tabs.insertTab("Response body", null, editorResponseBody.getComponent(), "", 1);
        // Further writes go through setDocumentText, which lifts the read-only flag just for the
        // write.
        editorResponseBody.getEditor().getDocument().setReadOnly(true);

        mainPanel.add(tabs.getComponent(), BorderLayout.CENTER);


        // The listener reacts to user clicks; calling setSelected in code, as init does, fires no
        // ActionEvent, so the payload's read-only state is set only here and in the constructor.
        checkBoxParamsFromPreset.addActionListener(e -> setRequestEditable());
    }

    /**
     * Called first in setupUi, so the URL field exists before layout. Without a module the field
     * is created without a project.
     */
    public void createUIComponents() {
        // A null project is passed when the bare constructor runs; completion items come from
        // ApiCommands.getInstance().
        textFieldUrl = TextFieldWithAutoCompletion.create(module == null ? null : module.getProject(), ApiCommands.getInstance(), PFXIcons.PFX_LOGO_ICON, true, null);
    }

    private void setRequestEditable() {
        // Preset parameters replace the hand-written payload, so the payload is locked while that
        // option is selected.
        editorPayload.getEditor().getDocument().setReadOnly(checkBoxParamsFromPreset.isSelected());
    }

    public void init(AbstractFormula actualLogic) {
        this.actualLogic = actualLogic;
        // Only the URL of this ExecuteFormula object is used, built from the selected partition
        // and the logic's unique name.
        HttpUrl url = new ExecuteFormula(panelPfxInstance.getPartition(), actualLogic.getUniqueName(), null, "rawjson").getUrl();

        setUrl(url);

        checkBoxDeployLogic.setVisible(true);
        checkBoxParamsFromPreset.setVisible(true);
        // A logic console starts with the body taken from preset parameters.
        checkBoxParamsFromPreset.setSelected(true);
    }

    protected CallWrapper createRenderCall(Map<String, Object> paramsMap) {
        // The field holds only the path after the base URL shown in the label; the partition is
        // passed along with it to CallWrapper.
        return new CallWrapper(panelPfxInstance.getPartition(), textFieldUrl.getText(), paramsMap);
    }

    protected void setUrl() {
        // With no partition selected the label keeps its previous text.
        PartitionIdea partition = panelPfxInstance.getPartition();
        if (partition != null) {
            labelBaseUrl.setText(partition.getBaseUrl());
        }
    }

    protected void setUrl(HttpUrl url) {
        setUrl();
        // Every occurrence of the label text is removed, so with a base of "B/" the URL "B/a/b"
        // shows as "a/b"; if the base does not match, the whole URL stays in the field.
        textFieldUrl.setText(url.toString().replace(labelBaseUrl.getText(), ""));
    }


    protected Map<String, Object> getParamsFromPreset() {
        // The two keys are removed from the map getParamValue returns, and the map is then passed
        // to removeParamsAfterConversion before being used as the body.
        Map<String, Object> paramsMap = panelPreset.getParamValue();
        paramsMap.remove("ProductSKU");
        paramsMap.remove("PFX_STUDIO_TYPECODE");
        AbstractLogicSerializer.removeParamsAfterConversion(paramsMap);

        return paramsMap;
    }

    @Override
    public void dispose() {
        // Both editors were created through the editor provider in the constructor and must be
        // released here, so dispose expects the full constructor.
        EditorFactory.getInstance().releaseEditor(editorPayload.getEditor());
        EditorFactory.getInstance().releaseEditor(editorResponseBody.getEditor());
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    private abstract class AbstractExecuteLogicAction extends AnAction {

        public AbstractExecuteLogicAction(String title, Icon icon) {
            super(title, null, icon);
        }

        @Override
        public void update(@NotNull AnActionEvent e) {
            // Both actions need a partition to build a call, so they are disabled until one is
            // selected; this runs on each toolbar refresh.
            e.getPresentation().setEnabled(panelPfxInstance.isPartitionSelected());
        }

    }

    private void setDocumentText(PsiAwareTextEditorImpl editor, String text, boolean readOnlyAfter) {
        // Changing a document needs a write action, and read-only documents reject changes, so the
        // flag is cleared, the text set, and the requested flag applied again.
        WriteAction.run(() -> {
            DocumentImpl document = (DocumentImpl) editor.getEditor().getDocument();
            // Lets text with "\r", such as a system line separator of "\r\n", be stored without
            // the document rejecting it.
            document.setAcceptSlashR(true);
            document.setReadOnly(false);
            document.setText(text);
            document.setReadOnly(readOnlyAfter);
        });
    }

    private class ExecuteLogicAction extends AbstractExecuteLogicAction {

        public ExecuteLogicAction() {
            super("Call API", AllIcons.Actions.Execute);
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent e) {
            try {
                Map<String, Object> requestBody;
                // The preset is used only after init and while its box is ticked; otherwise the
                // payload text is parsed, and empty text gives a null body.
                if (checkBoxParamsFromPreset.isVisible() && checkBoxParamsFromPreset.isSelected()) {
                    requestBody = new BaseRequest(getParamsFromPreset());
                } else {
                    String text = editorPayload.getEditor().getDocument().getText();
                    // Jackson's parse errors are IOExceptions, so bad JSON ends at the catch below
                    // and no call is made.
                    requestBody = StringUtils.isEmpty(text) ? null : new ObjectMapper().readValue(text, BaseMap.class);
                }
                // The old response is cleared before sending, so the tab never shows a stale body
                // next to a new request.
                setDocumentText(editorResponseBody, "", true);
                tabs.setSelectedIndex(TAB_RESPONSE);

                if (checkBoxParamsFromPreset.isVisible() && checkBoxParamsFromPreset.isSelected()) {
                    // The body built from presets is written back into the locked payload editor,
                    // so the user sees what is sent.
                    setDocumentText(editorPayload, ResultViewerPanel.valueAsString(requestBody), checkBoxParamsFromPreset.isSelected());
                }


                // The title is "Execute logic X" after init, or "Execute " plus the path text
                // otherwise.
                String title = String.format("Execute %s", actualLogic == null ? textFieldUrl.getText() : "logic " + actualLogic.getUniqueName());
                CallWrapper call = createRenderCall(requestBody);
                // The field is refreshed from the call's own URL, so it shows the path actually
                // requested.
                setUrl(call.getUrl());

                new Task.Backgroundable(module.getProject(), title) {
                    // Stays null when post throws, because the PfxClientException is caught inside
                    // run.
                    BaseMap response;

                    @Override
                    public void run(@NotNull ProgressIndicator progressIndicator) {
                        progressIndicator.setText(getTitle());
                        try {
                            if (progressIndicator instanceof BackgroundableProcessIndicator) {
                                // Cancel the running HTTP call when the task is cancelled
                                BackgroundableProcessIndicator backgroundableIndicator = (BackgroundableProcessIndicator) progressIndicator;
                                // Cancelling the task also cancels the running HTTP call through
                                // this delegate.
                                backgroundableIndicator.addStateDelegate(new AbstractProgressIndicatorExBase() {
                                    @Override
                                    public void cancel() {
                                        super.cancel();
                                        call.cancel();
                                    }
                                });
                            }

                            // Deploying comes before the post, so the call runs against the newly
                            // deployed logic; it applies only after init and when the box is
                            // ticked.
                            if (checkBoxDeployLogic.isVisible() && checkBoxDeployLogic.isSelected()) {
                                deploy(progressIndicator);
                            }

                            response = call.post();
                        } catch (PfxClientException ex) {
                            ConsoleToolWindow.getInstance(getProject()).errorNoLog(getTitle() + " failed", ex);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        setDocumentText(editorResponseBody, ResultViewerPanel.valueAsString(response), true);
                    }
                }.queue();
            } catch (IOException ex) {
                ConsoleToolWindow.getInstance(module.getProject()).errorNoLog("Request not a valid JSON", ex);
            }
        }

        public void deploy(ProgressIndicator progressIndicator) throws ProcessingException {
            List<String> failed = new ArrayList<>();
            ProcessingContextIdea context = new ProcessingContextIdea();
            // Deploys actualLogic as calculation logic to the single selected partition, reporting
            // progress on the task's indicator.
            DeploymentManager.getInstance(module).deployObject(new PartitionIdea[]{panelPfxInstance.getPartition()}, TransformCalculationLogic.DESCRIPTOR, actualLogic, context, failed, progressIndicator, 2D);
        }
    }

    private class CopyExecuteLogicAction extends AbstractExecuteLogicAction {

        public CopyExecuteLogicAction() {
            super("Copy execute URL to clipboard", AllIcons.Actions.Copy);
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent e) {
            // No parameters are needed because only the URL is copied.
            CallWrapper call = createRenderCall(null);
            String url = call.getUrl().toString();
            CopyPasteManager.getInstance().setContents(new StringSelection(url));
        }
    }

    private void setupUi() {
        // Must come first, because the URL field it creates is added to the layout below.
        createUIComponents();
        JPanel panel1 = new JPanel();
        mainPanel = panel1;
        panel1.setLayout(new BorderLayout(0, 0));
        JPanel panel2 = new JPanel();
        // A grid with two rows at the top: row 0 holds the base URL, path field and link toolbar,
        // and row 1 holds the checkboxes and the execute toolbar; the tabs go in the centre later,
        // in the constructor.
        panel2.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel2, BorderLayout.NORTH);
        JPanel panel3 = new JPanel();
        panel3.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        panel2.add(panel3, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel3.add(panel4);
        labelBaseUrl = new JLabel();
        // Shown only until setUrl replaces it with the selected partition's base URL.
        labelBaseUrl.setText("https://www.galsazo.eu/galsazo/partition/");
        panel4.add(labelBaseUrl);
        EditorTextField editorTextField1 = textFieldUrl;
        editorTextField1.setPreferredSize(new Dimension(400, 28));
        panel4.add(editorTextField1);
        panelLinkToolbar = new JPanel();
        panelLinkToolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel3.add(panelLinkToolbar);
        JPanel panel5 = new JPanel();
        panel5.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        panel2.add(panel5, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        checkBoxDeployLogic = new JCheckBox();
        checkBoxDeployLogic.setText("Deploy logic");
        checkBoxDeployLogic.setVisible(true);
        panel5.add(checkBoxDeployLogic);
        checkBoxParamsFromPreset = new JCheckBox();
        checkBoxParamsFromPreset.setText("Payload from Parameters");
        panel5.add(checkBoxParamsFromPreset);
        panelExecuteToolbar = new JPanel();
        panelExecuteToolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel5.add(panelExecuteToolbar);
    }

    public JComponent $$$getRootComponent$$$() {
        // Returns the same root panel as getMainPanel.
        return mainPanel;
    }

}
