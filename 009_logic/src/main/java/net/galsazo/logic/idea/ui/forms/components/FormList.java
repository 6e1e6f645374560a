/*
 * Shows a List as one column of inputs, one per non-null item, each chosen from the item's runtime
 * class. setData rebuilds the panel from the new list and fills the components in order. getData
 * reads them back into a new list, so null items are dropped: [a, null, b] reads back as two
 * values.
 */
package net.galsazo.logic.idea.ui.forms.components;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

public class FormList extends FormBase<List> {

    private List items = null;

    public FormList() {
        super("List");
    }

    @Override
    protected void buildForm() {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Rows are counted from the whole list, nulls included, but only non-null items take a
        // row, so trailing rows may stay empty.
        setLayout(new GridLayoutManager(items.size(), 1));

        GridConstraints gridConstraints = new GridConstraints();
        gridConstraints.setAnchor(GridConstraints.ANCHOR_WEST);

        gridConstraints.setColumn(0);

        int row = 0;
        for (Object item : items) {
            if (item == null) {
                continue;
            }
            FormComponent component = getComponentForClass(item.getClass());
            // Each row takes the list's own enabled state at build time.
            component.setEnabled(isEnabled());

            gridConstraints.setRow(row++);
            add((Component) component, gridConstraints);
        }
    }

    @Override
    public void setData(List data) {
        checkMandatory(data);

        items = data;
        // Old rows are removed first, so a rebuild does not add to the previous items' components.
        removeAll();
        buildForm();

        // row walks through data while the components are visited in build order. For [a, null,
        // b], the second component skips index 1 and gets b.
        int row = 0;
        for (FormComponent component : getFormComponents()) {
            // null items got no component in buildForm
            while (data.get(row) == null) {
                row++;
            }
            component.setData(data.get(row++));
        }
    }

    @Override
    public List getData() {
        List result = new ArrayList<>();
        for (FormComponent component : getFormComponents()) {
            result.add(component.getData());
        }
        return result;
    }

    @Override
    public JLabel getLabel(@NotNull String fieldName) {
        throw new IllegalArgumentException("FormListField.getLabel not supported");
    }

    @Override
    public FormComponent getComponentForField(@NotNull String fieldName) {
        throw new IllegalArgumentException("FormListField.getComponentForField not supported");
    }

    @Override
    protected List<FormComponent> getFormComponents() {
        // Every child is cast to FormComponent, which holds because only buildForm adds children.
        Component[] components = getComponents();
        return Arrays.stream(components)
            .map(e -> (FormComponent)e)
            .collect(Collectors.toList());
    }
}
