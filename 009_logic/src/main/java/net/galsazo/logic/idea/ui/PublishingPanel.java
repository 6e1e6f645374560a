package net.galsazo.logic.idea.ui;

import com.intellij.icons.AllIcons;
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
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.galsazo.common.api.PublishingTemplateResultType;
import net.galsazo.logic.core.AbstractLogicSerializer;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.idea.PFXIcons;
import net.galsazo.logic.idea.config.PartitionIdea;
import net.galsazo.logic.idea.editor.logic.PresetPanel;
import net.galsazo.logic.idea.publishingtemplateeditor.ObjectHolderListCellRenderer;
import net.galsazo.logic.idea.publishingtemplateeditor.PublishingTemplateForm;
import net.galsazo.logic.idea.tasks.DownloadTask;
import net.galsazo.logic.idea.toolwindow.DeploymentManager;
import net.galsazo.logic.idea.transformation.ProcessingContextIdea;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.pckg.processing.ProcessingException;
import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.pckg.transform.TransformPublishingTemplate;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.restapiclient.calls.CallWrapper;
import net.galsazo.restapiclient.calls.formulamanager.ExecuteFormula;

import org.jetbrains.annotations.NotNull;

public class PublishingPanel {
	public static String FILE_EXTENSION = "xls";
	private JComboBox                                comboPublishingTemplates;
	private PfxInstancePanel                         panelPfxInstance;
	private JPanel                                   panelToolbar;
	private JPanel mainPanel;
	private JCheckBox logicCheckBox;
	private JCheckBox deployTemplateCheckBox;

	private Path renderDir;
	private Module module;
	private PresetPanel panelPreset;
	private AbstractFormula actualLogic;

	public PublishingPanel(Module module, PfxInstancePanel pfxInstancePanel, PresetPanel presetPanel) {
		this();
		this.module = module;
		this.panelPfxInstance = pfxInstancePanel;
		this.panelPreset = presetPanel;
		renderDir = LogicManagerUtil.getModulePath(module).resolve(".templates_rendered");
	}

	public PublishingPanel() {
		$$$setupUI$$$();

		comboPublishingTemplates.setRenderer( new ObjectHolderListCellRenderer( TransformPublishingTemplate.DESCRIPTOR ));

		DefaultActionGroup ag = new DefaultActionGroup();
		ag.add(new RenderTemplateAction());
		ag.add(new RenderTemplatePdfAction());
		ag.add(Separator.getInstance());
		ag.add(new CopyRenderTemplateLinkAction());
		ActionToolbar actionToolbar = ActionManager.getInstance().createActionToolbar(getClass().getSimpleName(), ag, true);
		actionToolbar.setTargetComponent(mainPanel);

		panelToolbar.add(actionToolbar.getComponent());
	}

	public void init(AbstractFormula logic, Collection<ObjectHolder> publishingTemplates) {
		this.actualLogic = logic;
		comboPublishingTemplates.setModel(new DefaultComboBoxModel(new Vector(publishingTemplates)));
	}

	private ObjectHolder getSelectedTemplate() {
		return (ObjectHolder) comboPublishingTemplates.getSelectedItem();
	}

	private PublishingTemplateResultType getTemplateInputType() {
		ObjectHolder item = getSelectedTemplate();
		String inputType = item == null ? null : item.getStringValue( PublishingTemplateForm.PublishingTemplateFields.TEMPLATE_INPUT_TYPE.getFieldName());
		return inputType == null ? null : PublishingTemplateResultType.valueOf(inputType);
	}

	private abstract class AbstractRenderTemplateAction extends AnAction {

		public AbstractRenderTemplateAction( String title, Icon icon) {
			super(title, null, icon);
        }

		@Override
		public void actionPerformed(@NotNull AnActionEvent e) {
			String templateName = getSelectedTemplate().getStringValue(PublishingTemplateForm.PublishingTemplateFields.NAME.getFieldName());
			new Task.Backgroundable(module.getProject(), String.format("Render template %s", templateName)) {

				@Override
				public void run(@NotNull ProgressIndicator indicator) {

					try {
						// deploy first
						if(logicCheckBox.isSelected() || deployTemplateCheckBox.isSelected()) {
							deploy(indicator);
						}

						Path renderedDir = Files.createDirectories(renderDir);
						indicator.setText( String.format("Render template %s", templateName));
						DownloadTask task = new DownloadTask( module.getProject(),
								getTitle(),
								renderedDir,
								getRenderCall());
						task.download(indicator);
					} catch (IOException e) {
						ConsoleToolWindow.getInstance(module.getProject()).errorNoLog("Cannot create .templates_rendered folder", e);
					}

				}
			}.queue();
		}

		public void deploy(ProgressIndicator indicator) throws ProcessingException {
			ProcessingContextIdea config = new ProcessingContextIdea();
			ArrayList<String> failedOperations = new ArrayList<>();
			Map<TypeDescriptor, ObjectHolder[]> objectMap = new HashMap<>();
			Map<TypeDescriptor, ProcessingContextIdea> configMap = new HashMap<>();
			if(logicCheckBox.isSelected()) {
				objectMap.put( TransformCalculationLogic.DESCRIPTOR , new ObjectHolder[] { actualLogic } );
				configMap.put( TransformCalculationLogic.DESCRIPTOR, config);
			}
			if(deployTemplateCheckBox.isSelected()) {
				objectMap.put( TransformPublishingTemplate.DESCRIPTOR , new ObjectHolder[] { getSelectedTemplate() } );
				configMap.put( TransformPublishingTemplate.DESCRIPTOR, config);
			}
			DeploymentManager.getInstance(module).deployPartitions(new PartitionIdea[]{panelPfxInstance.getPartition()}, objectMap, configMap, failedOperations, indicator);
		}

		protected String getTemplateExtension() {
			PublishingTemplateResultType inputType = getTemplateInputType();
			return inputType == PublishingTemplateResultType.EXCEL ?
					FILE_EXTENSION :
					inputType.getExtension();
		}

		protected CallWrapper getRenderCall() {
			Map<String, Object> logicParams = panelPreset.getParamValue();
			logicParams.remove( "ProductSKU" );
			logicParams.remove( "PFX_STUDIO_TYPECODE" );
			AbstractLogicSerializer.removeParamsAfterConversion( logicParams );
			String templateName = getSelectedTemplate().
					getStringValue(PublishingTemplateForm.PublishingTemplateFields.NAME.getFieldName());
			return new ExecuteFormula( panelPfxInstance.getPartition(), actualLogic.getUniqueName(), logicParams, getTemplateExtension(), templateName);
		}

		public boolean isValid() {
			PublishingTemplateResultType tpl = getTemplateInputType();
			return tpl != null && panelPfxInstance.isPartitionSelected();
		}

		@Override
		public void update(@NotNull AnActionEvent e) {
			e.getPresentation().setEnabled( isValid() );
		}

	}
	private class RenderTemplateAction extends AbstractRenderTemplateAction {


		public RenderTemplateAction() {
			super( "Render template" , AllIcons.Actions.Execute);
		}

		@Override
		public void update(@NotNull AnActionEvent e) {
			PublishingTemplateResultType resType = getTemplateInputType();
			boolean enable = resType == PublishingTemplateResultType.EXCEL;
			if(enable) {
				e.getPresentation().setIcon(PFXIcons.getPublishingTemplateIcon( resType ));
			}
			e.getPresentation().setEnabled( enable && panelPfxInstance.isPartitionSelected());
		}
	}

	private class RenderTemplatePdfAction extends AbstractRenderTemplateAction {


		public RenderTemplatePdfAction() {
			super( "Render template to PDF" , PFXIcons.FILE_PDF);
		}

		@Override
		protected String getTemplateExtension() {
			return PublishingTemplateResultType.PDF.getExtension();
		}
    }

    private class CopyRenderTemplateLinkAction extends AbstractRenderTemplateAction {
		public CopyRenderTemplateLinkAction() {
			super( "Copy render URL to clipboard" , AllIcons.Actions.Copy);
		}

		@Override
		public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
			CopyPasteManager.getInstance().setContents(new StringSelection( getRenderCall().getUrl().toString()));
        }
    }

	public JPanel getMainPanel() {
		return mainPanel;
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
		mainPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		final JPanel panel1 = new JPanel();
		panel1.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
		mainPanel.add(panel1);
		panelToolbar = new JPanel();
		panelToolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 0));
		panel1.add(panelToolbar, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
		final JLabel label1 = new JLabel();
		label1.setText("Publishing template");
		panelToolbar.add(label1);
		comboPublishingTemplates = new JComboBox();
		comboPublishingTemplates.setPreferredSize(new Dimension(250, 30));
		panelToolbar.add(comboPublishingTemplates);
		final JLabel label2 = new JLabel();
		label2.setText("");
		panelToolbar.add(label2);
		logicCheckBox = new JCheckBox();
		logicCheckBox.setText("Deploy logic");
		panelToolbar.add(logicCheckBox);
		deployTemplateCheckBox = new JCheckBox();
		deployTemplateCheckBox.setText("Deploy template");
		panelToolbar.add(deployTemplateCheckBox);
	}

	/**
	 * @noinspection ALL
	 */
	public JComponent $$$getRootComponent$$$() {
		return mainPanel;
	}

}
