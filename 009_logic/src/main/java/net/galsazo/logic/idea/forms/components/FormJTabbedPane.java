/*
 * Exposes, in tab order, each tab's component that is itself a FormComponent and skips the rest,
 * so callers can treat the tabs as one collection of form components.
 */
package net.galsazo.logic.idea.forms.components;

import java.awt.Component;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.JTabbedPane;

public class FormJTabbedPane extends JTabbedPane implements FormComponentObject {
    @Override
    public Stream<FormComponent> getFormComponents() {
        return IntStream.range(0, getTabCount())
            .mapToObj(i -> getComponentAt(i))
            .filter(component -> component instanceof FormComponent)
            .map(component -> (FormComponent) component);
    }
}
