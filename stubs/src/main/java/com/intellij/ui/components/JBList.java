// Stand-in of the IntelliJ Platform API: com.intellij.ui.components.JBList.
package com.intellij.ui.components;

import com.intellij.ui.ComponentWithEmptyText;
import com.intellij.util.ui.StatusText;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import java.util.Collection;

public class JBList<E> extends JList<E> implements ComponentWithEmptyText {
    private final StatusText emptyText = new StatusText(this);

    public JBList() { super(new DefaultListModel<>()); }

    public JBList(ListModel<E> model) { super(model); }

    @SafeVarargs
    public JBList(E... items) { super(createDefaultListModel(java.util.Arrays.asList(items))); }

    public JBList(Collection<? extends E> items) { super(createDefaultListModel(items)); }

    public static <T> DefaultListModel<T> createDefaultListModel(Iterable<? extends T> items) {
        DefaultListModel<T> model = new DefaultListModel<>();
        for (T t : items) model.addElement(t);
        return model;
    }

    @Override
    public StatusText getEmptyText() { return emptyText; }
}
