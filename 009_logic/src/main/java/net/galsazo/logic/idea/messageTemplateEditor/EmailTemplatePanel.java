package net.galsazo.logic.idea.messageTemplateEditor;

import com.intellij.icons.AllIcons;
import com.intellij.ide.DataManager;
import com.intellij.ide.scratch.ScratchFileService;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.galsazo.common.api.WorkflowType;
import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.idea.LogicSerializerIdea;
import net.galsazo.logic.idea.autocompletion.PfxTextFieldWithAutoCompletion;
import net.galsazo.logic.idea.config.ConfigFactory;
import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.logic.idea.ui.ModulePfxToolPanel;
import net.galsazo.logic.idea.ui.PfxInstancePanel;
import net.galsazo.logic.idea.ui.util.WorkflowTypeLabels;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.restapiclient.api.EmailTemplateApi;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

    /**
     * Tool panel that renders a message template on the server for a chosen approvable object and
     * shows the HTML result.
     */
    public class EmailTemplatePanel extends ModulePfxToolPanel implements Disposable {
    private JPanel mainPanel;
    private PfxInstancePanel panelPfxInstance;
    private JPanel panelLookup;
    private JEditorPane htmlViewer;
    private JLabel lookupLabel;
    private JPanel panelToolbar;
    private EmailTemplateSelector emailTemplateSelector;
    private PfxTextFieldWithAutoCompletion lookupComponent;
    private Project project;

    public EmailTemplatePanel(@NotNull Module module) {
        super(module);

        project = module.getProject();
        $$$setupUI$$$();

        // May receive null when the module dir or its MessageTemplate child is absent.
        emailTemplateSelector.init(getMessageTemplatesDir());
        panelPfxInstance.setConfig(ConfigFactory.getConfigAndLoadIfNotLoaded(module));

        // The data provider lets the OpenInBrowser action find the rendered file as the current
        // PSI file.
        DataManager.registerDataProvider(mainPanel, new MyDataProvider());

        DefaultActionGroup testDefaultActionGroup = new DefaultActionGroup(new TestExecuteAction(),
                ActionManager.getInstance().getAction("OpenInBrowser"));
        ActionToolbar testActionToolbar = ActionManager.getInstance().createActionToolbar(getClass().getSimpleName(), testDefaultActionGroup, true);
        testActionToolbar.setTargetComponent(mainPanel);

        panelToolbar.add(testActionToolbar.getComponent());

        WorkflowType selectedWorkflowType = emailTemplateSelector.getSelectedWorkflowType();
        // Without an initial selection there is no lookup component yet, so the render action
        // stays disabled until a workflow type is chosen.
        if (selectedWorkflowType != null)
            workFlowTypeChanged(selectedWorkflowType);

        addListeners();
    }

    private VirtualFile getMessageTemplatesDir() {
        VirtualFile moduleDir = LogicManagerUtil.getModuleDir(module);

        // Returns null when the module directory cannot be resolved or has no MessageTemplate
        // child.
        return moduleDir == null ? null : moduleDir.findChild("MessageTemplate");
    }

    private void addListeners() {
        panelPfxInstance.addActionListener(e -> {
            // Changing the partition makes earlier lookup suggestions stale, so the field is
            // reset.
            if (lookupComponent != null)
                lookupComponent.reset();
        });

        emailTemplateSelector.addApprovableObjectChangeListener(e -> workFlowTypeChanged((WorkflowType)e.getNewValue()));
    }

    private void workFlowTypeChanged(@NotNull WorkflowType value) {
        // A new lookup field replaces the old one on every workflow type change, so any typed ID
        // is discarded.
        lookupComponent = createLookupComponent(value);
        lookupLabel.setText(WorkflowTypeLabels.getItemByValue(value.typeName()).getKey());
        rebuildLookupPanel();
    }

    private void rebuildLookupPanel() {
        // Rebuilds in a fixed order: lookup field, toolbar, then the field's helper component.
        panelLookup.removeAll();

        panelLookup.add(lookupComponent);
        panelLookup.add(panelToolbar);
        panelLookup.add(lookupComponent.getHelperComponent());
    }

    @NotNull
    private PfxTextFieldWithAutoCompletion createLookupComponent(@NotNull WorkflowType workflowType) {
        DefaultComboBoxModel<Partition> partitionDefaultComboBoxModel = panelPfxInstance.getModel();
        // Each workflow type maps to the type code used for lookup suggestions; any type not
        // listed falls back to QUOTE.
        switch (workflowType) {
            case PRICELIST:
                return PfxTextFieldWithAutoCompletion.createPfxTextFieldWithAutoCompletion(project, partitionDefaultComboBoxModel, TypeCode.PRICELIST);
            case PRICEGRIDITEM:
                return PfxTextFieldWithAutoCompletion.createPfxTextFieldWithAutoCompletion(project, partitionDefaultComboBoxModel, TypeCode.PRICEGRID);
            case CONTRACT:
                return PfxTextFieldWithAutoCompletion.createPfxTextFieldWithAutoCompletion(project, partitionDefaultComboBoxModel, TypeCode.CONTRACT);
            case REBATEAGREEMENT:
                return PfxTextFieldWithAutoCompletion.createPfxTextFieldWithAutoCompletion(project, partitionDefaultComboBoxModel, TypeCode.REBATEAGREEMENT);
            case REBATERECORD:
                return PfxTextFieldWithAutoCompletion.createPfxTextFieldWithAutoCompletion(project, partitionDefaultComboBoxModel, TypeCode.REBATERECORD);
            case MODELRECORD:
                return PfxTextFieldWithAutoCompletion.createPfxTextFieldWithAutoCompletion(project, partitionDefaultComboBoxModel, TypeCode.MODELRECORD);
            case DATACHANGEREQUEST:
                return PfxTextFieldWithAutoCompletion.createPfxTextFieldWithAutoCompletion(project, partitionDefaultComboBoxModel, TypeCode.DATACHANGEREQUEST);
            default:
                return PfxTextFieldWithAutoCompletion.createPfxTextFieldWithAutoCompletion(project, partitionDefaultComboBoxModel, TypeCode.QUOTE);
        }
    }

    @Override
    public JPanel getMainPanel() {
        return mainPanel;
    }

    @Override
    public void dispose() {
    }

    private class TestExecuteAction extends AnAction {

        public TestExecuteAction() {
            super ("Render email template",null, AllIcons.Actions.Execute);
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
            Application application = ApplicationManager.getApplication();
            // Saves open documents first so the template read from disk matches the editor
            // contents.
            application.saveAll();

            VirtualFile templateFile = emailTemplateSelector.getTemplateFile();
            if (templateFile != null) {
                // The server call runs off the UI thread; any failure is reported to the console
                // instead of being thrown.
                application.executeOnPooledThread(() -> {
                    try {
                        testexec(templateFile);
                    } catch (Exception e) {
                        ConsoleToolWindow.getInstance(project).errorNoLog("Message Template Test failure", e);
                    }
                });
            }
        }

        private void testexec(@NotNull VirtualFile templateFile) throws IOException {
            Partition partition = panelPfxInstance.getPartition();

            String content = LogicSerializerIdea.readFile(templateFile);

            List<BaseMap> baseMaps = EmailTemplateApi.testexec(partition, templateFile.getNameWithoutExtension(), content, getApprovableTypedId(), null, null);

            // Only the first returned map is used; null or empty results leave the viewer
            // unchanged.
            if ((baseMaps != null) && (baseMaps.size() > 0)) {
                BaseMap baseMap = baseMaps.get(0);
                if (baseMap != null) {
                    String s = (String)baseMap.get("result");

                    // Showing the result and writing to the virtual file system need the UI
                    // thread (the save also a write action), so both are moved there and waited for.
                    ApplicationManager.getApplication().invokeAndWait(() -> {
                        // ignore the charset meta tag of the rendered HTML
                        htmlViewer.getDocument().putProperty("IgnoreCharsetDirective", Boolean.TRUE);
                        htmlViewer.setText(s);
                        try {
                            // The rendered copy is stored under the scratch root with the
                            // template's own file name, which MyDataProvider later looks up.
                            VirtualFile templateRenderedDir = WriteAction.compute(() -> VfsUtil.createDirectoryIfMissing(getTemplateRenderedDirPath()));
                            LogicSerializerIdea.writeFile(templateRenderedDir, templateFile.getName(), s);
                        } catch (IOException e) {
                            ConsoleToolWindow.getInstance(project).errorNoLog("Message template save failed ", e);
                        }
                    });
                }
            }
        }

        @Override
        public void update(@NotNull AnActionEvent e) {
            // Enabled only when a partition, a template file and a typed ID are all present.
            e.getPresentation().setEnabled(panelPfxInstance.isPartitionSelected() && emailTemplateSelector.getTemplateFile() != null && getApprovableTypedId() != null);
        }

        private String getApprovableTypedId() {
            return lookupComponent == null ? null : lookupComponent.getTypedId();
        }
    }



    private String getTemplateRenderedDirPath() {
        return ScratchFileService.getInstance().getRootPath(new RenderedTemplateRootType());
    }


    /**
     * Exposes the rendered copy of the selected template as the PSI file; the editor key is always
     * answered with null.
     */
    public class MyDataProvider implements DataProvider {

        @Nullable
        @Override
        public Object getData(@NotNull String dataId) {
            if (CommonDataKeys.EDITOR.is(dataId)) {
                return null;
            } else if (CommonDataKeys.PSI_FILE.is(dataId)) {
                VirtualFile templateFile = emailTemplateSelector.getTemplateFile();
                if (templateFile != null) {
                    String templateRenderedPath = getTemplateRenderedDirPath();
                    // Yields null until a render has saved a file with this name.
                    VirtualFile templateRendered = LocalFileSystem.getInstance().findFileByPath(templateRenderedPath + "/" + templateFile.getName());
                    if (templateRendered != null)
                        return PsiManager.getInstance(project).findFile(templateRendered);
                }
            }

            return null;
        }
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
        mainPanel.setLayout(new java.awt.BorderLayout(0, 0));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new javax.swing.BoxLayout(panel1, javax.swing.BoxLayout.Y_AXIS));
        mainPanel.add(panel1, java.awt.BorderLayout.NORTH);
        panelPfxInstance = new PfxInstancePanel();
        panel1.add(panelPfxInstance.$$$getRootComponent$$$());
        emailTemplateSelector = new EmailTemplateSelector();
        panel1.add(emailTemplateSelector.$$$getRootComponent$$$());
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 5));
        panel1.add(panel2);
        lookupLabel = new JLabel();
        lookupLabel.setText("");
        panel2.add(lookupLabel);
        panelLookup = new JPanel();
        panelLookup.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));
        panel2.add(panelLookup);
        panelToolbar = new JPanel();
        panelToolbar.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));
        panelLookup.add(panelToolbar);
        htmlViewer = new JEditorPane();
        htmlViewer.setContentType("text/html");
        htmlViewer.setEditable(false);
        mainPanel.add(new javax.swing.JScrollPane(htmlViewer), java.awt.BorderLayout.CENTER);
        lookupLabel.setLabelFor(panelLookup);
    }

    /**
     * @noinspection ALL
     */
    public javax.swing.JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
