/*
 * A scrolling list whose data is its whole content, not a selection. setData replaces the list
 * model, and getData copies every element back out. Listeners are told when the list loses focus.
 */
package net.galsazo.logic.idea.forms.components;

import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

public class FormJBList2 extends JBScrollPane implements FormComponent {

    private JBList<Object> listComponent;
    private boolean emptyToNull = true;

    public FormJBList2() {
        // It starts with an empty model, so getData returns null before any setData.
        listComponent = new JBList(new DefaultListModel());
        setViewportView(listComponent);
        setBorder(IdeBorderFactory.createBorder());
    }

    public FormJBList2(String name) {
        this();
        setName(name);
    }

    @Override
    public void setData(Object values) {
        // Anything that is not a List empties the list.
        setData(values instanceof List ? (List) values : new ArrayList());
    }

    public void setData(List values) {
        List list = values==null ? new ArrayList<>() : values;
        // A new model is installed on each call; no previous elements are kept.
        listComponent.setModel(JBList.createDefaultListModel(list));
    }

    @Override
    public List getData() {
        // Collects all elements in model order, whether or not they are selected.
        List data = new ArrayList();
        ListModel model = listComponent.getModel();
        for (int i=0; i < model.getSize(); i++) {
            data.add(model.getElementAt(i));
        }
        // An empty list is reported as null.
        return emptyToNull && data.isEmpty() ? null : data;
    }

    @Override
    public void addDataListener(ActionListener listener) {
        listComponent.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // Fires only when focus leaves the inner list, and not when the content changes by
                // setData.
                listener.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_FIRST, null));
            }
        });
    }

    @Override
    public JBList<Object> getMainComponent() {
        // Exposes the inner JBList so that callers can work on its model and selection directly.
        return listComponent;
    }

    @Override
    public void removeDataListener(ActionListener listener) {
    }
}
