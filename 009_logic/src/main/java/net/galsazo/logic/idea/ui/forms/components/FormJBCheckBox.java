/*
 * Checkbox input where null and false both leave the box unchecked, so getData never returns null.
 */
package net.galsazo.logic.idea.ui.forms.components;

import com.intellij.ui.components.JBCheckBox;

public class FormJBCheckBox extends JBCheckBox implements FormComponent<Boolean, Boolean> {

    @Override
    public void setData(Boolean data) {
        checkMandatory(data);

        setSelected(Boolean.TRUE.equals(data));
    }

    @Override
    public Boolean getData() {
        return isSelected();
    }
}
