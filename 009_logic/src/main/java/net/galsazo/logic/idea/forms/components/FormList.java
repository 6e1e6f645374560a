package net.galsazo.logic.idea.forms.components;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class FormList extends FormBase implements FormComponentList {

    public FormList() {
        this("List");
    }

    public FormList(String name) {
        super(name);
    }

    @Override
    protected void buildForm(@NotNull List<Component> components) {
        // Clears previous rows so repeated setData calls do not stack components.
        removeAll();
        if (!components.isEmpty()) {
            // Let's prepare a layout with multiple rows, one column, so the fields always go vertically
            setLayout(new GridLayoutManager(components.size(), 1));
            GridConstraints gridConstraints = new GridConstraints();
            gridConstraints.setAnchor(GridConstraints.ANCHOR_WEST);
            // All components go into the single column
            gridConstraints.setColumn(0);
            int i = 0;
            for (Component component : components) {
                // Null components are skipped without leaving a gap, so row indexes stay
                // contiguous.
                if (component != null) {
                    gridConstraints.setRow(i);
                    add(component, (GridConstraints) gridConstraints.clone());
                    i++;
                }
            }
        }
    }

    protected Component getComponentForField(@NotNull Object item) {
        return getComponentForClass(item.getClass());
    }

    @Override
    public void setData(List items) {
        checkMandatory(items);
        List<Component> components;
        if (items == null) {
            components = new ArrayList<>();
        } else {
            // Build all the fields, one component per item based on the item's class
            components = ((List<Object>) items).stream()
                .filter(item -> item != null)
                .map(item -> getComponentForField(item))
                .collect(Collectors.toList());
        }
        // Call buildForm with the list of the fields. buildForm will construct itself based on the list of fields
        buildForm(components);
        // Set the data of each componet by calling the Object setData method
        AtomicInteger i = new AtomicInteger(0);
        if (items != null) {
            // Components are paired by position with the non-null items, matching how the
            // components were built.
            List<Object> nonNullItems = ((List<Object>) items).stream()
                .filter(item -> item != null)
                .collect(Collectors.toList());
            getFormComponents().forEach(component -> component.setData(nonNullItems.get(i.getAndIncrement())));
        }
    }
}
