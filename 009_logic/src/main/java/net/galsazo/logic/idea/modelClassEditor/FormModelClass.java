/*
 * Binds a model class form as two components: a hidden "uniqueName" text field and the tabbed
 * "definition" editor. The definition also acts as the main component and decides whether the form
 * is enabled.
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
        // The field is hidden but still returned by getFormComponents, so its value is carried
        // through data binding without being shown.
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
}
