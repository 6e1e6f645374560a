package net.galsazo.logic.idea.ui;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.galsazo.logic.core.LogicSerializer;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.PairedItem;
import net.galsazo.logic.core.model.PricingFormula;
import net.galsazo.logic.core.model.WorkflowFormula;
import net.galsazo.logic.idea.ui.controls.AppHelpButton;
import net.galsazo.logic.idea.ui.controls.FilterTable;
import net.galsazo.logic.idea.ui.controls.ParameterDetailTable;
import net.galsazo.logic.idea.ui.model.ParameterDetailTableModel;
import net.galsazo.logic.idea.ui.util.FormulaNatureLabels;
import net.galsazo.logic.idea.ui.util.ValidationUtil;
import net.galsazo.logic.idea.ui.util.WorkflowTypeLabels;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.logic.idea.util.ObjectCache;
import net.galsazo.pckg.filesystem.FileSystemOpsBase;
import net.galsazo.pckg.processing.ProcessingContextImpl;
import net.galsazo.pckg.processing.ProcessingException;
import net.galsazo.pckg.transform.TransformCalculationLogic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LogicDialog extends DialogWrapper {

    private JPanel mainPanel;
    private UserGroupList userGroupViewList;
    private UserGroupList userGroupEditList;
    private JTextField textUniqueName;
    private JTextField textValidFrom;
    private JTextField textLabel;
    private JComboBox comboWorkflowType;
    private JComboBox comboFormulaNature;
    private JComboBox comboStatus;
    private JLabel labelStatus;
    private JLabel labelFormulaNature;
    private JLabel labelWorkflowType;
    private JLabel labelUserGroupView;
    private JLabel labelUserGroupEdit;
    private JLabel parameterDetailLabel;
    private JPanel parameterDetailPanel;
    private FilterTable tableFilter;
    private ParameterDetailTable parameterDetailTable;
    private transient AbstractFormula actualLogic;
    private Project project;
    private Module module;
    private transient Path modulePath;
    private int inputDescriptorHashcode;
    private boolean isWorkflowLogic;

    private static final Logger log = Logger.getInstance(LogicDialog.class);
    public static final String DEFAULT_VALID_FROM = "2020-01-01";

    private LogicDialog(@NotNull Module module, boolean isWorkflowLogic, AbstractFormula logic) {
        super(module.getProject());

        this.actualLogic = logic;
        $$$setupUI$$$();

        this.project = module.getProject();
        this.module = module;
        this.isWorkflowLogic = isWorkflowLogic;

        if (!this.isWorkflowLogic) {
            this.labelWorkflowType.setVisible(false);
            this.comboWorkflowType.setVisible(false);
        }

        VirtualFile moduleDir = LogicManagerUtil.getModuleDir(module);
        modulePath = Paths.get(moduleDir.getPath());

        initComboFormulaNature(null);
        setWorkflowTypeEnabled();
        if (!this.comboWorkflowType.isEnabled()) {
            adjustUniqueName();
        }

        addListeners();

        myPreferredFocusedComponent = this.textUniqueName;
        comboStatus.setModel(new DefaultComboBoxModel<>(new String[]{"ACTIVE", "INACTIVE"}));
        comboWorkflowType.setModel(new DefaultComboBoxModel<>(WorkflowTypeLabels.getLabels()));

        init();
        setCrossClosesWindow(true);
    }

    public LogicDialog(@NotNull Module module, AbstractFormula logic, Partition partition) {
        this(module, logic != null && logic.isWorkflowLogic(), logic);
        initLogicEditFields(partition);
    }

    public LogicDialog(@NotNull Module module, boolean isWorkflowLogic) {
        this(module, isWorkflowLogic, null);
        initLogicCreationFields();
    }

    private boolean isCreate() {
        return actualLogic == null;
    }

    private void initLogicCreationFields() {
        setTitle("Create New " + (isWorkflowLogic ? "Workflow" : "Calculation") + " Logic");

        this.textValidFrom.setText(DEFAULT_VALID_FROM);
        this.labelStatus.setVisible(false);
        this.comboStatus.setVisible(false);
        this.comboStatus.setSelectedItem("ACTIVE");

        this.userGroupViewList.setVisible(false);
        this.userGroupEditList.setVisible(false);
        this.labelUserGroupView.setVisible(false);
        this.labelUserGroupEdit.setVisible(false);

        this.parameterDetailTable.init(actualLogic, this.tableFilter);

        initComboFormulaNature(null);
        setWorkflowTypeEnabled();
    }

    private boolean isWorkflowTypeEnabled() {
        return this.isWorkflowLogic && this.isWorkflowTypeSupported();
    }

    private void initLogicEditFields(Partition partition) {
        setTitle("Edit " + (isWorkflowLogic ? "Workflow" : "Calculation") + " Logic Properties");

        this.textUniqueName.setText(this.actualLogic.getUniqueName());
        this.textLabel.setText(this.actualLogic.getLabel());
        this.textValidFrom.setText(this.actualLogic.getValidAfter());
        this.comboStatus.setSelectedItem(this.actualLogic.getStatus());
        this.userGroupViewList.init(this.module, partition, this.actualLogic.getUserGroupViewDetails());
        this.userGroupEditList.init(this.module, partition, this.actualLogic.getUserGroupEdit());

        initComboFormulaNature(this.actualLogic.getFormulaNature());
        this.comboFormulaNature.setEnabled(false);
        this.labelFormulaNature.setEnabled(false);

        setWorkflowTypeEnabled();
        this.comboWorkflowType.setEnabled(false);
        this.labelWorkflowType.setEnabled(false);

        this.inputDescriptorHashcode = actualLogic != null && actualLogic.getInputDescriptors() != null ? actualLogic.getInputDescriptors().hashCode() : 1;
        this.parameterDetailTable.init(actualLogic, this.tableFilter);
    }

    private void initComboFormulaNature(String formulaNature) {
        this.comboFormulaNature
                .setModel(new DefaultComboBoxModel<>(FormulaNatureLabels.getLabels(this.isWorkflowLogic)));
        if (StringUtil.isEmpty(formulaNature)) {
            formulaNature = null;
        }
        this.comboFormulaNature.setSelectedItem(FormulaNatureLabels.getItemByValue(this.isWorkflowLogic, formulaNature));
    }

    private void adjustUniqueName() {
        @SuppressWarnings("unchecked") PairedItem<String, String> selectedItem = (PairedItem<String, String>) this.comboWorkflowType.getSelectedItem();
        if (selectedItem != null) {
            String selected = selectedItem.getKey();

            boolean isUniqueNameSupported;
            if (this.isWorkflowLogic && this.isWorkflowTypeSupported()) {
                isUniqueNameSupported = "Quote".equals(selected);
            } else {
                isUniqueNameSupported = true;
            }

            this.textUniqueName.setEnabled(isUniqueNameSupported);
            if (this.isWorkflowLogic && (!isUniqueNameSupported || isCreate())) {
                String name = getWorkFlowType();
                this.textUniqueName.setText(name);
            }
        }
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return mainPanel;
    }

    @Override
    protected void doOKAction() {
        super.doOKAction();
        if (isCreate()) {
            saveCreated();
        } else {
            saveUpdated();
        }
    }

    @Override
    @Nullable
    protected ValidationInfo doValidate() {
        ValidationInfo info = ValidationUtil.validateDateField(this.textValidFrom);
        if (info != null) {
            return info;
        }
        return ValidationUtil.validateLogicField(this.textUniqueName);
    }

    public String getUniqueName() {
        return textUniqueName.getText();
    }

    private String emptyToNull(String value) {
        return "".equals(value) ? null : value;
    }

    public String getLabel() {
        return emptyToNull(textLabel.getText());
    }

    public String getValidFrom() {
        return textValidFrom.getText();
    }

    public String getStatus() {
        return this.comboStatus.getSelectedItem() == null ? null : this.comboStatus.getSelectedItem().toString();
    }

    public void addListeners() {
        this.comboFormulaNature.addActionListener(e -> {
            setWorkflowTypeEnabled();
            if (!isWorkflowTypeEnabled()) {
                this.textUniqueName.setEnabled(true);
                adjustUniqueName();
            }
        });

        this.comboWorkflowType.addActionListener(e -> adjustUniqueName());
    }

    private void setWorkflowTypeEnabled() {
        boolean enabled = isWorkflowTypeEnabled();
        this.comboWorkflowType.setEnabled(enabled);
        this.labelWorkflowType.setEnabled(enabled);

        if (enabled) {
            String workflowTypeStr = null;
            if (this.actualLogic != null) {
                workflowTypeStr = ((WorkflowFormula) this.actualLogic).getWorkflowTypeStr();
            }
            if (workflowTypeStr == null) {
                workflowTypeStr = "quote";
            }
            this.comboWorkflowType.setSelectedItem(WorkflowTypeLabels.getItemByValue(workflowTypeStr));
        } else {
            this.comboWorkflowType.setSelectedItem(null);
        }
    }

    public String getWorkFlowType() {
        if (!isWorkflowTypeSupported()) {
            return null;
        }

        @SuppressWarnings("unchecked") PairedItem<String, String> selectedItem = (PairedItem<String, String>) this.comboWorkflowType.getSelectedItem();
        if (selectedItem != null) {
            return selectedItem.getValue();
        }
        return null;
    }

    private boolean isWorkflowTypeSupported() {
        return getFormulaNature() == null;
    }

    private String getFormulaNature() {
        @SuppressWarnings("unchecked") PairedItem<String, String> selectedItem = (PairedItem<String, String>) this.comboFormulaNature.getSelectedItem();
        return selectedItem.getValue();
    }

    private void doSaveAction(boolean logicUpdated, boolean folderNameUpdated, Path oldPath) throws IOException {
        if (logicUpdated) {
            writeLogicJsonFile();
        }
        if (folderNameUpdated) {
            renameFolder(oldPath);
        }
    }

    private void renameFolder(Path oldPath) throws IOException {
        String businessKey = TransformCalculationLogic.businessKey(actualLogic.toNode()).toFileName();
        Path newPath = LogicSerializer.getNewPath(modulePath, businessKey, actualLogic);
        actualLogic.setDirPath(newPath);
        VirtualFile logicFolder = VfsUtil.findFile(oldPath, true);
        WriteAction.run(() -> logicFolder.rename(this, businessKey));
    }

    private void writeLogicJsonFile() throws IOException {
        Path logicDir = actualLogic.getDirPath();
        WriteAction.run(() -> new FileSystemOpsBase(false, true).writeCanonicalJson(new ProcessingContextImpl(), LogicSerializer.getLogicJsonPath(logicDir), actualLogic.toNode()));
    }

    private boolean updateLabel(String label) {
        if (StringUtil.compare(label, actualLogic.getLabel(), false) == 0) {
            return false;
        }
        actualLogic.setLabel(label);
        return true;
    }

    private boolean updateUniqueName(String uniqueName) {
        if (StringUtil.compare(uniqueName, actualLogic.getUniqueName(), false) == 0) {
            return false;
        }
        actualLogic.setUniqueName(uniqueName);
        return true;
    }

    private boolean updateValidAfter(String validAfter) {
        if (StringUtil.compare(validAfter, actualLogic.getValidAfter(), false) == 0) {
            return false;
        }
        actualLogic.setValidAfter(validAfter);
        return true;
    }

    private boolean updateStatus(String status) {
        if (StringUtil.compare(status, actualLogic.getStatus(), false) == 0) {
            return false;
        }
        actualLogic.setStatus(status);
        return true;
    }

    private void saveUpdated() {
        try {
            boolean logicUpdated = false;
            boolean folderNameUpdated = false;
            Path oldPath = actualLogic.getDirPath();
            logicUpdated = updateLabel(getLabel());
            folderNameUpdated = updateUniqueName(getUniqueName());
            folderNameUpdated = updateValidAfter(getValidFrom()) || folderNameUpdated;
            logicUpdated = logicUpdated || folderNameUpdated;
            logicUpdated = updateStatus(getStatus()) || logicUpdated;

            if (this.userGroupEditList.isUserGroupUpdated(actualLogic.getUserGroupEdit())) {
                actualLogic.setUserGroupEdit(this.userGroupEditList.getSelectedValuesAsString());
                logicUpdated = true;
            }

            if (this.userGroupViewList.isUserGroupUpdated(actualLogic.getUserGroupViewDetails())) {
                actualLogic.setUserGroupViewDetails(this.userGroupViewList.getSelectedValuesAsString());
                logicUpdated = true;
            }

            ParameterDetailTableModel pdm = (ParameterDetailTableModel) parameterDetailTable.getModel();
            if (pdm.getInputDescriptors().hashCode() != inputDescriptorHashcode) {
                actualLogic.setInputDescriptors(pdm.getInputDescriptors());
                logicUpdated = true;
            }
            doSaveAction(logicUpdated, folderNameUpdated, oldPath);
        } catch (ProcessingException | IOException e) {
            log.warn("Error when updating logic", e);
            ConsoleToolWindow.getInstance(project).errorNoLog("Error in updating Logic", e);
        }
    }

    private void saveCreated() {
        ApplicationManager.getApplication().invokeLater(() -> {
            try {
                LocalDate validFrom = LocalDate.parse(getValidFrom());

                AbstractFormula logic;
                if (this.isWorkflowLogic) {
                    logic = new WorkflowFormula();
                    ((WorkflowFormula) logic).setWorkflowType(getWorkFlowType());
                } else {
                    logic = new PricingFormula();
                }

                logic.setUniqueName(getUniqueName());
                logic.setLabel(getLabel());
                logic.setFormulaNature(getFormulaNature());
                logic.setStatus("ACTIVE");
                logic.setValidAfter(validFrom.toString());
                ParameterDetailTableModel pdm = (ParameterDetailTableModel) parameterDetailTable.getModel();
                logic.setInputDescriptors(pdm.getInputDescriptors());

                ObjectCache.getInstance(this.module).saveLogicToCache(this.modulePath, logic,
                        new ProcessingContextImpl());

                VirtualFile logicJsonFile = VfsUtil.findFileByIoFile(LogicSerializer.getLogicJsonPath(logic.getDirPath()).toFile(), true);
                LogicManagerUtil.openFile(this.project, logicJsonFile);
            } catch (ProcessingException e) {
                log.warn("Error when creating logic", e);
                ConsoleToolWindow.getInstance(project).errorNoLog("Create logic", e);
            }
        });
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
        mainPanel.setLayout(new FormLayout("fill:d:noGrow,left:4dlu:noGrow,fill:179px:grow,left:4dlu:noGrow,fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:max(d;4px):noGrow", "center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:d:noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow"));
        mainPanel.setMinimumSize(new Dimension(447, 200));
        final JLabel label1 = new JLabel();
        label1.setText("Name");
        CellConstraints cc = new CellConstraints();
        mainPanel.add(label1, cc.xy(1, 5));
        final JLabel label2 = new JLabel();
        label2.setText("Valid after");
        mainPanel.add(label2, new CellConstraints(1, 9, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        textValidFrom = new JTextField();
        textValidFrom.setMinimumSize(new Dimension(240, 22));
        textValidFrom.setPreferredSize(new Dimension(240, 26));
        mainPanel.add(textValidFrom, new CellConstraints(3, 9, 5, 1, CellConstraints.LEFT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label3 = new JLabel();
        label3.setText("Label");
        mainPanel.add(label3, new CellConstraints(1, 7, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        textLabel = new JTextField();
        textLabel.setMinimumSize(new Dimension(240, 22));
        textLabel.setPreferredSize(new Dimension(240, 26));
        mainPanel.add(textLabel, new CellConstraints(3, 7, 5, 1, CellConstraints.LEFT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        textUniqueName = new JTextField();
        textUniqueName.setMinimumSize(new Dimension(240, 22));
        textUniqueName.setPreferredSize(new Dimension(240, 26));
        mainPanel.add(textUniqueName, new CellConstraints(3, 5, 5, 1, CellConstraints.LEFT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        labelStatus = new JLabel();
        labelStatus.setText("Status");
        mainPanel.add(labelStatus, new CellConstraints(1, 13, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        comboStatus = new JComboBox();
        mainPanel.add(comboStatus, new CellConstraints(3, 13, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        labelUserGroupView = new JLabel();
        labelUserGroupView.setText("User Group (View)");
        mainPanel.add(labelUserGroupView, new CellConstraints(1, 11, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        labelUserGroupEdit = new JLabel();
        labelUserGroupEdit.setText("(Edit)");
        mainPanel.add(labelUserGroupEdit, new CellConstraints(5, 11, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        userGroupViewList = new UserGroupList();
        mainPanel.add(userGroupViewList.$$$getRootComponent$$$(), new CellConstraints(3, 11, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        userGroupEditList = new UserGroupList();
        mainPanel.add(userGroupEditList.$$$getRootComponent$$$(), new CellConstraints(7, 11, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final AppHelpButton appHelpButton1 = new AppHelpButton();
        appHelpButton1.setName("KB/Logic+Basics");
        appHelpButton1.putClientProperty("JButton.buttonType", "help");
        mainPanel.add(appHelpButton1, new CellConstraints(9, 5, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        labelFormulaNature = new JLabel();
        labelFormulaNature.setText("Nature");
        mainPanel.add(labelFormulaNature, new CellConstraints(1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        comboFormulaNature = new JComboBox();
        mainPanel.add(comboFormulaNature, new CellConstraints(3, 1, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        labelWorkflowType = new JLabel();
        labelWorkflowType.setText("Workflow type");
        mainPanel.add(labelWorkflowType, new CellConstraints(1, 3, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        comboWorkflowType = new JComboBox();
        final DefaultComboBoxModel defaultComboBoxModel1 = new DefaultComboBoxModel();
        comboWorkflowType.setModel(defaultComboBoxModel1);
        mainPanel.add(comboWorkflowType, new CellConstraints(3, 3, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        parameterDetailPanel = new JPanel();
        parameterDetailPanel.setLayout(new BorderLayout(0, 0));
        parameterDetailPanel.setMinimumSize(new Dimension(55, 120));
        mainPanel.add(parameterDetailPanel, new CellConstraints(3, 15, 7, 1, CellConstraints.DEFAULT, CellConstraints.FILL, new Insets(0, 0, 0, 0)));
        tableFilter = new FilterTable();
        parameterDetailPanel.add(tableFilter, BorderLayout.NORTH);
        final JScrollPane scrollPane1 = new JScrollPane();
        scrollPane1.setMinimumSize(new Dimension(17, 120));
        parameterDetailPanel.add(scrollPane1, BorderLayout.CENTER);
        parameterDetailTable = new ParameterDetailTable();
        parameterDetailTable.setMaximumSize(new Dimension(2147483647, 120));
        parameterDetailTable.setMinimumSize(new Dimension(30, 120));
        scrollPane1.setViewportView(parameterDetailTable);
        parameterDetailLabel = new JLabel();
        parameterDetailLabel.setText("Parameter details");
        mainPanel.add(parameterDetailLabel, new CellConstraints(1, 15, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final ButtonGroup buttonGroup1;
        buttonGroup1 = new ButtonGroup();
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

}
