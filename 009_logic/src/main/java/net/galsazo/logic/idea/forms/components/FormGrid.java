/*
 * Lays out FormJPanel rows as a table, with one header row of labels above one row per panel.
 * buildForm moves each panel's children into grid cells, and it sizes the FormLayout from the
 * first panel once that panel is reached. The component list is kept for getFormComponents, so
 * that method depends on buildForm having run.
 */
package net.galsazo.logic.idea.forms.components;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Component;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public class FormGrid extends FormList {
    /**
     * Null until buildForm runs; initLayout reads its size and getFormComponents streams it.
     */
    private List<Component> components;

    public FormGrid() {
    }

    public FormGrid(String parameterName) {
        super(parameterName);
    }

    @Override
    protected void buildForm(@NotNull List<Component> components) {
        // Clears the previous grid so that rebuilding with a new list doesn't stack old cells.
        removeAll();
        this.components = components;
        if (components.isEmpty()) return;

        CellConstraints constraints = new CellConstraints();

        // Row 1 holds the header labels, so data starts at row 2.
        int row = 2;
        for (Component component : components) {
            if (component instanceof FormJPanel) {
                FormJPanel formComponent = (FormJPanel) component;
                int col = 1;
                for (Component colComponent : formComponent.getComponents()) {
                    constraints.gridX = col;
                    if (row == 2) { // first data row
                         if (col==1) { // dynamic init layout for columns count
                             // The column count comes from the first panel only. For example,
                             // three panels with four children each give four pref columns and
                             // four pref rows (header plus three).
                             initLayout(formComponent.getComponents().length);
                         }

                        if (colComponent instanceof FormComponent) {// form component, add its label to the header row
                            constraints.gridY = 1;
                            add(getLabel(colComponent), constraints);
                        }

                    }

                    // Each child sits in column col of this panel's row; adding it here moves it
                    // out of the FormJPanel.
                    constraints.gridY = row;
                    add(colComponent, constraints);

                    col++;
                }

                // The panel itself is added with the gridX left from its last child's column.
                constraints.gridY = row;
                add(component, constraints);
                row++;
            }
        }
    }

    private void initLayout(int cols) {

        // The row count covers every list entry, including ones that are not FormJPanel and get no
        // row.
        int rows = components.size()+1; // + header row

        ColumnSpec[] colSpecs = new ColumnSpec[cols];
        for (int i=0; i < cols; i++) {
            colSpecs[i] = ColumnSpec.decode("pref");
        }

        RowSpec[] rowSpecs = new RowSpec[rows];
        for (int i=0; i < rows; i++) {
            rowSpecs[i] = RowSpec.decode("pref");
        }

        setLayout(new FormLayout(colSpecs, rowSpecs));
    }

    @Override
    public Stream<FormComponent> getFormComponents() {
        // Returns only entries of the stored list that are FormComponent themselves, not the
        // children placed in the cells.
        return components.stream()
                .filter(component -> component instanceof FormComponent)
                .map(component -> (FormComponent)component);
    }
}
