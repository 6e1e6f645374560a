package net.galsazo.logic.idea.configuratorbuilder.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.text.StringUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;

import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.RelativeDate;
import net.galsazo.logic.idea.configuratorbuilder.ui.controls.SuppressibleChangeListener;
import net.galsazo.logic.idea.configuratorbuilder.ui.controls.SuppressibleEventListener;
import net.galsazo.logic.idea.configuratorbuilder.ui.controls.SuppressibleListenerManager;

public class RelativeDateEditor implements Disposable {
    private JPanel mainPanel;
    private JComboBox<RelativeDate.RelativeDateType> comboBoxDateType;
    private JSpinner spinnerOffset;
    private JComboBox<RelativeDate.DateUnit> comboBoxUnits;

    private final List<RelativeDateChangeListener> listeners;
    private final SuppressibleListenerManager manager;

    private boolean supportsTime = false;

    public RelativeDateEditor() {
        listeners = new ArrayList<>();
        manager = new SuppressibleListenerManager();

        attachListeners();
        attachRenderers();
    }

    public void setEnabled(boolean enabled) {
        comboBoxDateType.setEnabled(enabled);
        spinnerOffset.setEnabled(enabled);
        comboBoxUnits.setEnabled(enabled);
    }

    public void setSupportsTime(boolean supportsTime) {
        this.supportsTime = supportsTime;
    }

    public void addListener(RelativeDateChangeListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public RelativeDate getDate() {
        RelativeDate.RelativeDateType type = (RelativeDate.RelativeDateType) comboBoxDateType.getSelectedItem();
        int offset = (Integer) spinnerOffset.getValue();
        RelativeDate.DateUnit units = (RelativeDate.DateUnit) comboBoxUnits.getSelectedItem();

        return new RelativeDate(type, offset, units);
    }

    public void setDate(RelativeDate date) {
        manager.setSuppressed(true);

        populateRelativeDateComboBox();
        populateUnitsComboBox();

        if (date != null) {
            comboBoxDateType.setSelectedItem(date.getDateType());
            spinnerOffset.setValue(date.getOffset());
            comboBoxUnits.setSelectedItem(date.getUnits());
        } else {
            comboBoxDateType.setSelectedIndex(0);
            spinnerOffset.setValue(0);
            comboBoxUnits.setSelectedIndex(0);
        }

        manager.setSuppressed(false);
    }

    @Override
    public void dispose() {
        listeners.clear();
    }

    private void notifyListeners() {
        RelativeDate date = getDate();
        for (RelativeDateChangeListener l : listeners) l.dateChanged(date);
    }

    private void attachListeners() {
        ActionListener actionListener = e -> notifyListeners();
        SuppressibleChangeListener changeListener = new SuppressibleChangeListener() {
            @Override
            protected void onStateChanged(ChangeEvent e) {
                notifyListeners();
            }
        };

        spinnerOffset.addChangeListener(changeListener);
        manager.addListener(changeListener);

        manager.addActionListener(comboBoxDateType, actionListener);
        manager.addActionListener(comboBoxUnits, actionListener);
    }

    private void attachRenderers() {
        DefaultListCellRenderer relativeDateTypeRenderer = new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                String text = null;
                if (value != null) {
                    text = StringUtil.capitalizeWords(value.toString().toLowerCase().replaceAll("_", " "), true);
                }

                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        };
        comboBoxDateType.setRenderer(relativeDateTypeRenderer);

        ListCellRenderer<? super RelativeDate.DateUnit> unitsRenderer = new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                String text = null;
                if (value != null) {
                    text = StringUtil.capitalize(value.toString().toLowerCase());
                }

                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        };
        comboBoxUnits.setRenderer(unitsRenderer);
    }

    private void populateRelativeDateComboBox() {
        comboBoxDateType.removeAllItems();
        for (RelativeDate.RelativeDateType type : RelativeDate.RelativeDateType.values()) {
            if (!type.isTimeBound() || supportsTime) comboBoxDateType.addItem(type);
        }
    }

    private void populateUnitsComboBox() {
        comboBoxUnits.removeAllItems();
        for (RelativeDate.DateUnit unit : RelativeDate.DateUnit.values()) {
            if (!unit.isTimeBound() || supportsTime) comboBoxUnits.addItem(unit);
        }
    }

    public static abstract class RelativeDateChangeListener implements SuppressibleEventListener {
        private boolean suppressed = false;

        public boolean isSuppressed() {
            return suppressed;
        }

        @Override
        public final void setSuppressed(boolean suppressed) {
            this.suppressed = suppressed;
        }

        public final void dateChanged(RelativeDate newDate) {
            if (!suppressed) {
                onDateChanged(newDate);
            }
        }

        protected abstract void onDateChanged(RelativeDate date);
    }

    // IDE-generated

    {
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
        mainPanel.setLayout(new FormLayout("fill:max(d;120px):grow,left:4dlu:noGrow,fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:max(d;60px):noGrow,left:4dlu:noGrow,fill:max(d;120px):noGrow", "center:d:noGrow"));
        comboBoxDateType = new JComboBox();
        mainPanel.add(comboBoxDateType, new CellConstraints(1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        spinnerOffset = new JSpinner();
        mainPanel.add(spinnerOffset, new CellConstraints(5, 1, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        comboBoxUnits = new JComboBox();
        mainPanel.add(comboBoxUnits, new CellConstraints(7, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label1 = new JLabel();
        label1.setText("+/-");
        mainPanel.add(label1, new CellConstraints(3, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }

}
