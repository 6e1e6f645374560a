package net.galsazo.logic.idea.ui;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.vfs.VirtualFile;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.galsazo.domain.LookupTable;
import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.idea.forms.editor.PfxObjectEditorProvider;
import net.galsazo.logic.idea.toolwindow.FetchManager;
import net.galsazo.logic.idea.ui.util.ValidationUtil;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.logic.idea.util.ObjectCache;
import net.galsazo.pckg.processing.ProcessingException;
import net.galsazo.pckg.transform.TransformCustomerAttribute;
import net.galsazo.pckg.transform.TransformCustomerExtension;
import net.galsazo.pckg.transform.TransformPricingParameter;
import net.galsazo.pckg.transform.TransformProductAttribute;
import net.galsazo.pckg.transform.TransformProductExtension;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.restapiclient.model.BaseMap;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MasterTableDialog extends DialogWrapper {
    private static final Logger log = Logger.getInstance(MasterTableDialog.class);
    private JPanel mainPanel;
    private UserGroupList userGroupViewList;
    private UserGroupList userGroupEditList;
    private JTextField textUniqueName;
    private JTextField textValidFrom;
    private JTextField textLabel;
    private JComboBox valueType;
    private JComboBox comboStatus;
    private JLabel labelStatus;
    private JLabel labelValueType;
    private JLabel labelUserGroupView;
    private JLabel labelUserGroupEdit;
    private JComboBox ppType;
    private JComboBox numberOfAttributes;
    private JLabel labelPPType;
    private JLabel labelNumberOfAttributes;
    private Project project;
    private Module module;
    private TypeDescriptor typeDescriptor;

    public MasterTableDialog(@NotNull Module module, TypeDescriptor typeDescriptor) {
        super(module.getProject());
        $$$setupUI$$$();
        this.project = module.getProject();
        this.module = module;
        this.typeDescriptor = typeDescriptor;
        setTitle("Create New Master Table");
        addListeners();
        myPreferredFocusedComponent = textUniqueName;

        comboStatus.setModel(new DefaultComboBoxModel<>(new String[] { "ACTIVE", "INACTIVE" }));
        numberOfAttributes.setModel(new DefaultComboBoxModel<>(new Integer[] { 3, 6, 8, 10, 20, 30, 50 }));
        ppType.setModel(new DefaultComboBoxModel<>(new String[] { "SIMPLE", "MATRIX", "RANGE", "JSON" }));
        valueType.setModel(new DefaultComboBoxModel<>(LookupTable.LookupTableValueType.values()));

        // Create buttons
        init();

        setCrossClosesWindow(true);

        initTableCreationFields();

        adjustVisibility();
    }

    private void initTableCreationFields() {
        textValidFrom.setText("2020-01-01");
        comboStatus.setSelectedItem("ACTIVE");
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return mainPanel;
    }

    @Override
    protected void doOKAction() {
        super.doOKAction();
        saveCreated();
    }

    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        ValidationInfo info = ValidationUtil.validateDateField(textValidFrom);

        if (info != null) {
            return info;
        }

        boolean isPP = this.typeDescriptor == TransformPricingParameter.DESCRIPTOR;

        if (isPP && this.valueType.getSelectedItem() != null) {
            boolean isMatrix = this.ppType.getSelectedItem().equals("MATRIX");
            boolean isValueTypeMatrix = StringUtils.trimToEmpty(this.valueType.getSelectedItem().toString()).startsWith("MATRIX");

            if (isMatrix && !isValueTypeMatrix) {
                return new ValidationInfo("Value type is invalid for Matrix PP table.");
            }

            if (!isMatrix && isValueTypeMatrix) {
                return new ValidationInfo("Value type Matrix..Matrix6 is only invalid for Matrix PP table.");
            }
        }

        return ValidationUtil.validateTableNameField(textUniqueName);
    }

    public String getUniqueName() {
        return textUniqueName.getText();
    }

    private String emptyToNull(String str) {
        return "".equals(str) ? null : str;
    }

    public String getLabel() {
        return emptyToNull(textLabel.getText());
    }

    public String getValidFrom() {
        return textValidFrom.getText();
    }

    public String getStatus() {
        if (comboStatus.getSelectedItem() == null) {
            return null;
        }

        return comboStatus.getSelectedItem().toString();
    }

    public String getValueType() {
        if (valueType.getSelectedItem() == null) {
            return null;
        }

        return valueType.getSelectedItem().toString();
    }

    public String getPPType() {
        if (ppType.getSelectedItem() == null) {
            return null;
        }

        return ppType.getSelectedItem().toString();
    }

    public Integer getNumberOfAttributes() {
        return Integer.valueOf(this.numberOfAttributes.getSelectedItem().toString());
    }


    public void addListeners() {
        ppType.addActionListener(e -> adjustVisibility());
    }

    private void adjustVisibility() {
        boolean isExtension = this.typeDescriptor == TransformProductExtension.DESCRIPTOR || this.typeDescriptor == TransformCustomerExtension.DESCRIPTOR;
        boolean isPP = this.typeDescriptor == TransformPricingParameter.DESCRIPTOR;

        numberOfAttributes.setVisible(isExtension);
        labelNumberOfAttributes.setVisible(isExtension);

        ppType.setVisible(isPP);
        labelPPType.setVisible(isPP);
        labelValueType.setVisible(isPP);
        valueType.setVisible(isPP);
    }

    public void saveCreated() {
        ApplicationManager.getApplication().invokeLater(() -> {
            try {
                ObjectHolder holder = null;

                boolean isMatrix = false;
                if (typeDescriptor == TransformPricingParameter.DESCRIPTOR) {
                    isMatrix = this.valueType.getSelectedItem().toString().startsWith("MATRIX");
                    holder = createPPObject(isMatrix);
                } else if (typeDescriptor == TransformProductAttribute.DESCRIPTOR) {
                    holder = createPlainObject("sku");
                } else if (typeDescriptor == TransformProductExtension.DESCRIPTOR) {
                    holder = createExtension("sku");
                } else if (typeDescriptor == TransformCustomerAttribute.DESCRIPTOR) {
                    holder = createPlainObject("customerId");
                } else if (typeDescriptor == TransformCustomerExtension.DESCRIPTOR) {
                    holder = createExtension("customerId");
                }

                ObjectCache.getInstance(this.module).saveObjectToCache(this.typeDescriptor, holder);

                ObjectNode node = holder.toNode();
                FetchManager fetchManager = FetchManager.getInstance(module);

                fetchManager.saveToDir(this.typeDescriptor, node);


                VirtualFile moduleDir = LogicManagerUtil.getModuleDir(this.module);

                if (moduleDir != null) {
                    moduleDir.refresh(false, true);

                    VirtualFile mainFile =
                            PfxObjectEditorProvider.getEditorMainFile(this.typeDescriptor, moduleDir, node);
                    if (mainFile != null) {
                        LogicManagerUtil.openFile(this.project, mainFile);
                    }
                }
            } catch (ProcessingException e) {
                log.warn("Error when creating master table", e);
                ConsoleToolWindow.getInstance(project).errorNoLog("Create master table", e);
            }
        });
    }

    private ObjectHolder createPPObject(boolean isMatrix) {
        ObjectHolder holder = new ObjectHolder();
        holder.setBooleanValue("hideWarnings", false);
        holder.setBooleanValue("isPlasma", false);
        holder.setStringValue("label", getLabel());
        holder.setStringValue("status", getStatus());
        holder.setStringValue("type", getPPType());
        holder.setStringValue("uniqueName", getUniqueName());
        holder.setStringValue("validAfter", getValidFrom());
        holder.setStringValue("valueType", getValueType());

        BaseMap proc = new BaseMap();
        proc.put("sourceId", "PricingParameter/" + getUniqueName());
        proc.put("typeCode", TypeCode.LOOKUPTABLE.getShortName());
        proc.put("fsId", "PricingParameter/" + getUniqueName());
        proc.put("type", getPPType());
        proc.put("targetId", "PricingParameter/" + getUniqueName() + "+" + getValidFrom());

        if (isMatrix) {
            List<BaseMap> listMap = new ArrayList<>();
            BaseMap bm = new BaseMap();
            bm.put("fieldName", getValueType().equals("MATRIX") ? "name" : "key1");
            bm.put("label", "");
            bm.put("fieldType", 1);
            bm.put("readOnly", false);
            bm.put("requiredField", false);
            bm.put("labelTranslations", Collections.emptyMap());

            listMap.add(bm);
            proc.put("matrixMeta", listMap);
        }

        holder.setMapValue("__PROC", proc);

        return holder;
    }

    private ObjectHolder createExtension(String fieldName) {
        ObjectHolder holder = new ObjectHolder();
        holder.setBooleanValue("allowSearch", false);
        holder.setListValue("businessKey", Collections.emptyList());
        holder.setStringValue("label", getLabel());
        holder.setLongValue("numberOfAttributes", getNumberOfAttributes().longValue());
        holder.setStringValue("uniqueName", getUniqueName());
        holder.setMapValue("attributes", createAttributesMap(fieldName));

        return holder;
    }

    private BaseMap createAttribute(String fieldName) {
        BaseMap attribute = new BaseMap();
        attribute.put("fieldName", fieldName);
        attribute.put("type", 2);

        return attribute;
    }

    private BaseMap createAttributesMap(String fieldName) {
        BaseMap attributes = new BaseMap();
        attributes.put(fieldName, createAttribute(fieldName));
        return attributes;
    }

    private ObjectHolder createPlainObject(String fieldName) {
        BaseMap attributes = createAttributesMap(fieldName);

        ObjectHolder holder = new ObjectHolder();
        holder.setStringValue("label", getLabel());
        holder.setStringValue("uniqueName", getUniqueName());
        holder.put("attributes", attributes);
        return holder;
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
        mainPanel.setLayout(new FormLayout("fill:d:noGrow,left:4dlu:noGrow,fill:179px:grow,left:4dlu:noGrow,fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:max(d;4px):noGrow", "center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:d:noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow"));
        mainPanel.setMinimumSize(new Dimension(447, 200));
        final JLabel label1 = new JLabel();
        label1.setText("Table name");
        CellConstraints cc = new CellConstraints();
        mainPanel.add(label1, cc.xy(1, 5));
        final JLabel label2 = new JLabel();
        label2.setText("Valid after");
        CellConstraints cc2 = new CellConstraints();
        mainPanel.add(label2, cc2.xy(1, 9));
        textValidFrom = new JTextField();
        textValidFrom.setMinimumSize(new Dimension(240, 24));
        textValidFrom.setPreferredSize(new Dimension(240, 24));
        CellConstraints cc3 = new CellConstraints();
        mainPanel.add(textValidFrom, cc3.xyw(3, 9, 5, CellConstraints.LEFT, CellConstraints.DEFAULT));
        labelValueType = new JLabel();
        labelValueType.setText("Value Type");
        CellConstraints cc4 = new CellConstraints();
        mainPanel.add(labelValueType, cc4.xy(1, 11));
        valueType = new JComboBox();
        valueType.setMinimumSize(new Dimension(84, 24));
        valueType.setPreferredSize(new Dimension(78, 22));
        CellConstraints cc5 = new CellConstraints();
        mainPanel.add(valueType, cc5.xy(3, 11, CellConstraints.FILL, CellConstraints.DEFAULT));
        final JLabel label3 = new JLabel();
        label3.setText("Label");
        CellConstraints cc6 = new CellConstraints();
        mainPanel.add(label3, cc6.xy(1, 7));
        textLabel = new JTextField();
        textLabel.setMinimumSize(new Dimension(240, 24));
        textLabel.setPreferredSize(new Dimension(240, 26));
        CellConstraints cc7 = new CellConstraints();
        mainPanel.add(textLabel, cc7.xyw(3, 7, 5, CellConstraints.LEFT, CellConstraints.DEFAULT));
        textUniqueName = new JTextField();
        textUniqueName.setMinimumSize(new Dimension(240, 24));
        textUniqueName.setPreferredSize(new Dimension(240, 26));
        CellConstraints cc8 = new CellConstraints();
        mainPanel.add(textUniqueName, cc8.xyw(3, 5, 5, CellConstraints.LEFT, CellConstraints.DEFAULT));
        labelStatus = new JLabel();
        labelStatus.setText("Status");
        CellConstraints cc9 = new CellConstraints();
        mainPanel.add(labelStatus, cc9.xy(1, 15));
        comboStatus = new JComboBox();
        comboStatus.setMinimumSize(new Dimension(84, 24));
        comboStatus.setPreferredSize(new Dimension(78, 24));
        CellConstraints cc10 = new CellConstraints();
        mainPanel.add(comboStatus, cc10.xy(3, 15, CellConstraints.LEFT, CellConstraints.DEFAULT));
        labelUserGroupView = new JLabel();
        labelUserGroupView.setText("User Group (View)");
        CellConstraints cc11 = new CellConstraints();
        mainPanel.add(labelUserGroupView, cc11.xy(1, 13));
        labelUserGroupEdit = new JLabel();
        labelUserGroupEdit.setText("(Edit)");
        CellConstraints cc12 = new CellConstraints();
        mainPanel.add(labelUserGroupEdit, cc12.xy(5, 13));
        userGroupViewList = new UserGroupList();
        CellConstraints cc13 = new CellConstraints();
        mainPanel.add(userGroupViewList.$$$getRootComponent$$$(), cc13.xy(3, 13));
        userGroupEditList = new UserGroupList();
        CellConstraints cc14 = new CellConstraints();
        mainPanel.add(userGroupEditList.$$$getRootComponent$$$(), cc14.xy(7, 13));
        ppType = new JComboBox();
        ppType.setMinimumSize(new Dimension(84, 24));
        ppType.setPreferredSize(new Dimension(78, 24));
        CellConstraints cc15 = new CellConstraints();
        mainPanel.add(ppType, cc15.xy(3, 1));
        labelPPType = new JLabel();
        labelPPType.setText("PP type");
        CellConstraints cc16 = new CellConstraints();
        mainPanel.add(labelPPType, cc16.xy(1, 1));
        labelNumberOfAttributes = new JLabel();
        labelNumberOfAttributes.setText("Nr. of attributes");
        CellConstraints cc17 = new CellConstraints();
        mainPanel.add(labelNumberOfAttributes, cc17.xy(1, 3));
        numberOfAttributes = new JComboBox();
        numberOfAttributes.setMinimumSize(new Dimension(84, 24));
        numberOfAttributes.setPreferredSize(new Dimension(78, 24));
        CellConstraints cc18 = new CellConstraints();
        mainPanel.add(numberOfAttributes, cc18.xy(3, 3));
        final ButtonGroup buttonGroup1 = new ButtonGroup();
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
