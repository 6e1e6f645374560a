/*
 * Shows a context parameter's option list as a multi-select list inside a scroll pane,
 * preselecting every option found in the current value list. When the parameter config is a Map
 * with a "labels" entry, each option is wrapped in a PairedItem of key and label.
 * getComponentValue unwraps the selection back to plain keys.
 */
package net.galsazo.logic.idea.contextparams;

import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;

import net.galsazo.logic.core.model.ContextParameter;
import net.galsazo.logic.core.model.PairedItem;

import org.jetbrains.annotations.NotNull;

public class ContextParameterOptions extends ContextParameterIdea<JScrollPane> {

    private static final int MAX_HEIGHT = 100;
    private JBList listComponent;

    public ContextParameterOptions(@NotNull ContextParameter parameter) {
        super(parameter);
    }

    @Override
    public void createComponent() {

        // Labels come only from the config's "labels" entry; an option with no label falls back to
        // its key's toString().
        Map labels = null;
        if (parameterConfig instanceof Map) {
            labels = (Map) ((Map) parameterConfig).get("labels");
        }

        Object[] values = valueOptions == null ? new Object[0] : new Object[valueOptions.size()];
        int[] selected;

        // A null value still enters this branch, giving an empty selection while the options are
        // still listed.
        if (value instanceof List || value == null) {
            ArrayList selectedList = (ArrayList) value;
            // Sized to the selected list, then trimmed after the loop to the indices actually
            // found among the options.
            selected = new int[selectedList != null ? selectedList.size() : 0];
            int usedIndex = 0;

            for (int i = 0; i < values.length; i++) {
                Object key = valueOptions.get(i);
                if (labels != null) {
                    values[i] = PairedItem.getInstance(key, labels.getOrDefault(key, key == null ? null : key.toString()));
                } else {
                    values[i] = key;
                }

                if (selectedList != null && selectedList.contains(key)) {
                    selected[usedIndex++] = i;
                }
            }
            // Example: value [a, z] with options [a, b] sizes the array to 2, finds only "a" at
            // index 0, and is trimmed to [0].
            selected = Arrays.copyOf(selected, usedIndex);
        } else {
            selected = new int[0];
        }

        listComponent = new JBList(values);
        component = new JBScrollPane(listComponent);
        component.setName(name);
        component.setBorder(IdeBorderFactory.createBorder());

        int prefHeight = component.getPreferredSize().height;
        // Width is fixed at 150 and height is the natural height capped at MAX_HEIGHT, so long
        // option lists scroll.
        component.setPreferredSize(new Dimension(150, prefHeight < MAX_HEIGHT ? prefHeight : MAX_HEIGHT));
        component.setMaximumSize(new Dimension(150, MAX_HEIGHT));

        // The selection is applied after the list is built from values, because indices refer to
        // positions in that array.
        listComponent.setSelectedIndices(selected);

    }

    @Override
    public Object getComponentValue() {
        // The result is unused; the call is made before listComponent is read.
        getComponent();
        List<?> items = listComponent.getSelectedValuesList();
        ArrayList<Object> list = new ArrayList<>();
        items.forEach(i -> {
           // Labelled entries are reduced to their key, so the returned list holds the same keys
           // that were matched against value.
           list.add((i instanceof PairedItem) ? ((PairedItem) i).getKey(): i);
        });
        return list;
    }

    /**
     * No listener is registered, so selection changes are not reported through this method.
     */
    @Override
    public void addActionListener(ActionListener listener) {
    }

}
