/*
 * Edits a list of text items as a variable number of lines, one input line per item, inside a
 * panel. The project and partition model are handed to the line component for its own use.
 * createComponent fills the lines from the current value. getComponentValue reads them back, so it
 * needs the component to exist first. Losing focus on the panel is forwarded to action listeners.
 */
package net.galsazo.logic.idea.contextparams;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

import net.galsazo.common.api.InputType;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.idea.ui.VariableItemComponent;
import net.galsazo.logic.idea.ui.VariableItemLineComponent;

import org.jetbrains.annotations.NotNull;

public class ContextParameterMultiItem extends ContextParameterIdea<JPanel> {
    private static final Logger log = Logger.getInstance(ContextParameterMultiItem.class);
    DefaultComboBoxModel<Partition> partitionModel;
    Project project;
    private VariableItemComponent multiItemComponent;

    public ContextParameterMultiItem(@NotNull String name, @NotNull Project project,
                                     @NotNull DefaultComboBoxModel<Partition> partitionModel) {
        super(InputType.STRINGUSERENTRY, name, null, null);

        this.project = project;
        this.partitionModel = partitionModel;
        this.name = name;

        setValue(value);
    }

    @Override
    public void createComponent() {
        multiItemComponent = new VariableItemComponent(this.name, project, partitionModel);
        // A String becomes one line and a List becomes one line per element, using toString. Null
        // or an empty list shows a single empty line. A value of any other type adds no line.
        if (value != null) {
            if (value instanceof String) {
                addItem((String) value);
            } else if (value instanceof List) {
                ((List) value).stream().forEach(it -> addItem(it.toString()));
                if (((List) value).isEmpty()) { // an empty list still shows an empty line
                    multiItemComponent.addItem();
                }
            }
        } else { // Show an empty line when there is no value
            multiItemComponent.addItem();
        }
        // The panel from VariableItemComponent is the component returned to callers. The object
        // that owns the lines is kept separately for reading values.
        component = multiItemComponent.getMainPanel();
    }

    private void addItem(String itemText) {
        VariableItemLineComponent item = multiItemComponent.addItem();
        item.setText(itemText);
    }

    @Override
    public Object getComponentValue() {
        // Uses multiItemComponent, which createComponent sets, so call getComponent before this.
        return multiItemComponent.getValue();
    }

    @Override
    public void addActionListener(ActionListener listener) {
        // getComponent creates the panel if needed before the listener is attached. Focus loss is
        // reported with id 1001, ActionEvent.ACTION_PERFORMED.
        getComponent().addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                listener.actionPerformed(new ActionEvent(e.getSource(), 1001, null));
            }
        });
    }
}
