package net.galsazo.logic.idea.forms.components;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.galsazo.logic.core.model.PairedItem;

public class FilterLine extends DialogLine {


    static final String START = "start";
    static final String END = "end";

    static final String AND = "And";

    static final Map JOIN_OPERATOR_LIST = createJoinOperatorMap();

    static final PairedItem[] OPERATOR_LIST = createOperatorArray();

    private static final String[] OPERATOR_LABELS = Arrays.stream(OPERATOR_LIST).map(i -> i.getValue()).collect(Collectors.toList()).toArray(new String[OPERATOR_LIST.length]);

    private JComboBox joinOperator;
    private JComboBox<Object> column;
    private JComboBox<String> operator;
    private JButton removeLineButton;
    private JPanel mainPanel;
    private JTextField value;
    private JTextField value2;

    FilterLine() {
        $$$setupUI$$$();
        operator.addItemListener(e -> operatorChanged(e));
        operator.setModel(new DefaultComboBoxModel<>(OPERATOR_LABELS));

    }

    private static Map createJoinOperatorMap() {
        Map<String, String> result = new LinkedHashMap<>();

        result.put("And", "and");
        result.put("Or", "or");
        result.put("Neither", "not");

        return result;
    }

    private static PairedItem[] createOperatorArray() {
        List<PairedItem> result = new ArrayList<>();

        result.add(PairedItem.getInstance("equals", "equals"));
        result.add(PairedItem.getInstance("notEqual", "not equal"));
        result.add(PairedItem.getInstance("greaterThan", "greater than"));
        result.add(PairedItem.getInstance("lessThan", "less than"));
        result.add(PairedItem.getInstance("greaterOrEqual", "greater than or equal to"));
        result.add(PairedItem.getInstance("lessOrEqual", "less than or equal to"));
        result.add(PairedItem.getInstance("isNull", "is null"));
        result.add(PairedItem.getInstance("notNull", "is not null"));
        result.add(PairedItem.getInstance("between", "between (match case)"));
        result.add(PairedItem.getInstance("betweenInclusive", "iBetween(inclusive, match case)"));
        result.add(PairedItem.getInstance("inSet", "is one of"));
        result.add(PairedItem.getInstance("notInSet", "is not one of"));
        result.add(PairedItem.getInstance("iContains", "contains"));
        result.add(PairedItem.getInstance("iNotContains", "does not contain"));
        result.add(PairedItem.getInstance("iStartsWith", "starts with"));
        result.add(PairedItem.getInstance("iNotStartsWith", "does not start with"));
        result.add(PairedItem.getInstance("iEndsWith", "ends with"));
        result.add(PairedItem.getInstance("iNotEndsWith", "does not end with"));

        return result.toArray(new PairedItem[]{});
    }


    public JPanel getMainPanel() {
        return mainPanel;
    }


    void addActionListenerRemoveLine(ActionListener actionListener) {
        removeLineButton.addActionListener(actionListener);
    }


    void addItemListener(ItemListener itemListener) {
        operator.addItemListener(itemListener);
    }


    void setRemoveLineButtonEnabled(boolean enabled) {
        removeLineButton.setEnabled(enabled);
    }


    int getJoinOperatorSelectedIndex() {
        return joinOperator.getSelectedIndex();
    }


    void setJoinOperatorSelectedIndex(int index) {
        joinOperator.setSelectedIndex(index);
    }


    private Object getJoinOperatorSelectedItem() {
        return joinOperator.getSelectedItem();
    }


    void setJoinOperatorSelectedItem(Object item) {
        joinOperator.setSelectedItem(item);
    }


    void setJoinOperatorVisible(boolean visible) {
        Component comp = getMainPanel().getComponent(0);
        if (visible && comp instanceof JPanel) {
            getMainPanel().remove(0);
        } else if (!visible && !(comp instanceof JPanel)) {
            JPanel panel = new JPanel();
            panel.setPreferredSize(joinOperator.getPreferredSize());
            getMainPanel().add(panel, 0);
        }
        this.joinOperator.setVisible(visible);
    }


    String getConditionValueText() {
        return value.getText();
    }


    void setConditionValueText(String text) {
        value.setText(text);
    }


    String getConditionValue2Text() {
        return value2.getText();
    }


    void setConditionValue2Text(String text) {
        value2.setText(text);
    }


    Object getOperatorSelectedItem() {
        return operator.getSelectedItem();
    }


    void setOperatorSelectedItem(Object item) {
        operator.setSelectedItem(item);
    }


    Object getColumnSelectedItem() {
        return column.getSelectedItem();
    }


    void setColumnSelectedItem(Object item) {
        column.setSelectedItem(item);
    }


    String getColumnValue() {
        return getValue(column);
    }


    String getOperatorKey() {
        String label = Objects.requireNonNull(operator.getSelectedItem()).toString();
        return getOperatorKeyforLabel(label);
    }

    private String getOperatorKeyforLabel(String label) {
        Optional<PairedItem> optional = Arrays.stream(OPERATOR_LIST).filter(i -> i.getValue().toString().equals(label)).findFirst();
        return optional.map(pairedItem -> pairedItem.getKey().toString()).orElse(null);
    }


    String getJoinOperatorKey() {
        return Objects.requireNonNull(getJoinOperatorSelectedItem()).toString();
    }


    private String getValue(JComboBox<Object> comboBox) {
        return ((PairedItem) Objects.requireNonNull(comboBox.getSelectedItem())).getValue().toString();
    }


    void setColumnNames(List list) {
        column.setModel(new DefaultComboBoxModel<>(list.toArray()));
    }


    private void operatorChanged(ItemEvent ie) {
        String key = getOperatorKeyforLabel(ie.getItem().toString());
        if ("isNull".equals(key) || "notNull".equals(key)) {
            value.setText("");
            value.setEnabled(false);
            value2.setVisible(false);
        } else if ("between".equals(key) || "betweenInclusive".equals(key)) {
            value.setEnabled(true);
            value2.setVisible(true);
        } else {
            value.setEnabled(true);
            value2.setVisible(false);
        }
        mainPanel.revalidate();
        mainPanel.repaint();
    }


    @Override
    protected void removeListeners() {
        for (ActionListener al : removeLineButton.getActionListeners()) {
            removeLineButton.removeActionListener(al);
        }
        for (ItemListener il : operator.getItemListeners()) {
            operator.removeItemListener(il);
        }
    }

    public void setOperatorEnabled(boolean enabled) {
        operator.setEnabled(enabled);
    }

    public void setColumnEnabled(boolean enabled) {
        column.setEnabled(enabled);
        column.setEditable(enabled);
    }

    public void setRemoveLineButtonVisible(boolean visible) {
        removeLineButton.setVisible(visible);
    }

    public void setJoinOperatorEnabled(boolean enabled) {
        joinOperator.setEnabled(enabled);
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
        mainPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5));
        mainPanel.setPreferredSize(new Dimension(720, 37));
        joinOperator = new JComboBox();
        final DefaultComboBoxModel defaultComboBoxModel1 = new DefaultComboBoxModel();
        defaultComboBoxModel1.addElement("And");
        defaultComboBoxModel1.addElement("Or");
        defaultComboBoxModel1.addElement("Neither");
        joinOperator.setModel(defaultComboBoxModel1);
        joinOperator.setPreferredSize(new Dimension(91, 24));
        joinOperator.setToolTipText("Select operator to join all filter conditions");
        mainPanel.add(joinOperator);
        removeLineButton = new JButton();
        removeLineButton.setIcon(new ImageIcon(getClass().getResource("/general/remove.png")));
        removeLineButton.setLabel("");
        removeLineButton.setMaximumSize(new Dimension(27, 24));
        removeLineButton.setMinimumSize(new Dimension(27, 24));
        removeLineButton.setPreferredSize(new Dimension(27, 24));
        removeLineButton.setToolTipText("Remove current condition line");
        mainPanel.add(removeLineButton);
        column = new JComboBox();
        column.setPreferredSize(new Dimension(170, 24));
        column.setToolTipText("Select column name");
        mainPanel.add(column);
        operator = new JComboBox();
        final DefaultComboBoxModel defaultComboBoxModel2 = new DefaultComboBoxModel();
        operator.setModel(defaultComboBoxModel2);
        operator.setPreferredSize(new Dimension(170, 24));
        operator.setToolTipText("Select operator");
        mainPanel.add(operator);
        value = new JTextField();
        value.setOpaque(true);
        value.setPreferredSize(new Dimension(100, 24));
        value.setToolTipText("Enter column value");
        mainPanel.add(value);
        value2 = new JTextField();
        value2.setPreferredSize(new Dimension(100, 24));
        value2.setVisible(false);
        mainPanel.add(value2);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
