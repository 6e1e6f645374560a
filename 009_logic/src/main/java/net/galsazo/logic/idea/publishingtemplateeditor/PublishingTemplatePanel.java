package net.galsazo.logic.idea.publishingtemplateeditor;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.galsazo.common.api.PublishingTemplateResultType;
import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.logic.idea.autocompletion.PfxTextFieldWithAutoCompletion;
import net.galsazo.logic.idea.config.PartitionIdea;
import net.galsazo.logic.idea.tasks.DownloadTask;
import net.galsazo.logic.idea.toolwindow.DeploymentManager;
import net.galsazo.logic.idea.transformation.ProcessingContextIdea;
import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.logic.idea.ui.ModulePfxToolPanel;
import net.galsazo.logic.idea.ui.PfxInstancePanel;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.pckg.processing.ProcessingException;
import net.galsazo.pckg.transform.TransformPublishingTemplate;
import net.galsazo.restapiclient.calls.CallWrapper;
import net.galsazo.restapiclient.calls.general.FetchToFile;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;

public class PublishingTemplatePanel extends ModulePfxToolPanel implements Disposable {
    public static final String DIR_RENDERED = ".templates_rendered";
    private JPanel mainPanel;
    private PfxInstancePanel panelPfxInstance;
    private JPanel panelLookupComponent;
    private JPanel panelToolbar;
    private JPanel panelLookupLabel;

    private String templateName;
    private TypeCode typeCode;
    private PfxTextFieldWithAutoCompletion lookupComponent;
    private JLabel lookupLabel;
    private JCheckBox deployTemplateCheckBox;
    private Project project;
    private Path moduleDir;
    private BaseMap template;

    public PublishingTemplatePanel(@NotNull Module module) {
        super(module);

        project = module.getProject();
        moduleDir = LogicManagerUtil.getModulePath(module).resolve(DIR_RENDERED);
        panelPfxInstance.setConfig(config);
    }

    public void init(@NotNull BaseMap template) {
        this.template = template;

        panelLookupComponent.removeAll();
        panelLookupLabel.removeAll();
        panelToolbar.removeAll();

        this.templateName = template.getStringValue("name");
        this.typeCode = TypeCode.findByShortName(template.getStringValue("__TYPE"));
        if (typeCode != null) {
            // Lookup component
            lookupComponent = PfxTextFieldWithAutoCompletion.createPfxTextFieldWithAutoCompletion(project,
                    panelPfxInstance.getModel(), typeCode);
            lookupLabel.setText(typeCode.toString());

            panelLookupComponent.add(lookupComponent);
            panelLookupLabel.add(lookupComponent.getHelperComponent(), BorderLayout.CENTER);

            PublishingTemplateResultType publishingTemplateType = getTemplateInputType(template);

            // Toolbar
            DefaultActionGroup group = new DefaultActionGroup(new RenderTemplateAction(publishingTemplateType));
            if (Boolean.TRUE.equals(template.getBooleanValue("isConvertibleToPdf")))
                group.add(new RenderTemplateAction(PublishingTemplateResultType.PDF));
            group.add(Separator.getInstance());
            group.add(new CopyRenderTemplateLinkAction(publishingTemplateType));

            ActionToolbar actionToolbar = ActionManager.getInstance().createActionToolbar(getClass().getSimpleName(),
                    group, true);
            actionToolbar.setTargetComponent(mainPanel);
            panelToolbar.add(actionToolbar.getComponent());

            addListeners();
        }
    }

    private void addListeners() {
        panelPfxInstance.addActionListener(e -> {
            if(lookupComponent!= null) {
                lookupComponent.reset();
            }
        });
    }

    @Override
    public JPanel getMainPanel() {
        return mainPanel;
    }

    @Override
    public void dispose() {

    }

    private abstract class AbstractRenderTemplateAction extends AnAction {
        protected PublishingTemplateResultType templateType;

        public AbstractRenderTemplateAction(String title, Icon icon, PublishingTemplateResultType templateType) {
            super(title, null, icon);
            this.templateType = templateType;
        }

        @Override
        public void update(@NotNull AnActionEvent e) {
            boolean valid = templateType != null
                    && panelPfxInstance.isPartitionSelected()
                    && lookupComponent.getTypedId() != null;
            e.getPresentation().setEnabled(valid);
        }

        public String getManager() {
            switch (typeCode) {
                case CONTRACT:
                case PRICELIST:
                case PRICEGRID:
                case QUOTE:
                    return typeCode.name().toLowerCase() + "manager";
                case REBATEAGREEMENT:
                    return typeCode.name().toLowerCase();
            }
            throw new IllegalArgumentException(String.format(
                    "PublishingTemplatePanel.getManager(): typeCode %s is not supported",
                    typeCode.name()));
        }

        public CallWrapper getRenderCall() {
            return new FetchToFile(panelPfxInstance.getPartition(), getManager(),
                    lookupComponent.getText(), templateName, templateType.getExtension().toLowerCase());
        }
    }

    private class RenderTemplateAction extends AbstractRenderTemplateAction {
        public RenderTemplateAction(PublishingTemplateResultType templateType) {
            super(String.format("Render %s template", templateType == null ? "" : templateType.getExtension()),
                    PFXIcons.getPublishingTemplateIcon(templateType), templateType);
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
            Task.Backgroundable backgroundable = new Task.Backgroundable(project,
                    String.format("Render template %s", templateName)) {
                @Override
                public void run(@NotNull ProgressIndicator progressIndicator) {
                    try {
                        if (deployTemplateCheckBox.isSelected()) {
                            deployTemplate(progressIndicator);
                        }

                        Path sourceDir = Files.createDirectories(moduleDir);

                        progressIndicator.setText(String.format("Rendering template %s", templateName));
                        new DownloadTask(project, getTitle(), sourceDir, getRenderCall())
                                .download(progressIndicator);
                    } catch (ProcessingException ex) {
                        ConsoleToolWindow.getInstance(project).errorNoLog("Deploy failed", ex);
                    } catch (IOException ex) {
                        ConsoleToolWindow.getInstance(project).errorNoLog("Cannot create .templates_rendered folder", ex);
                    }
                }
            };
            backgroundable.queue();
        }

        public void deployTemplate(ProgressIndicator progressIndicator) throws ProcessingException {
            ProcessingContextIdea context = new ProcessingContextIdea();
            ArrayList<String> objectIdFailed = new ArrayList<>();
            DeploymentManager.getInstance(module).deployObject(new PartitionIdea[]{panelPfxInstance.getPartition()},
                    TransformPublishingTemplate.DESCRIPTOR, ObjectHolder.fromObject(template, ObjectHolder.class),
                    context, objectIdFailed, progressIndicator, 2);
        }
    }

    private class CopyRenderTemplateLinkAction extends AbstractRenderTemplateAction {
        public CopyRenderTemplateLinkAction(PublishingTemplateResultType templateType) {
            super("Copy render URL to clipboard", AllIcons.Actions.Copy, templateType);
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
            CopyPasteManager.getInstance().setContents(new StringSelection(getRenderCall().getUrl().toString()));
        }
    }

    private PublishingTemplateResultType getTemplateInputType(@NotNull BaseMap template) {
        String templateInputType = template.getStringValue(
                PublishingTemplateForm.PublishingTemplateFields.TEMPLATE_INPUT_TYPE.getFieldName());
        return templateInputType == null ? null : PublishingTemplateResultType.valueOf(templateInputType);
    }

    {
// GUI initializer generated by IntelliJ IDEA GUI Designer
// >>> IMPORTANT!! <<<
// DO NOT EDIT OR ADD ANY CODE HERE!
        $$$setupUI$$$();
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
        panelPfxInstance = new PfxInstancePanel();
        mainPanel.add(panelPfxInstance.$$$getRootComponent$$$(), BorderLayout.NORTH);
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 0));
        mainPanel.add(panel1, BorderLayout.CENTER);
        lookupLabel = new JLabel();
        lookupLabel.setText("Object");
        panel1.add(lookupLabel);
        panelLookupComponent = new JPanel();
        panelLookupComponent.setLayout(new BorderLayout(0, 0));
        panel1.add(panelLookupComponent);
        panelLookupLabel = new JPanel();
        panelLookupLabel.setLayout(new BorderLayout(0, 0));
        panelLookupLabel.setPreferredSize(new Dimension(250, 21));
        panel1.add(panelLookupLabel);
        deployTemplateCheckBox = new JCheckBox();
        deployTemplateCheckBox.setText("Deploy template before render");
        panel1.add(deployTemplateCheckBox);
        panelToolbar = new JPanel();
        panelToolbar.setLayout(new BorderLayout(0, 0));
        panel1.add(panelToolbar);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
