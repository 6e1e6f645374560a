/*
 * Edits the extra per-option properties of a static options attribute as a table. Rows are
 * options, and columns are "name", "label", then one column per property key. The ordered list
 * `properties` holds the property columns and is seeded from the first option's key order in
 * setAttribute. Every column or row action changes the attribute's options and that list, then
 * calls updateAllComponents, which rebuilds a fresh table model and the column combo box from
 * them. Cell edits flow back into the options through tableValueChanged. setAttribute has to run
 * before the buttons do anything useful, and initialize supplies the metadata cache that the
 * removal dialog receives.
 */
package net.galsazo.logic.idea.configuratorbuilder.ui;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.ui.ComponentValidator;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.idea.configuratorbuilder.domain.Configuration;
import net.galsazo.logic.idea.configuratorbuilder.domain.Section;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.StaticOptionsAttribute;
import net.galsazo.logic.idea.configuratorbuilder.util.ActionToolbarBuilder;
import net.galsazo.logic.idea.ui.util.ValidationUtil;

/**
 * Implements Disposable so that the column-name validator and the row toolbar can be registered
 * with this editor as their parent; dispose itself does nothing.
 */
public class StaticOptionPropertiesEditor implements Disposable {
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_LABEL = "label";
    private static final String ACTION_PREFIX = "configuratorDesigner.staticOptionsEditor";
    private static final String ACTION_ADD_ROW = "addRow";
    private static final String ACTION_REMOVE_ROW = "removeRow";
    private JTable tableOptions;
    private JPanel mainPanel;
    private JTextField textFieldColumnName;
    private JButton addColumnButton;
    private JButton removeColumnButton;
    private JComboBox<String> comboBoxColumns;
    private JButton moveLeftButton;
    private JButton moveRightButton;
    private JPanel panelTable;
    private StaticOptionsAttribute attribute;
    private Configuration configuration;
    /**
     * Replaced with a new instance on every rebuild; validateTextField reads its column names to
     * reject duplicates.
     */
    private OptionTableModel model;
    /**
     * Property column order: entry i is table column i+2 and combo item i+1, because "name" and
     * "label" take table columns 0 and 1 and the combo starts with an empty entry.
     */
    private List<String> properties;
    /**
     * One-shot hint set by a rename so that the next rebuild selects the new name; the rebuild
     * clears it.
     */
    private String renamedColumnName;
    private MetadataCache metadataCache;

    public StaticOptionPropertiesEditor() {
        $$$setupUI$$$();
        // This listener also fires while updateAllComponents empties and refills the combo, so
        // button states are recomputed on every rebuild.
        comboBoxColumns.addActionListener(this::selectedColumnChanged);
        removeColumnButton.addActionListener(e -> {
            String columnToRemove = (String) comboBoxColumns.getSelectedItem();
            // The lookup uses the attribute's path rather than the selected column name, so the
            // dialog depends on references to the attribute as a whole.
            List<Section.NodeReferenceInfo> references = configuration.findReferences(attribute.getPath());
            if (!references.isEmpty()) {
                RemoveNodeConfirmationForm dialog = new RemoveNodeConfirmationForm(references, metadataCache, configuration);
                dialog.setMessage("The property you're about to remove is referenced in the following places. " +
                        "Removing it will make the configuration invalid and you'll need to correct these references manually.\n\n" +
                        "Do you want to continue?");
                int result = dialog.showAsDialog(mainPanel, "Removing Property Not Safe", "Yes, Remove Anyway", "Cancel");
                // Only the OK result removes the column; any other dialog outcome leaves the
                // options untouched.
                if (result == Messages.OK) {
                    removeColumn(columnToRemove);
                }
            } else {
                removeColumn(columnToRemove);
            }
        });

        tableOptions.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int columnIndex = tableOptions.columnAtPoint(e.getPoint());
                // Only property headers react, and table column c maps to combo index c-1. For
                // example, clicking column 2 (the first property) selects combo index 1. Clicks on
                // "name", "label" or outside any column (-1) are ignored.
                if (columnIndex > 1) {
                    comboBoxColumns.setSelectedIndex(columnIndex - 1);
                }
            }
        });

        // Installs add/remove-row buttons above the table; remove is enabled only while a row is
        // selected, which keeps removeRow's index non-negative.
        ActionToolbarBuilder.getInstance(ACTION_PREFIX)
                .newAction(ACTION_ADD_ROW, "Add Row", AllIcons.General.Add, this::addRow).build()
                .newAction(ACTION_REMOVE_ROW, "Remove Row", AllIcons.General.Remove, this::removeRow)
                .enabledIf(() -> tableOptions.getSelectedRow() > -1)
                .build()
                .createAndInstallHorizontallyOn(getClass().getSimpleName(), panelTable, BorderLayout.NORTH, this);

        installValidators();

        // The action runs only when the column-name validator reports no error after a fresh
        // revalidation.
        addColumnButton.addActionListener(e -> runIfValid(textFieldColumnName, () -> {
            String columnToAddOrRename = textFieldColumnName.getText();
            String selectedColumn = (String) comboBoxColumns.getSelectedItem();
            // The empty combo entry means "add a new column"; any other selection means "rename
            // that column".
            if (selectedColumn == null || "".equals(selectedColumn)) {
                // Add column
                properties.add(columnToAddOrRename);
                attribute.getOptions().forEach(option -> {
                    // Each option gets the new key with a null value, keeping every option's map
                    // in step with the column list, as removeColumn's assertion expects.
                    option.getProperties().put(columnToAddOrRename, null);
                });
            } else {
                // Rename column
                int removedIndex = properties.indexOf(selectedColumn);
                if (removedIndex > -1) {
                    properties.remove(removedIndex);
                    properties.add(removedIndex, columnToAddOrRename);
                    // Each map is copied into a new LinkedHashMap so that the renamed key keeps
                    // its position. For example, keys a, b, c with b renamed to x become a, x, c,
                    // whereas remove-then-put would move x to the end.
                    attribute.getOptions().forEach(option -> {
                        Map<String, Object> oldProperties = option.getProperties();
                        Map<String, Object> newProperties = new LinkedHashMap<>();
                        for (String property : oldProperties.keySet()) {
                            if (property.equals(selectedColumn)) {
                                newProperties.put(columnToAddOrRename, oldProperties.get(property));
                            } else {
                                newProperties.put(property, oldProperties.get(property));
                            }
                        }
                        option.setProperties(newProperties);
                    });
                    this.renamedColumnName = columnToAddOrRename;
                }
            }
            updateAllComponents();
        }));

        moveLeftButton.addActionListener(e -> {
            String columnName = (String) comboBoxColumns.getSelectedItem();
            // With [a, b, c] and c selected, index is 2; removing c gives [a, b], and inserting at
            // 1 gives [a, c, b]. selectedColumnChanged enables this button only when c is not the
            // first property.
            int index = properties.indexOf(columnName);
            properties.remove(columnName);
            properties.add(index - 1, columnName);
            // Reorders each option's map to match the column order, so the first option's keys,
            // which setAttribute reads, reflect the new order.
            rebuildPropertiesInOptions();
            updateAllComponents();
        });

        moveRightButton.addActionListener(e -> {
            String columnName = (String) comboBoxColumns.getSelectedItem();
            int index = properties.indexOf(columnName);
            properties.remove(columnName);
            // Enabled only when the column is not the last, so index + 1 never exceeds the
            // shortened list's size.
            properties.add(index + 1, columnName);
            rebuildPropertiesInOptions();
            updateAllComponents();
        });
    }

    /**
     * Column order comes only from the first option's keys; keys found only in later options never
     * become columns. With no options, the list starts empty and only "name" and "label" are
     * shown.
     */
    public void setAttribute(StaticOptionsAttribute attribute, Configuration configuration) {
        this.attribute = attribute;
        this.configuration = configuration;
        List<StaticOptionsAttribute.Option> options = attribute.getOptions();
        properties = new ArrayList<>();
        if (!options.isEmpty()) {
            properties.addAll(options.get(0).getProperties().keySet());
        }
        updateAllComponents();
    }

    public Component getComponent() {
        return mainPanel;
    }

    @Override
    public void dispose() {

    }

    /**
     * Stores the cache passed to the confirmation dialog in the remove-column handler; until this
     * is called, that argument is null.
     */
    public void initialize(MetadataCache metadataCache) {
        this.metadataCache = metadataCache;
    }

    /**
     * The assertion holds while every option carries every column key; values may be null, as
     * columns added or rows created here start with null values.
     */
    private void removeColumn(String columnToRemove) {
        // Removes by value, so only the first matching name is dropped from the column list.
        properties.remove(columnToRemove);
        attribute.getOptions().forEach(o -> {
            assert o.getProperties().containsKey(columnToRemove);
            o.getProperties().remove(columnToRemove);
        });
        updateAllComponents();
    }

    private void updateAllComponents() {
        // Before setAttribute there is nothing to show, and the column list is still null.
        if (attribute == null) {
            return;
        }
        // A new model is built from the options each time instead of being patched. The change
        // listener is attached only after the rows are filled, so loading rows does not write back
        // into the options.
        model = new OptionTableModel();
        model.addColumn(COLUMN_NAME);
        model.addColumn(COLUMN_LABEL);
        // The selection is read before removeAllItems clears it, so that it can be restored after
        // refilling.
        String selectedColumn = (String) comboBoxColumns.getSelectedItem();
        comboBoxColumns.removeAllItems();
        // The leading empty entry is the "add column" choice that selectedColumnChanged and the
        // add/rename handler test for.
        comboBoxColumns.addItem("");
        if (!properties.isEmpty()) {
            for (String prop : properties) {
                model.addColumn(prop);
                comboBoxColumns.addItem(prop);
            }
        }
        for (StaticOptionsAttribute.Option o : attribute.getOptions()) {
            Vector<Object> row = new Vector<>();
            row.add(o.getName());
            row.add(o.getLabel());
            for (String prop : properties) {
                // A key missing from an option yields a null cell rather than an error.
                Object value = o.getProperties().get(prop);
                row.add(value);
            }
            model.addRow(row);
        }
        tableOptions.setModel(model);
        tableOptions.revalidate();
        model.addTableModelListener(this::tableValueChanged);
        // After a rename the old name is gone from the combo, so the new name is selected instead;
        // renamedColumnName is cleared once used, so later rebuilds keep the current selection.
        if (renamedColumnName != null) {
            comboBoxColumns.setSelectedItem(renamedColumnName);
            renamedColumnName = null;
        } else {
            comboBoxColumns.setSelectedItem(selectedColumn);
        }
    }

    private void addRow(AnActionEvent e) {
        // The new option carries every current property key with a null value, in column order,
        // matching the shape that add-column maintains.
        Map<String, Object> mapProperties = new LinkedHashMap<>();
        for (String p : properties) {
            mapProperties.put(p, null);
        }
        attribute.addOption("new_option", "New Option", mapProperties);
        updateAllComponents();
    }

    private void removeRow(AnActionEvent e) {
        int selectedRow = tableOptions.getSelectedRow();
        // The selected row index is used directly as the options index, because rows are added to
        // the model in the same order as the options.
        attribute.getOptions().remove(selectedRow);
        updateAllComponents();
    }

    private void installValidators() {
        // The validator's lifetime is tied to this editor through the Disposable passed to it.
        new ComponentValidator(this)
                .withValidator(this::validateTextField)
                .installOn(textFieldColumnName);
    }

    private void selectedColumnChanged(ActionEvent actionEvent) {
        // Everything is disabled and any shown validation message is cleared first; the branches
        // below then re-enable what fits the current selection.
        moveLeftButton.setEnabled(false);
        moveRightButton.setEnabled(false);
        removeColumnButton.setEnabled(false);
        textFieldColumnName.setEnabled(false);
        ComponentValidator.getInstance(textFieldColumnName).ifPresent(v -> v.updateInfo(null));
        String selectedItem = (String) comboBoxColumns.getSelectedItem();
        selectedItem = selectedItem != null ? selectedItem : "";
        if ("".equals(selectedItem)) {
            textFieldColumnName.setText(null);
            textFieldColumnName.setEnabled(true);
            addColumnButton.setText("Add Column");
        } else {
            addColumnButton.setText("Rename Column");
            textFieldColumnName.setText(selectedItem);
            textFieldColumnName.setEnabled(true);
            addColumnButton.setEnabled(true);
            // With items ["", a, b, c] (count 4): choosing a (index 1) disables left; choosing b
            // (index 2) enables both; choosing c (index 3) disables right, since 3 is not below 3.
            int index = comboBoxColumns.getSelectedIndex();
            moveLeftButton.setEnabled(index > 1);
            moveRightButton.setEnabled(index > 0 && index < comboBoxColumns.getItemCount() - 1);
            removeColumnButton.setEnabled(true);
        }

    }

    private void tableValueChanged(TableModelEvent e) {
        int row = e.getFirstRow();
        // Structure or whole-table events report -1 for the row or column, and they are skipped by
        // the check below.
        int column = e.getColumn();
        TableModel model = (TableModel) e.getSource();
        String columnName = model.getColumnName(column);
        if (row > -1 && column > -1) {
            Object value = model.getValueAt(row, column);
            // The row index is the option index, because rows were built in option order.
            StaticOptionsAttribute.Option o = attribute.getOptions().get(row);
            if (column == 0) {
                o.setName(value.toString());
            } else if (column == 1) {
                // Name and label are stored as text, while property cells go through number
                // conversion, so numeric-looking input is kept as a BigDecimal.
                o.setLabel(value.toString());
            } else {
                o.setProperties(columnName, tryConvertToNumber(value));
            }
        }
    }

    /**
     * Only strings are converted. "3,5" becomes "3.5", which becomes BigDecimal 3.5; "1,000"
     * becomes 1.000, not one thousand. "1,2,3" becomes "1.2.3", fails to parse, and the original
     * string is returned unchanged.
     */
    private Object tryConvertToNumber(Object o) {
        if (o instanceof String) {
            try {
                //take comma into account as decimal separator
                String separatorAgnosticNumber = ((String) o).replaceAll(",", ".");
                return new BigDecimal(separatorAgnosticNumber);
            } catch (NumberFormatException e) {
                return o;
            }
        }
        return o;
    }

    /**
     * Checks run in order: an empty name, a name already among the table's columns, then the
     * shared logic-field rules. Because "name" and "label" are table columns, those two names are
     * also rejected. In rename mode, the unchanged current name counts as a duplicate.
     */
    private ValidationInfo validateTextField() {
        String columnName = textFieldColumnName.getText();
        if (StringUtil.isEmpty(columnName)) {
            return new ValidationInfo("Column name cannot be empty", textFieldColumnName);
        }
        // findColumn returns -1 when no column has this name.
        if (model.findColumn(columnName) > -1) {
            return new ValidationInfo("Column already exists", textFieldColumnName);
        }
        return ValidationUtil.validateLogicField(textFieldColumnName);
    }

    private void rebuildPropertiesInOptions() {
        // Each option's map is rebuilt in `properties` order: keys absent from the list are
        // dropped, and listed keys the option lacks are added with null values.
        attribute.getOptions().forEach(option -> {
            Map<String, Object> oldProperties = option.getProperties();
            Map<String, Object> newProperties = new LinkedHashMap<>();
            for (String property : properties) {
                newProperties.put(property, oldProperties.get(property));
            }
            option.setProperties(newProperties);
        });
    }

    private void runIfValid(JComponent field, Runnable runnable) {
        Optional<ComponentValidator> validator = ComponentValidator.getInstance(field);
        validator.ifPresent(ComponentValidator::revalidate);
        // When no validator is installed on the field, the Optional is empty and the action runs;
        // otherwise it runs only if revalidation left no error.
        if (validator.map(ComponentValidator::getValidationInfo).isEmpty()) {
            runnable.run();
        }
    }

    /**
     * All cells stay editable by the DefaultTableModel default, including "name" and "label";
     * edits reach the options through the listener added in updateAllComponents.
     */
    private static class OptionTableModel extends DefaultTableModel {
        @Override
        public void setValueAt(Object aValue, int row, int column) {
            super.setValueAt(aValue, row, column);
        }
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        // The top form row holds the column selector, the move buttons and remove; the next row
        // holds the name field and the add/rename button. The last row holds panelTable, into
        // whose north side the constructor later places the row toolbar.
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        mainPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Static Option Properties", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new FormLayout("fill:max(d;4px):noGrow,left:4dlu:noGrow,fill:154px:noGrow,left:4dlu:noGrow,fill:min(m;30px):noGrow,left:4dlu:noGrow,fill:min(d;30px):noGrow,left:4dlu:noGrow,fill:max(d;4px):grow,left:4dlu:noGrow", "center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow"));
        mainPanel.add(panel1, BorderLayout.CENTER);
        removeColumnButton = new JButton();
        removeColumnButton.setText("Remove column");
        panel1.add(removeColumnButton, new CellConstraints(9, 1, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        moveLeftButton = new JButton();
        moveLeftButton.setText("\ud83e\udc44");
        panel1.add(moveLeftButton, new CellConstraints(5, 1, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        moveRightButton = new JButton();
        moveRightButton.setText("\ud83e\udc46");
        panel1.add(moveRightButton, new CellConstraints(7, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        textFieldColumnName = new JTextField();
        panel1.add(textFieldColumnName, new CellConstraints(3, 3, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        addColumnButton = new JButton();
        addColumnButton.setText("Add column");
        panel1.add(addColumnButton, new CellConstraints(5, 3, 5, 1, CellConstraints.LEFT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        comboBoxColumns = new JComboBox<>();
        panel1.add(comboBoxColumns, new CellConstraints(3, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label1 = new JLabel();
        label1.setText("Select Column to Edit");
        panel1.add(label1, new CellConstraints(1, 1, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JLabel label2 = new JLabel();
        label2.setText("Add or Rename Column");
        panel1.add(label2, new CellConstraints(1, 3, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        panelTable = new JPanel();
        panelTable.setLayout(new BorderLayout(0, 0));
        panel1.add(panelTable, new CellConstraints(1, 5, 10, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(0, 0, 0, 0)));
        final JScrollPane scrollPane1 = new JScrollPane();
        scrollPane1.setVerticalScrollBarPolicy(22);
        panelTable.add(scrollPane1, BorderLayout.CENTER);
        tableOptions = new JTable();
        tableOptions.setFillsViewportHeight(true);
        tableOptions.setPreferredScrollableViewportSize(new Dimension(450, 160));
        scrollPane1.setViewportView(tableOptions);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel as getComponent.
        return mainPanel;
    }
}
