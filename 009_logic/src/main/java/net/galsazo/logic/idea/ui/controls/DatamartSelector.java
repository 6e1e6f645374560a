package net.galsazo.logic.idea.ui.controls;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.ComboBox;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.core.model.PairedItem;
import net.galsazo.logic.idea.metadata.MetadataComponent;
import net.galsazo.logic.idea.ui.FieldsSelectDialog;

import org.jetbrains.annotations.NotNull;

public class DatamartSelector {

    private ComboBox comboBoxDm;
    private JLabel labelCustom;
    private JPanel mainPanel;

    private MetadataCache metadataCache;

    private Map<String, Object>[] selectedFields;
    private boolean isAllFieldsSelected;

    public DatamartSelector() {
        setupUI();
    }

    public DatamartSelector(String label, Module module, DefaultComboBoxModel<Partition> partitionModel, TypeCode typeCodeFilter) {
        setupUI();
        labelCustom.setText(label);
        populateOptions(module, partitionModel, typeCodeFilter, true);
    }

    public void populateOptions(Module module, DefaultComboBoxModel<Partition> partitionModel, TypeCode typeCodeFilter, boolean addToolbar) {

        metadataCache = MetadataComponent.getInstance(module).getMetadataInstance((Partition) partitionModel.getSelectedItem());
        if (metadataCache == null) {
            return;
        }

        if (addToolbar) {
            DefaultActionGroup group = new DefaultActionGroup(new PopupFieldDialogAction());
            ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar(this.getClass().getSimpleName(), group, true);
            mainPanel.add(toolbar.getComponent());
        }

        setTypeCode(typeCodeFilter);
        comboBoxDm.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                setSelectedFields(new Map[0], true);
            }
        });

    }

    public void setTypeCode(TypeCode typeCodeFilter) {

        List<PairedItem> datamartList = new ArrayList<PairedItem>();
        if ((typeCodeFilter == null) || (TypeCode.DMDATAMART.equals(typeCodeFilter))) {
            datamartList.addAll(getOptions(TypeCode.DMDATAMART));
        }
        if ((typeCodeFilter == null) || (TypeCode.DMDATASOURCE.equals(typeCodeFilter))) {
            datamartList.addAll(getOptions(TypeCode.DMDATASOURCE));
        }
        if ((typeCodeFilter == null) || (TypeCode.DMDATAFEED.equals(typeCodeFilter))) {
            datamartList.addAll(getOptions(TypeCode.DMDATAFEED));
        }
        if ((typeCodeFilter == null) || (TypeCode.DMSIMDATAMART.equals(typeCodeFilter))) {
            datamartList.addAll(getOptions(TypeCode.DMSIMDATAMART));
        }

        Collections.sort(datamartList);
        PairedItem[] datamarts = (PairedItem[]) datamartList.toArray(new PairedItem[datamartList.size()]);

        comboBoxDm.setModel(new DefaultComboBoxModel<PairedItem>(datamarts));
        setSelectedFields(new Map[0], true);
    }

    public List<PairedItem<String, String>> getOptions(TypeCode typeCode) {
        List<PairedItem<String, String>> datamartList = new ArrayList<PairedItem<String, String>>();
        List<Map<String, Object>> metasDatamarts = metadataCache.getMetasDatamart(typeCode);
        for (Map<String, Object> metasDatamart : metasDatamarts) {
            PairedItem<String, String> representableName = PairedItem.getInstance((String) metasDatamart.get("uniqueName"), typeCode.getShortName());
            datamartList.add(representableName);
        }
        return datamartList;
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    public TypeCode getDmType() {
        PairedItem selected = (PairedItem) comboBoxDm.getSelectedItem();
        return (selected == null) ? null : TypeCode.findByShortName((String) selected.getValue());
    }

    public String getDatamart() {
        PairedItem selected = (PairedItem) comboBoxDm.getSelectedItem();
        return (selected == null) ? null : (String) selected.getKey();
    }

    public void setSelectedFields(@NotNull Map<String, Object>[] selectedFields, boolean isAllFieldsSelected) {
        this.selectedFields = selectedFields;
        this.isAllFieldsSelected = isAllFieldsSelected;
    }

    public Map<String, Object>[] getSelectedFields() {
        return this.selectedFields;
    }

    public boolean isAllFieldsSelected() {
        return isAllFieldsSelected;
    }

    private class PopupFieldDialogAction extends AnAction {

        PopupFieldDialogAction() {
            super("Select fields", "Select fields", AllIcons.Nodes.DataTables);
        }

        public void actionPerformed(AnActionEvent anActionEvent) {
            String dm = getDatamart();
            TypeCode typeCode = getDmType();
            if ((typeCode != null) && (dm != null)) {
                List<Map<String, Object>> metasDatamarts = metadataCache.getMetasDatamart(typeCode);
                for (Map<String, Object> metasDatamart : metasDatamarts) {
                    if (dm.equals(metasDatamart.get("uniqueName")))
                        openFieldsSelectDialog(metasDatamart);
                }
            }
        }

        public void openFieldsSelectDialog(Map<String, Object> metasDatamart) {
            Object fields = metasDatamart.get("fields");
            if (fields instanceof List) {
                List<Map<String, Object>> fieldList = (List<Map<String, Object>>) fields;
                Map[] options = new Map[fieldList.size()];
                for (int i = 0; i < fieldList.size(); i++) {
                    options[i] = (Map) fieldList.get(i);
                }

                FieldsSelectDialog dialog = new FieldsSelectDialog(options, selectedFields, isAllFieldsSelected);
                if (dialog.showAndGet()) {
                    setSelectedFields(dialog.getSelectedItems(), dialog.isSelectAll());
                }

            }
        }
    }

    public ComboBox getComponent() {
        return comboBoxDm;
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     */
    private void setupUI() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        labelCustom = new JLabel();
        labelCustom.setText("Label");
        mainPanel.add(labelCustom);
        comboBoxDm = new ComboBox();
        comboBoxDm.setMaximumRowCount(15);
        comboBoxDm.setPreferredSize(new Dimension(200, 27));
        mainPanel.add(comboBoxDm);
    }

    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

}
