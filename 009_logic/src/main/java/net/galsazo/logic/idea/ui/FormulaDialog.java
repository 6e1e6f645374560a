/*
 * A dialog that either creates a new logic formula in a module or edits the properties of an
 * existing one. Create mode is chosen when the formula passed in is null; edit mode is set up by
 * the three-argument constructor. Listeners on the logic type radio panel, the formula nature
 * combo and the workflow type combo keep the workflow type row's visibility and the unique name
 * field in step with each other. On OK, create mode builds a WorkflowFormula or PricingFormula,
 * stores it through ObjectCache and opens its JSON file. Edit mode copies only the changed fields
 * onto the existing formula, rewrites its JSON and renames its folder when the name or valid-after
 * date changed.
 */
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

import java.awt.Dimension;
import java.awt.event.ItemEvent;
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
import javax.swing.JTextField;

import net.galsazo.logic.core.LogicSerializer;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.PairedItem;
import net.galsazo.logic.core.model.PricingFormula;
import net.galsazo.logic.core.model.WorkflowFormula;
import net.galsazo.logic.idea.ui.util.ILogicFormulaNatureEditor;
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

public class FormulaDialog extends DialogWrapper implements ILogicFormulaNatureEditor {

    private static final Logger log = Logger.getInstance(FormulaDialog.class);
    /**
     * Prefilled into the valid-after field in create mode only; it must satisfy the date check in
     * doValidate, because saveCreated parses it with LocalDate.parse.
     */
    public static final String DEFAULT_VALID_FROM = "2020-01-01";

    private JPanel mainPanel;
    private LogicTypeRadioPanel logicTypeRadioPanel;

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
    /**
     * Null in create mode and the edited formula in edit mode, so isCreate and every edit path
     * depend on it.
     */
    private transient AbstractFormula actualLogic;
    private Project project;
    private Module module;
    /**
     * The module directory resolved once in the constructor; it is the base for new logic folders
     * in both renameFolder and saveCreated.
     */
    private transient Path modulePath;


    /**
     * The order matters: the UI components are built before addListeners and the combo models need
     * them, and init() is called after the setup because DialogWrapper's init asks
     * createCenterPanel for mainPanel. A null logic switches the dialog into create mode.
     */
    public FormulaDialog(@NotNull Module module, AbstractFormula logic) {
        super(module.getProject());
        actualLogic = logic;
        $$$setupUI$$$();
        this.project = module.getProject();
        this.module  = module;
        VirtualFile moduleDir = LogicManagerUtil.getModuleDir(module);
        modulePath = Paths.get(moduleDir.getPath());
        addListeners();
        myPreferredFocusedComponent = textUniqueName;
        comboStatus.setModel(new DefaultComboBoxModel<>(new String[]{"ACTIVE", "INACTIVE"}));
        comboWorkflowType.setModel(new DefaultComboBoxModel<>(WorkflowTypeLabels.getLabels()));

        init();
        setCrossClosesWindow(true);
        if (isCreate()) {
            initLogicCreationFields();
        }
    }

    /**
     * Edit-mode entry point: after the shared setup it fills the fields from the formula, so the
     * logic passed here must be non-null. The partition is handed on to the two user group lists.
     */
    public FormulaDialog(@NotNull Module module, AbstractFormula logic, Partition partition) {
        this(module, logic);
        initLogicEditFields(partition);
    }

    private boolean isCreate() {
        return actualLogic == null;
    }

    /**
     * Status is hidden and forced to ACTIVE, and the user group lists are hidden, so a new formula
     * gets no status choice and no groups from this dialog.
     */
    private void initLogicCreationFields() {
        setTitle("Create New Logic");
        textValidFrom.setText(DEFAULT_VALID_FROM);
        labelStatus.setVisible(false);
        comboStatus.setVisible(false);
        comboStatus.setSelectedItem("ACTIVE");

        userGroupViewList.setVisible(false);
        userGroupEditList.setVisible(false);
        labelUserGroupView.setVisible(false);
        labelUserGroupEdit.setVisible(false);
        initComboFormulaNature(null);
        setWorkflowTypeVisible();

    }

    /**
     * The workflow type row applies only to workflow logic that has no formula nature selected.
     */
    private boolean isWorkflowTypeVisible() {
        return isWorkflowLogic() && isWorkflowTypeSupported();
    }

    /**
     * Type, formula nature and workflow type are shown but disabled, so an edit cannot change what
     * kind of formula it is. setWorkflowTypeVisible then selects the stored workflow type.
     */
    private void initLogicEditFields(Partition partition) {
        setTitle("Update Logic Properties");
        textUniqueName.setText(actualLogic.getUniqueName());
        textLabel.setText(actualLogic.getLabel());
        textValidFrom.setText(actualLogic.getValidAfter());
        comboStatus.setSelectedItem(actualLogic.getStatus());

        logicTypeRadioPanel.setWorkflowLogic(actualLogic.isWorkflowLogic());
        userGroupViewList.init(module, partition, actualLogic.getUserGroupViewDetails());
        userGroupEditList.init(module, partition, actualLogic.getUserGroupEdit());
        initComboFormulaNature(actualLogic.getFormulaNature());

        logicTypeRadioPanel.setEnabled(false);
        comboFormulaNature.setEnabled(false);
        labelFormulaNature.setEnabled(false);

        comboWorkflowType.setEnabled(false);
        labelWorkflowType.setEnabled(false);
        setWorkflowTypeVisible();
    }

    /**
     * The unique name can be changed when:
     * <ul>
     *     <li>not workflow type formula - pricing, approval, ...</li>
     *     <li>workflow formula for quote</li>
     * </ul>
     * For workflow logic the unique name is set to the workflow type when creating or when it cannot be changed.
     */
    private void adjustUniqueName() {
        // Keys are display labels and values are stored workflow types; the rule below compares
        // the key and writes the value.
        PairedItem<String, String> selectedItem = (PairedItem<String, String>) comboWorkflowType.getSelectedItem();
        if (selectedItem != null) {
            String selected = selectedItem.getKey();

            // When the workflow type row applies, the name is editable only for the "Quote" key;
            // in every other case it stays editable.
            boolean isUniqueNameSupported =
                isWorkflowLogic() && isWorkflowTypeSupported() ?
                    "Quote".equals(selected) : true;
            textUniqueName.setEnabled(isUniqueNameSupported);
            // For workflow logic, the name is overwritten with the selected workflow type's value
            // in create mode, or whenever the name is locked. Example: workflow logic with no
            // nature and a non-Quote key disables the field and sets it to that entry's value.
            if (isWorkflowLogic() && (!isUniqueNameSupported || isCreate())) {
                String name;
                name = getWorkFlowType();
                textUniqueName.setText(name);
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

        // DialogWrapper has already run doValidate by this point; the save runs after the dialog
        // closes with the OK code.
        super.doOKAction();
        if (isCreate()) {
            saveCreated();
        } else {
            saveUpdated();
        }
    }

    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        // The checks run in order and the first failure is returned, so a bad date is reported
        // before a bad name. Null means both passed.
        ValidationInfo info = ValidationUtil.validateDateField(textValidFrom);
        if (info != null)
            return info;

        return ValidationUtil.validateLogicField(textUniqueName);
    }

    public String getUniqueName() {
        return textUniqueName.getText();
    }

    /**
     * A cleared text field becomes null, so an empty label matches a formula with no label.
     * Example: field "" and stored null compare equal in updateLabel, and nothing is marked as
     * updated.
     */
    private String emptyToNull(String value) {
        return "".equals(value)? null: value;
    }

    public String getLabel() {
        return emptyToNull(textLabel.getText());
    }

    public String getValidFrom() {
        return textValidFrom.getText();
    }

    /**
     * Null when no status is selected; otherwise the combo item's text, e.g. "ACTIVE".
     */
    public String getStatus() {
        if (comboStatus.getSelectedItem() == null)
            return null;

        return comboStatus.getSelectedItem().toString();
    }

    public void addListeners() {
        // if change logic type, erase combo box items
        logicTypeRadioPanel.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                initComboFormulaNature(null);
                setWorkflowTypeVisible();
                if (!isWorkflowTypeVisible()) {
                    adjustUniqueName();
                }
                repaint();
            }
        });

        // A nature change can hide or show the workflow row, so the same visibility update and
        // name adjustment are repeated here.
        comboFormulaNature.addActionListener(e -> {
            setWorkflowTypeVisible();
            if (!isWorkflowTypeVisible()) {
                adjustUniqueName();
            }
        });

        comboWorkflowType.addActionListener(e -> adjustUniqueName());
    }

    @Override
    public JComboBox getComboFormulaNature() {
        return comboFormulaNature;
    }

    @Override
    public boolean isWorkflowLogic() {
        return logicTypeRadioPanel.isWorkflowLogic();
    }

    /**
     * Selects the formula's stored workflow type in edit mode, and falls back to "quote" when
     * there is none or in create mode. The cast is reached only when workflow logic is selected,
     * which in edit mode mirrors actualLogic.isWorkflowLogic().
     */
    private void setWorkflowTypeVisible() {
        boolean visible = isWorkflowTypeVisible();
        comboWorkflowType.setVisible(visible);
        labelWorkflowType.setVisible(visible);
        if (visible) {
            String workflowTypeStr = null;
            if (actualLogic != null) {
                workflowTypeStr = ((WorkflowFormula) actualLogic).getWorkflowTypeStr();
            }
            if (workflowTypeStr == null) {
                workflowTypeStr = "quote";
            }
            comboWorkflowType.setSelectedItem(WorkflowTypeLabels.getItemByValue(workflowTypeStr));
        }
    }

    public String getWorkFlowType() {

        // With a formula nature set, workflow logic has no workflow type, and saveCreated then
        // stores null.
        if (!isWorkflowTypeSupported()) {
            return null;
        }

        PairedItem<String, String> selectedItem = (PairedItem<String, String>) comboWorkflowType.getSelectedItem();
        if (selectedItem != null) {
            return selectedItem.getValue();
        } else {
            return null;
        }
    }

    private boolean isWorkflowTypeSupported() {
        // getFormulaNature comes from the nature editor interface; no nature selected means the
        // workflow type applies.
        return getFormulaNature() == null;
    }

    /**
     * If data are dirty, save logic json and rename folder to match unique name.
     *
     * @param logicUpdated - if logic data were updated, logic json is written
     * @param folderNameUpdated - if unique name changed move folder to another name
     * @param oldPath - original path where logic was located
     * @throws IOException - in case of problem in IO, error is thrown
     */
    private void doSaveAction(boolean logicUpdated, boolean folderNameUpdated, Path oldPath) throws IOException {

        // The JSON is written before any rename, while actualLogic's dir path still points at the
        // old folder. The rename then moves the file along with the folder.
        if (logicUpdated) {
            writeLogicJsonFile();
        }

        if (folderNameUpdated) {
            renameFolder(oldPath);
        }
    }

    private void renameFolder(Path oldPath) throws IOException {
        // The new folder name is derived from the formula's current node, so the updated name and
        // valid-after date must already be set on actualLogic.
        String businessKey = TransformCalculationLogic.businessKey(actualLogic.toNode()).toFileName();

        Path newPath = LogicSerializer.getNewPath(modulePath, businessKey, actualLogic);
        // The in-memory path is updated before the disk rename; later lookups of the logic folder
        // use newPath.
        actualLogic.setDirPath(newPath);

        // The folder is located by the path captured before the update. A VirtualFile rename
        // changes only the last segment, so the folder stays under the same parent and takes
        // businessKey as its new name. VFS changes must run inside a write action, and the
        // IOException thrown there propagates to saveUpdated.
        VirtualFile logicFolder = VfsUtil.findFile(oldPath, true);
        WriteAction.run(() ->  logicFolder.rename(this, businessKey));
    }

    private void writeLogicJsonFile() throws IOException {
        Path logicDir = actualLogic.getDirPath();

        // Serialises the whole current formula, not just the changed fields, to the logic JSON
        // path inside its folder.
        WriteAction.run(() -> new FileSystemOpsBase(false, true)
            .writeCanonicalJson(
                new ProcessingContextImpl(),
                LogicSerializer.getLogicJsonPath(logicDir),
                actualLogic.toNode()));
    }

    /**
     * Update only if data was changed
     * @return true when data was updated
     */
    private boolean updateLabel(String label) {

        // Case-sensitive comparison; two nulls count as equal, so an unchanged or still-absent
        // label returns false.
        if (StringUtil.compare(label, actualLogic.getLabel(), false) == 0) {
            return false;
        }

        actualLogic.setLabel(label);
        return true;
    }

    /**
     * Update only if data was changed
     * @return true when data was updated
     */
    private boolean updateUniqueName(String uniqueName) {

        // A changed unique name is reported as a folder change by saveUpdated, because the folder
        // name derives from it.
        if (StringUtil.compare(uniqueName, actualLogic.getUniqueName(), false) == 0) {
            return false;
        }

        actualLogic.setUniqueName(uniqueName);
        return true;
    }

    /**
     * Update only if data was changed
     * @return true when data was updated
     */
    private boolean updateValidAfter(String validAfter) {

        // Also part of the folder name in saveUpdated, so a changed date also triggers a rename.
        if (StringUtil.compare(validAfter, actualLogic.getValidAfter(), false) == 0) {
            return false;
        }

        actualLogic.setValidAfter(validAfter);
        return true;
    }

    /**
     * Update only if data was changed
     * @return true when data was updated
     */
    private boolean updateStatus(String status) {

        // Status alone only triggers a JSON rewrite, never a rename.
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
            // Captured before any setter runs, because renameFolder needs the folder's location as
            // it is on disk.
            Path oldPath = actualLogic.getDirPath();

            logicUpdated = updateLabel(getLabel());
            folderNameUpdated = updateUniqueName(getUniqueName());
            // The update call sits on the left of || so it always runs. With the flag first, a
            // changed name would short-circuit it and the new date would never be stored.
            folderNameUpdated = updateValidAfter(getValidFrom()) || folderNameUpdated;
            // Any folder change also forces the JSON to be rewritten, since the stored name or
            // date changed.
            logicUpdated = logicUpdated || folderNameUpdated;
            // Same ordering as above, so the status setter is never skipped.
            logicUpdated = updateStatus(getStatus()) || logicUpdated;

            // Each list compares its selection with the stored value, and only a difference is
            // written back and marks the logic for saving.
            if (userGroupEditList.isUserGroupUpdated(actualLogic.getUserGroupEdit())) {
                actualLogic.setUserGroupEdit(userGroupEditList.getSelectedValuesAsString());
                logicUpdated = true;
            }

            if (userGroupViewList.isUserGroupUpdated(actualLogic.getUserGroupViewDetails())) {
                actualLogic.setUserGroupViewDetails(userGroupViewList.getSelectedValuesAsString());
                logicUpdated = true;
            }

            doSaveAction(logicUpdated, folderNameUpdated, oldPath);

        } catch (ProcessingException | IOException e) {
            // Failures are logged and shown in the console tool window rather than thrown, so the
            // closed dialog does not report them.
            log.warn("Error when updating logic", e);
            ConsoleToolWindow.getInstance(project).errorNoLog("Error in updating Logic", e);
        }
    }


    private void saveCreated() {
        // Deferred to a later event on the UI thread; the field getters are read when the task
        // runs, not when OK is pressed.
        ApplicationManager.getApplication().invokeLater(() -> {
            try {
                // Relies on doValidate having accepted the text. The stored value is LocalDate's
                // ISO form, e.g. "2020-01-01".
                LocalDate validFrom = LocalDate.parse(getValidFrom());
                AbstractFormula logic;

                if (isWorkflowLogic()) {
                    logic = new WorkflowFormula();
                    ((WorkflowFormula) logic).setWorkflowType(getWorkFlowType());
                } else {
                    logic = new PricingFormula();
                }
                logic.setUniqueName(getUniqueName());
                logic.setLabel(getLabel());
                logic.setFormulaNature(getFormulaNature());
                // Always ACTIVE for new formulas; the hidden status combo is not read here.
                logic.setStatus("ACTIVE");
                logic.setValidAfter(validFrom.toString());

                // The folder path is read only after this call, so the JSON path below is built
                // from the path this save leaves on the logic.
                ObjectCache.getInstance(module).saveLogicToCache(modulePath, logic, new ProcessingContextImpl());

                // The refresh flag lets the virtual file system find the file that was just
                // written, before it is opened in the editor.
                VirtualFile logicJsonFile = VfsUtil
                    .findFileByIoFile(LogicSerializer.getLogicJsonPath(logic.getDirPath()).toFile(), true);

                LogicManagerUtil.openFile(project, logicJsonFile);
            } catch (ProcessingException e) {
                log.warn("Error when creating logic", e);
                ConsoleToolWindow.getInstance(project).errorNoLog("Create logic", e);
            }
        });
    }


    /**
     * Method generated by IntelliJ IDEA GUI Designer
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        final JPanel panel1 = new JPanel();
        mainPanel = panel1;
        // Seven columns (labels, a growing field column, a second label column and a second field
        // column) with spacer columns between them. There are eight content rows at odd indexes 1
        // to 15, separated by 3dlu gaps.
        panel1.setLayout(new FormLayout("fill:d:noGrow,left:4dlu:noGrow,fill:179px:grow,left:4dlu:noGrow,fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:max(d;4px):noGrow", "center:d:noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow"));
        panel1.setMinimumSize(new Dimension(447, 200));
        final JLabel label1 = new JLabel();
        label1.setText("Logic name");
        CellConstraints cc = new CellConstraints();
        panel1.add(label1, cc.xy(1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT));
        final JLabel label2 = new JLabel();
        label2.setText("Valid after");
        panel1.add(label2, cc.xy(1, 5, CellConstraints.DEFAULT, CellConstraints.DEFAULT));
        final JTextField textField1 = new JTextField();
        textValidFrom = textField1;
        textField1.setMinimumSize(new Dimension(240, 22));
        textField1.setPreferredSize(new Dimension(240, 26));
        // Spans columns 3 to 7, so the text fields reach across the space shared by the view and
        // edit group lists.
        panel1.add(textField1, cc.xywh(3, 5, 5, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));
        final JLabel label3 = new JLabel();
        labelFormulaNature = label3;
        label3.setText("Formula nature");
        panel1.add(label3, cc.xy(1, 9, CellConstraints.DEFAULT, CellConstraints.DEFAULT));
        final JComboBox comboBox1 = new JComboBox();
        comboFormulaNature = comboBox1;
        panel1.add(comboBox1, cc.xy(3, 9, CellConstraints.FILL, CellConstraints.DEFAULT));
        final JLabel label4 = new JLabel();
        label4.setText("Label");
        panel1.add(label4, cc.xy(1, 3, CellConstraints.DEFAULT, CellConstraints.DEFAULT));
        final JTextField textField2 = new JTextField();
        textLabel = textField2;
        textField2.setMinimumSize(new Dimension(240, 22));
        textField2.setPreferredSize(new Dimension(240, 26));
        panel1.add(textField2, cc.xywh(3, 3, 5, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));
        final JComboBox comboBox2 = new JComboBox();
        comboWorkflowType = comboBox2;
        comboBox2.setModel(new DefaultComboBoxModel());
        panel1.add(comboBox2, cc.xy(3, 11, CellConstraints.FILL, CellConstraints.DEFAULT));
        final JLabel label5 = new JLabel();
        labelWorkflowType = label5;
        label5.setText("Workflow type");
        panel1.add(label5, cc.xy(1, 11, CellConstraints.DEFAULT, CellConstraints.DEFAULT));
        final JTextField textField3 = new JTextField();
        textUniqueName = textField3;
        textField3.setMinimumSize(new Dimension(240, 22));
        textField3.setPreferredSize(new Dimension(240, 26));
        panel1.add(textField3, cc.xywh(3, 1, 5, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));
        final LogicTypeRadioPanel logicTypeRadioPanel1 = new LogicTypeRadioPanel();
        logicTypeRadioPanel = logicTypeRadioPanel1;
        // Row 7 holds the logic type choice, between the valid-after row and the formula nature
        // row.
        panel1.add(logicTypeRadioPanel1.$$$getRootComponent$$$(), cc.xyw(1, 7, 2, CellConstraints.LEFT, CellConstraints.DEFAULT));
        final JLabel label6 = new JLabel();
        labelStatus = label6;
        label6.setText("Status");
        panel1.add(label6, cc.xy(1, 15, CellConstraints.DEFAULT, CellConstraints.DEFAULT));
        final JComboBox comboBox3 = new JComboBox();
        comboStatus = comboBox3;
        panel1.add(comboBox3, cc.xy(3, 15, CellConstraints.LEFT, CellConstraints.DEFAULT));
        final JLabel label7 = new JLabel();
        labelUserGroupView = label7;
        label7.setText("User Group (View)");
        panel1.add(label7, cc.xy(1, 13, CellConstraints.DEFAULT, CellConstraints.DEFAULT));
        final JLabel label8 = new JLabel();
        labelUserGroupEdit = label8;
        label8.setText("(Edit)");
        // Row 13 places the view list in column 3 and the edit list with its label in columns 5
        // and 7, side by side.
        panel1.add(label8, cc.xy(5, 13, CellConstraints.DEFAULT, CellConstraints.DEFAULT));
        final UserGroupList userGroupList1 = new UserGroupList();
        userGroupViewList = userGroupList1;
        panel1.add(userGroupList1.$$$getRootComponent$$$(), cc.xy(3, 13, CellConstraints.DEFAULT, CellConstraints.DEFAULT));
        final UserGroupList userGroupList2 = new UserGroupList();
        userGroupEditList = userGroupList2;
        panel1.add(userGroupList2.$$$getRootComponent$$$(), cc.xy(7, 13, CellConstraints.DEFAULT, CellConstraints.DEFAULT));
        new ButtonGroup();
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel that createCenterPanel gives to DialogWrapper.
        return mainPanel;
    }

}
