/*
 * A row of radio buttons, one per non-null value option, grouped so that at most one is selected.
 * The button at child index i stands for valueOptions[i]. setData and getData rely on this index
 * match, so the panel must hold only these buttons in this order.
 */
package net.galsazo.logic.idea.forms.components;

import com.intellij.ui.components.JBRadioButton;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import net.galsazo.logic.idea.model.ContextParameterIdea;

import org.jetbrains.annotations.NotNull;

public class FormJBRadio extends JPanel implements FormComponent {
    private ButtonGroup buttonGroup = new ButtonGroup();
    private List<Object> valueOptions;

    public FormJBRadio() {
        super(new FlowLayout(FlowLayout.LEFT));
    }

    public FormJBRadio(@NotNull ContextParameterIdea param) {
        this();
        setName(param.getName());
        // Labels come from a "labels" entry when the config is a Map; with labels, an option that
        // has no entry gets a button with null text.
        Map<Object, String> labels = param.getParameterConfig() instanceof Map ? (Map) ((Map) param.getParameterConfig()).get("labels") : null;
        valueOptions = param.getValueOptions();
        if (valueOptions != null) {
            // A copy is filtered, so the parameter's own list is not changed.
            valueOptions = new ArrayList<>(valueOptions);
            valueOptions.removeIf(Objects::isNull);
            for (Object valueOption : valueOptions) {
                // Null options were removed above, so each button keeps its option's index.
                String label = labels == null
                        ? valueOption.toString()
                        : labels.get(valueOption);
                JBRadioButton radio = new JBRadioButton(label);
                buttonGroup.add(radio);
                add(radio);
            }
        }
        // It is called after the buttons exist, because setData finds them through getComponent.
        setData(param.getValue());
    }


    @Override
    public void setData(Object data) {
        // Data that matches no option, null included, leaves the current selection as it was.
        checkMandatory(data);
        if (valueOptions != null) {
            for (int i = 0; i < valueOptions.size(); i++) {
                // Compares option to data; null options were dropped in the constructor.
                if (valueOptions.get(i).equals(data)) {
                    JBRadioButton btn = (JBRadioButton) getComponent(i);
                    if (!btn.isSelected()) {
                        // Selecting one button clears the others through the ButtonGroup.
                        btn.setSelected(true);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public Object getData() {
        if (valueOptions != null) {
            for (int i = 0; i < valueOptions.size(); i++) {
                JBRadioButton btn = (JBRadioButton) getComponent(i);
                if (btn.isSelected()) {
                    // Returns the option object itself, not the button label; with nothing
                    // selected the result is null.
                    return valueOptions.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public void addDataListener(ActionListener listener) {
        // Every child is cast to JBRadioButton, so adding any other child to this panel would
        // break the cast.
        for (Component radio : getComponents()) {
            JBRadioButton btn = (JBRadioButton) radio;
            btn.addActionListener(listener);
        }
    }

    @Override
    public void removeDataListener(ActionListener listener) {
        for (Component radio : getComponents()) {
            JBRadioButton btn = (JBRadioButton) radio;
            btn.removeActionListener(listener);
        }
    }
}
