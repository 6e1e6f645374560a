/*
 * Lets the user pick one value from a fixed option list in a combo box. An optional empty first
 * entry allows picking nothing. If the config holds a labels map, each option is shown with its
 * label while the raw key is still reported as the value. The current value is preselected when it
 * matches an option.
 */
package net.galsazo.logic.idea.contextparams;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.intellij.openapi.ui.ComboBox;

import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import net.galsazo.common.api.InputType;
import net.galsazo.logic.core.model.ContextParameter;
import net.galsazo.logic.core.model.PairedItem;

import org.jetbrains.annotations.NotNull;

public class ContextParameterOption extends ContextParameterIdea<ComboBox> {

    @JsonIgnore
    boolean showEmptyLine = true;

    public ContextParameterOption(@NotNull String name, String label, Object value, @NotNull List<Object> valueOptions, boolean showEmptyLine) {
        super(InputType.OPTION, name, label, value);
        this.showEmptyLine = showEmptyLine;
        setValueOptions(valueOptions);
    }

    public ContextParameterOption(@NotNull ContextParameter parameter) {
        super(parameter);
    }

    @Override
    public void createComponent() {
        Map labels = null;
        if (parameterConfig instanceof Map) {
            labels = (Map) ((Map) parameterConfig).get("labels");
        }
        int emptyLineAdjustment = showEmptyLine ? 1 : 0; // leading empty entry allows no selection
        // For example, options [a, b] with the empty entry give the slots [null, a, b]. Null
        // options give an empty array, and then no entry is added at all.
        Object[] values = valueOptions == null ? new Object[0] : new Object[valueOptions.size() + emptyLineAdjustment];
        if (emptyLineAdjustment == 1 && values.length > 0) {
            values[0] = null;
        }
        int selectedIndex = 0;
        for (int i = emptyLineAdjustment; i < values.length; i++) {
            Object key = valueOptions.get(i - emptyLineAdjustment);
            if (labels != null) {
                // A key missing from the labels map is shown as its own toString. For example,
                // labels {a: "Alpha"} show a as "Alpha" and b as "b".
                values[i] = PairedItem.getInstance(key, labels.getOrDefault(key, key != null ? key.toString() : null));
            } else {
                values[i] = key;
            }
            // to not iterate and compare again
            if (key != null && key.equals(value)) {
                // When the value is b in the example above, selectedIndex becomes 2. Without a
                // match it stays 0, which selects the empty entry or the first option.
                selectedIndex = i;
            }
        }
        component = new ComboBox(values);
        component.setName(name);
        // Skips the selection when the model is empty, where index 0 would be out of range.
        if (component.getModel().getSize() > selectedIndex) {
            component.setSelectedIndex(selectedIndex);
        }
    }

    @Override
    public Object getComponentValue() {
        Object item = getComponent().getSelectedItem();
        // PairedItem entries are unwrapped to their key. The empty entry gives null.
        return item instanceof PairedItem ? ((PairedItem) item).getKey() : item;
    }

    @Override
    public void addActionListener(ActionListener listener) {
        getComponent().addActionListener(listener);
    }
}
