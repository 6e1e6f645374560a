/*
 * Keeps the element table and the property form in step with the logic's element list. Each edit
 * (add, rename, delete, move or property change) first changes the list or the files through the
 * serializer and then calls init, which rebuilds the table from the list. The selected row fills
 * the form through showSelected. A form change comes back through propertyChanged, which swaps in
 * an edited clone by element name. formElement links the two and stays null while the form is
 * being filled.
 */
package net.galsazo.logic.idea.editor.logic;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.table.JBTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;

import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.AbstractFormulaElement;
import net.galsazo.logic.core.model.ElementCombinationType;
import net.galsazo.logic.idea.LogicSerializerIdea;
import net.galsazo.logic.idea.forms.components.FormComponentObject;
import net.galsazo.logic.idea.forms.components.FormJBTextField;
import net.galsazo.logic.idea.forms.components.FormJPanel;
import net.galsazo.logic.idea.forms.components.FormObject;
import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.logic.idea.ui.PfxInstancePanel;
import net.galsazo.logic.idea.ui.model.LogicElementsTableModel;
import net.galsazo.restapiclient.model.BaseMap;

/**
 * The Elements tab of the logic editor: the table of the logic's elements (double-click opens the element file),
 * add / rename / delete / move up / move down / create a unit test, and the properties of the selected element,
 * each change written to logic.json at once.
 */
public class LogicElementsPanel {
    static final String[] COLUMNS = {"#", "Type", "Test", "Name", "Label", "formatType", "displayOptions"};

    private JPanel mainPanel;
    private JBTable table;
    private ElementForm form;
    private FormDisplayOptions displayOptions;
    private FormElementGroups elementGroups;
    private FormUserGroups userGroups;

    private Module module;
    private VirtualFile logicFile;
    private AbstractFormula logic;
    private LogicSerializerIdea serializer;
    private LogicElementsTableModel model;
    /**
     * The element whose values the form shows. It is null while the form is being refilled or when
     * no row is selected, and propertyChanged then ignores form events.
     */
    private AbstractFormulaElement formElement;

    public LogicElementsPanel() {
        $$$setupUI$$$();
    }

    /**
     * Runs after every change and recreates the serializer each time. A test file lookup that
     * throws counts as no test, so one IOException does not stop the table from loading.
     */
    public void init(AbstractFormula logic, VirtualFile logicFile, Module module) {
        this.logic = logic;
        this.logicFile = logicFile;
        this.module = module;
        this.serializer = new LogicSerializerIdea(logic, logicFile);
        displayOptions.setFormulaNature(logic.getFormulaNature());
        elementGroups.setFormulaNature(logic.getFormulaNature());
        Map<String, Boolean> testFiles = new HashMap<>();
        List<AbstractFormulaElement> elements = logic.getElements();
        for (AbstractFormulaElement element : elements) {
            try {
                testFiles.put(element.getElementName(), serializer.getElementTestFile(module, element, false) != null);
            } catch (IOException e) {
                testFiles.put(element.getElementName(), false);
            }
        }
        // The selected index is read before the new model replaces the old one and is restored
        // only if it still fits. For example, with row 4 selected and only 4 rows left after a
        // delete, nothing is selected.
        int selected = table.getSelectedRow();
        model = new LogicElementsTableModel(COLUMNS, logic.getElements(), testFiles);
        model.filter("");
        table.setModel(model);
        if (selected >= 0 && selected < model.getRowCount()) {
            table.getSelectionModel().setSelectionInterval(selected, selected);
        }
        showSelected();
    }

    public void setPanelPfxInstance(PfxInstancePanel panelPfxInstance) {
        userGroups.init(panelPfxInstance);
    }

    /**
     * Returns null when no row is selected or before init has built a model.
     */
    AbstractFormulaElement getSelectedElement() {
        int row = table.getSelectedRow();
        return row < 0 || model == null ? null : model.getRowValue(row);
    }

    private void showSelected() {
        // Cleared first so that data events raised while the form is refilled do not reach
        // propertyChanged and write to the old element.
        formElement = null;
        AbstractFormulaElement element = getSelectedElement();
        BaseMap data = element != null ? new BaseMap(element) : null;
        if (data != null) {
            // the nested forms (alerts, label translations) take a BaseMap; logic.json gives plain maps
            data.replaceAll((key, value) -> value instanceof Map ? new BaseMap((Map<String, ?>) value) : value);
        }
        form.setData(data);
        form.setEnabled(element != null);
        formElement = element;
    }

    /**
     * Every field the form owns is removed from the clone before the form data is copied in. A
     * value the user cleared is therefore dropped rather than kept from the old element, while
     * fields the form does not show stay as they were.
     */
    private void propertyChanged(ActionEvent e) {
        AbstractFormulaElement oldElement = formElement;
        if (oldElement == null) {
            return;
        }
        AbstractFormulaElement newElement = (AbstractFormulaElement) oldElement.clone();
        for (String field : form.fieldNames()) {
            newElement.remove(field);
        }
        BaseMap data = form.getData();
        if (data != null) {
            newElement.putAll(data);
        }
        replace(oldElement, newElement);
    }

    /**
     * The new element is a function with an empty expression. It goes right after the selected
     * row, or at the end when no row is selected; with row 2 selected it lands at index 3. A write
     * failure is reported, and the view is rebuilt anyway.
     */
    void addElement(String name) {
        AbstractFormulaElement element = logic.createElement();
        element.setElementName(name);
        element.setCombinationType(ElementCombinationType.FUNCTION.name());
        element.setFormulaExpression("");
        int row = table.getSelectedRow();
        List<AbstractFormulaElement> elements = logic.getElements();
        elements.add(row < 0 ? elements.size() : row + 1, element);
        try {
            serializer.writeElementAsFile(element);
            serializer.writeLogicJsonFile();
        } catch (IOException ex) {
            error("Cannot add element " + name, ex);
        }
        init(logic, logicFile, module);
    }

    /**
     * The clone keeps every other field. The original is passed unchanged because replace finds
     * the element's index by the old name.
     */
    void renameElement(AbstractFormulaElement element, String newName) {
        AbstractFormulaElement newElement = (AbstractFormulaElement) element.clone();
        newElement.setElementName(newName);
        replace(element, newElement);
    }

    /**
     * If deleting the element fails, the test file is not removed and the error is reported. The
     * view is rebuilt either way.
     */
    void deleteElement(AbstractFormulaElement element) {
        try {
            serializer.deleteElement(element);
            serializer.removeElementTestFile(module, element);
        } catch (IOException ex) {
            error("Cannot delete element " + element.getElementName(), ex);
        }
        init(logic, logicFile, module);
    }

    /**
     * Swaps the element with its neighbour delta places away and saves logic.json. Out-of-range
     * moves do nothing: index 0 with delta -1 gives target -1 and returns without writing.
     */
    void moveElement(AbstractFormulaElement element, int delta) {
        List<AbstractFormulaElement> elements = logic.getElements();
        int index = logic.getElementIndexByName(element.getElementName());
        int target = index + delta;
        if (index < 0 || target < 0 || target >= elements.size()) {
            return;
        }
        elements.set(index, elements.get(target));
        elements.set(target, element);
        try {
            serializer.writeLogicJsonFile();
        } catch (IOException ex) {
            error("Cannot move element " + element.getElementName(), ex);
        }
        init(logic, logicFile, module);
    }

    /**
     * Reuses an existing test file and writes a new empty one only when none exists, so a second
     * click does not overwrite a test.
     */
    VirtualFile createElementTest(AbstractFormulaElement element) throws IOException {
        VirtualFile testFile = serializer.getElementTestFile(module, element, false);
        if (testFile == null) {
            testFile = serializer.writeElementTestFile(module, element, "");
        }
        return testFile;
    }

    /**
     * The index is looked up by the old element's name before saving. The serializer gets both the
     * new and the old element.
     */
    private void replace(AbstractFormulaElement oldElement, AbstractFormulaElement newElement) {
        List<AbstractFormulaElement> elements = logic.getElements();
        elements.set(logic.getElementIndexByName(oldElement.getElementName()), newElement);
        try {
            serializer.writeLogicJsonWithRenameElement(newElement, oldElement);
        } catch (IOException ex) {
            error("Cannot save element " + oldElement.getElementName(), ex);
        }
        init(logic, logicFile, module);
    }

    private void error(String msg, Exception e) {
        ConsoleToolWindow.getInstance(module.getProject()).errorNoLog(msg, e);
    }

    private void openFile(VirtualFile file) {
        if (file != null) {
            FileEditorManager.getInstance(module.getProject()).openFile(file, true);
        }
    }

    /**
     * The name is trimmed. A cancelled dialog, a blank name or a name the logic already has adds
     * nothing, and no message is shown.
     */
    private void onAdd(ActionEvent e) {
        String name = Messages.showInputDialog(module.getProject(), "Element name", "Add Element", null);
        if (name != null && !name.isBlank() && logic.getElementByName(name.trim()) == null) {
            addElement(name.trim());
        }
    }

    /**
     * Entering the current name is also ignored, because getElementByName then finds the element
     * itself.
     */
    private void onRename(ActionEvent e) {
        AbstractFormulaElement element = getSelectedElement();
        if (element != null) {
            String name = Messages.showInputDialog(module.getProject(), "New name", "Rename Element", null, element.getElementName(), null, null);
            if (name != null && !name.isBlank() && logic.getElementByName(name.trim()) == null) {
                renameElement(element, name.trim());
            }
        }
    }

    private void onDelete(ActionEvent e) {
        AbstractFormulaElement element = getSelectedElement();
        if (element != null && Messages.showYesNoDialog("Delete element " + element.getElementName() + "?",
                "Delete Element", null) == Messages.YES) {
            deleteElement(element);
        }
    }

    /**
     * The target row is computed before the move, because moveElement calls init, which restores
     * the old selected index. The selection is then moved along, so row 3 with Up becomes row 2.
     */
    private void onMove(int delta) {
        AbstractFormulaElement element = getSelectedElement();
        if (element != null) {
            int row = table.getSelectedRow() + delta;
            moveElement(element, delta);
            if (row >= 0 && row < table.getRowCount()) {
                table.getSelectionModel().setSelectionInterval(row, row);
            }
        }
    }

    private void onCreateTest(ActionEvent e) {
        AbstractFormulaElement element = getSelectedElement();
        if (element != null) {
            try {
                openFile(createElementTest(element));
            } catch (IOException ex) {
                error("Cannot create test of element " + element.getElementName(), ex);
            }
        }
    }

    /**
     * The properties of one element, each component named by the element field it edits.
     */
    private static class ElementForm extends FormJPanel implements FormComponentObject {
        ElementForm(List<Component> fields) {
            buildForm(fields);
        }

        /**
         * Gives the names of the form's direct child components, skipping unnamed ones.
         * propertyChanged removes these keys from the element before copying in the form data.
         */
        List<String> fieldNames() {
            return Arrays.stream(getComponents()).map(Component::getName).filter(n -> n != null).toList();
        }
    }

    private void $$$setupUI$$$() {
        mainPanel = new JPanel(new BorderLayout());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        String[] labels = {"Add", "Rename", "Delete", "Up", "Down", "Create test"};
        // labels and actions are parallel arrays: the button at index i runs action i, so both
        // arrays must change together.
        java.awt.event.ActionListener[] actions = {this::onAdd, this::onRename, this::onDelete, e -> onMove(-1),
                e -> onMove(1), this::onCreateTest};
        for (int i = 0; i < labels.length; i++) {
            JButton button = new JButton(labels[i]);
            button.addActionListener(actions[i]);
            buttons.add(button);
        }
        mainPanel.add(buttons, BorderLayout.NORTH);

        table = new JBTable();
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(e -> {
            // Reacts only once a selection change has settled, so the form is filled once per
            // click.
            if (!e.getValueIsAdjusting()) {
                showSelected();
            }
        });
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                AbstractFormulaElement element = getSelectedElement();
                if (e.getClickCount() == 2 && element != null) {
                    openFile(serializer.getElementFile(element));
                }
            }
        });

        displayOptions = new FormDisplayOptions();
        elementGroups = new FormElementGroups();
        userGroups = new FormUserGroups();
        // fields and names are parallel arrays: each component edits the element key at the same
        // index. The three FormAlert forms map to the critical, red and yellow alerts, in that
        // order.
        Component[] fields = {new FormJBTextField("elementLabel"), new FormFormatTypeComboBox(), displayOptions,
                new FormCombinationType(), elementGroups, new FormJBTextField("elementSuffix"), userGroups,
                new FormLabelTranslations(), new FormAlert().$$$getRootComponent$$$(), new FormAlert().$$$getRootComponent$$$(),
                new FormAlert().$$$getRootComponent$$$()};
        String[] names = {"elementLabel", "formatType", "displayOptions", "combinationType", "elementGroups",
                "elementSuffix", "userGroup", "labelTranslations", "criticalAlert", "redAlert", "yellowAlert"};
        for (int i = 0; i < fields.length; i++) {
            fields[i].setName(names[i]);
            if (fields[i] instanceof FormObject) {
                ((FormObject) fields[i]).setBorder(BorderFactory.createTitledBorder(names[i]));
            }
        }
        form = new ElementForm(Arrays.asList(fields));
        // Every data change in the form goes to propertyChanged, which saves it at once.
        form.addDataListener(this::propertyChanged);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JBScrollPane(table), new JBScrollPane(form));
        // The table gets 70% of any extra height and the properties form gets the rest.
        split.setResizeWeight(0.7);
        mainPanel.add(split, BorderLayout.CENTER);
    }

    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
