package net.galsazo.logic.idea.forms.components;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Component;
import java.awt.LayoutManager;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public abstract class FormJPanel extends JPanel implements FormComponentCollection {

    public FormJPanel() {
    }

    public FormJPanel(LayoutManager mgr) {
        super(mgr);
    }

    /**
     * Builds the form, components are situated in a GridLayout, each on a separate row, with a label column
     * @param components A list of components to be shown on the form
     */
    protected void buildForm(List<Component> components) {
        // An empty list leaves the layout and children untouched.
        if (!components.isEmpty()) {
            // If the list contains components with helper buttons, let's allocate some space for those
            boolean containHelperComponents = components.stream().anyMatch(it -> it instanceof FormDialogPopupComponent);
            // One row per component: label, component and optionally a helper column
            setLayout(new GridLayoutManager(components.size(), containHelperComponents ? 3 : 2));
            // One constraints object is reused for all rows, so every setting changed for one row
            // must be reset before the next.
            GridConstraints gridConstraints = new GridConstraints();
            gridConstraints.setAnchor(GridConstraints.ANCHOR_WEST);
            for (int i = 0; i < components.size(); i++) {
                gridConstraints.setRow(i);
                Component component = components.get(i);
                // A name is required because it becomes the row label text.
                if (component.getName() == null) {
                    throw new IllegalArgumentException("FormComponent name is required");
                }
                gridConstraints.setColumn(0);
                // If the component is not a FormObject, we want a label. Otherwise, the form is expected to
                // contain it's local label
                if (!(component instanceof FormObject)) {
                    add(getLabel(component), (GridConstraints) gridConstraints.clone());
                    gridConstraints.setColumn(1);
                } else {
                    // A FormObject carries its own label, so it spans the label and component
                    // columns instead.
                    gridConstraints.setColSpan(2);
                }
                // Add the component on the second column. The component will expand horizontally
                gridConstraints.setFill(GridConstraints.FILL_HORIZONTAL);
                add(component, (GridConstraints) gridConstraints.clone());
                // Fill is reset so the helper component keeps its preferred width.
                gridConstraints.setFill(GridConstraints.FILL_NONE);
                if (component instanceof FormDialogPopupComponent) {
                    gridConstraints.setColumn(2);
                    add(((FormDialogPopupComponent) component).getHelperComponent(), (GridConstraints) gridConstraints.clone());
                }
                // Resets the span set for a FormObject so the next row starts with a single
                // column.
                gridConstraints.setColSpan(1);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only direct FormComponent children are toggled; labels and helper components keep their
        // own state.
        getFormComponents().forEach(formComponent -> formComponent.setEnabled(enabled));
    }

    /**
     * Returns a label for a given component, based on the component name
     * @param component The component to be represented with a label
     * @return The label to be built for the given component
     */
    @NotNull
    public JLabel getLabel(@NotNull Component component) {
        return new JLabel(component.getName());
    }

    /**
     * Returns a stream of the direct child components that implement the FormComponent interface.
     * @return a stream of the child components that implement the FormComponent interface
     */
    @Override
    public Stream<FormComponent> getFormComponents() {
        return Arrays.stream(getComponents())
            .filter(component -> component instanceof FormComponent)
            .map(component -> (FormComponent) component);
    }
}
