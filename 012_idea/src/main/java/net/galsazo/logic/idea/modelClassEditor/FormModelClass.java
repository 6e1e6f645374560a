/*
 * Wraps the model class definition panel as a form object. Its form components are a hidden
 * uniqueName text field and the definition panel. The panel also serves as the main component and
 * supplies the enabled state.
 */
package net.galsazo.logic.idea.modelClassEditor;

import com.intellij.openapi.module.Module;

import java.util.stream.Stream;

import javax.swing.JComponent;

import net.galsazo.logic.idea.forms.components.FormComponent;
import net.galsazo.logic.idea.forms.components.FormComponentObject;
import net.galsazo.logic.idea.forms.components.FormJBTextField;

public class FormModelClass implements FormComponentObject {
    private FormModelClassDefinition definition;
    private FormJBTextField uniqueName = new FormJBTextField("uniqueName");

    public FormModelClass(Module module) {
        // Hidden from view but still returned by getFormComponents, so it stays part of the form.
        uniqueName.setVisible(false);
        definition = new FormModelClassDefinition(module);
    }

    @Override
    public Stream<FormComponent> getFormComponents() {
        return Stream.of(uniqueName, definition);
    }

    @Override
    public String getName() {
        return "ModelClass";
    }

    /**
     * Ignores the argument, so getName always returns ModelClass.
     */
    @Override
    public void setName(String name) {
    }

    @Override
    public boolean isEnabled() {
        return definition.isEnabled();
    }

    @Override
    public JComponent getMainComponent() {
        return definition;
    }

    @Override
    public boolean fillParentLayout() {
        return true;
    }

}
