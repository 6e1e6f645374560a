package net.galsazo.logic.idea.modelClassEditor;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.module.Module;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.components.JBList;
import com.intellij.util.ui.JBUI;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import net.galsazo.common.api.FormulaNature;
import net.galsazo.logic.idea.forms.components.FormComboBox;
import net.galsazo.logic.idea.forms.components.FormComponent;
import net.galsazo.logic.idea.forms.components.FormComponentObject;
import net.galsazo.logic.idea.forms.components.FormJBList2;
import net.galsazo.logic.idea.forms.components.FormJBTextField;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;

public class FormCalculation implements FormComponentObject {
    public static String CALCULATION_TYPE_FORMULA = "formula";
    public static String CALCULATION_TYPE_SEQUENCE = "sequence";
    private static String[] calculationType = new String[]{
            CALCULATION_TYPE_FORMULA,
            CALCULATION_TYPE_SEQUENCE,
    };
    private JPanel mainPanel;
    private JLabel labelLogicName;
    private JLabel labelCalculation;
    private FormJBTextField textFieldName;
    private FormComboBox comboType;
    private FormComboLogic comboLogicName;
    private FormJBList2 listCalculations;
    private JComboBox comboCalculation;
    private JPanel logicToolbarPanel;
    private JPanel decoratedCalculations;

    public FormCalculation() {
        $$$setupUI$$$();
        comboType.setModel(new DefaultComboBoxModel(calculationType));
        ToolbarDecorator toolbarDecorator = ToolbarDecorator.createDecorator(listCalculations.getMainComponent());
        toolbarDecorator.setAddAction(button -> addElement());
        toolbarDecorator.setRemoveAction(button -> removeElement());
        CellConstraints cc = new CellConstraints();
        cc.gridY = 11;
        cc.gridX = 3;
        decoratedCalculations = toolbarDecorator.createPanel();
        mainPanel.add(decoratedCalculations, cc);
        ActionManager actionManager = ActionManager.getInstance();
        DefaultActionGroup group = (DefaultActionGroup) actionManager.getAction("LogicToolbar");
        ActionToolbar toolbar = actionManager.createActionToolbar(this.getClass().getSimpleName(), group, true);
        toolbar.setTargetComponent(comboLogicName);
        logicToolbarPanel.add(toolbar.getComponent());
        textFieldName.installValidatorMandatory();
        addListeners();
    }

    public FormCalculation(Module module) {
        this();
        comboLogicName.setModule(module);
    }

    public void createUIComponents() {
        listCalculations = new FormJBList2("calculations");
        comboLogicName = new FormComboLogic(FormulaNature.MODEL_CALCULATION);
    }

    private void addListeners() {
        comboType.addItemListener(e -> adjustVisibility());
        listCalculations.getMainComponent().setCellRenderer(new MyListCellRenderer());
    }

    private void addElement() {
        DefaultListModel<Object> model = (DefaultListModel<Object>) listCalculations.getMainComponent().getModel();
        Object selectedItem = comboCalculation.getSelectedItem();
        if (selectedItem != null) {
            model.addElement(selectedItem);
        }
    }

    private void removeElement() {
        JBList<Object> list = listCalculations.getMainComponent();
        ListSelectionModel selectionModel = list.getSelectionModel();
        int[] indices = selectionModel.getSelectedIndices();
        for (int i = indices.length - 1; i >= 0; i--) {
            int index = indices[i];
            ((DefaultListModel<Object>) list.getModel()).remove(index);
        }
        list.revalidate();
        list.repaint();
    }

    @Override
    public void setData(BaseMap data) {
        FormComponentObject.super.setData(data);
        List calculations = data == null ? null : data.getListValue("calculations");
        listCalculations.setData(calculations);
        adjustVisibility();
    }

    @Override
    public BaseMap getData() {
        BaseMap data = FormComponentObject.super.getData();
        Object values = comboType.getData();
        if (isLogic(values)) {
            data.put("calculations", null);
        } else if (isSequence(values)) {
            data.put("formulaName", null);
        }
        return data;
    }

    private void adjustVisibility() {
        Object values = comboType.getData();
        boolean isLogic = isLogic(values);
        boolean isSequence = isSequence(values);
        labelLogicName.setVisible(isLogic);
        comboLogicName.setVisible(isLogic);
        labelCalculation.setVisible(isSequence);
        decoratedCalculations.setVisible(isSequence);
        comboCalculation.setVisible(isSequence);
    }

    public static boolean isLogic(Object values) {
        return CALCULATION_TYPE_FORMULA.equals(values);
    }

    public static boolean isSequence(Object values) {
        return CALCULATION_TYPE_SEQUENCE.equals(values);
    }

    public void setCalculations(String[] calculations) {
        comboCalculation.setModel(new DefaultComboBoxModel<>(calculations));
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(@NotNull String name) {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public Stream<FormComponent> getFormComponents() {
        Stream<FormComponent> standardComponents = Arrays.stream(mainPanel.getComponents())
                .filter(c -> c instanceof FormComponent)
                .map(c -> (FormComponent) c);
        return Stream.concat(standardComponents, Stream.of(listCalculations));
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
        createUIComponents();
        JPanel panel1 = new JPanel();
        mainPanel = panel1;
        panel1.setLayout(new FormLayout("fill:max(d;100px):noGrow,left:4dlu:noGrow,fill:286px:noGrow,left:1dlu:noGrow,fill:max(d;4px):noGrow", "center:max(d;4px):noGrow,top:3dlu:noGrow,center:d:noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:3dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow"));
        final JLabel label1 = new JLabel();
        label1.setText("Name");
        panel1.add(label1, new CellConstraints(1, 3, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        FormJBTextField formJBTextField1 = new FormJBTextField();
        textFieldName = formJBTextField1;
        formJBTextField1.setName("name");
        panel1.add(formJBTextField1, new CellConstraints(3, 3, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label2 = new JLabel();
        label2.setText("Type");
        panel1.add(label2, new CellConstraints(1, 5, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        FormComboBox formComboBox1 = new FormComboBox();
        comboType = formComboBox1;
        formComboBox1.setName("type");
        panel1.add(formComboBox1, new CellConstraints(3, 5, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label3 = new JLabel();
        labelLogicName = label3;
        label3.setText("Logic");
        panel1.add(label3, new CellConstraints(1, 7, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        comboLogicName.setName("formulaName");
        panel1.add(comboLogicName, new CellConstraints(3, 7, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label4 = new JLabel();
        labelCalculation = label4;
        label4.setText("Calculations");
        panel1.add(label4, new CellConstraints(1, 9, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JComboBox comboBox1 = new JComboBox();
        comboCalculation = comboBox1;
        panel1.add(comboBox1, new CellConstraints(3, 9, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label5 = new JLabel();
        label5.setText("");
        panel1.add(label5, new CellConstraints(1, 11, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label6 = new JLabel();
        label6.setText("Calculation");
        panel1.add(label6, new CellConstraints(1, 1, 3, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JPanel panel2 = new JPanel();
        logicToolbarPanel = panel2;
        panel2.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        panel1.add(panel2, new CellConstraints(5, 7, 1, 1, CellConstraints.DEFAULT, CellConstraints.FILL, new Insets(0, 0, 0, 0)));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

    class MyListCellRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean selected, final boolean cellHasFocus) {
            final Component rendererComponent = super.getListCellRendererComponent(list, value, index, selected, cellHasFocus);
            DefaultComboBoxModel<?> comboBoxModel = (DefaultComboBoxModel<?>) comboCalculation.getModel();
            int index1 = comboBoxModel.getIndexOf(value);
            if (index1 == -1) {
                rendererComponent.setForeground(JBUI.CurrentTheme.Focus.errorColor(true));
            }
            return rendererComponent;
        }
    }
}
