// Stand-in of the IntelliJ Platform API: com.intellij.ide.util.NavigationItemListCellRenderer: the item's presentation (icon, text, location).
package com.intellij.ide.util;

import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import java.awt.BorderLayout;
import java.awt.Component;

public class NavigationItemListCellRenderer extends JPanel implements ListCellRenderer<Object> {
    private final DefaultListCellRenderer label = new DefaultListCellRenderer();

    public NavigationItemListCellRenderer() { super(new BorderLayout()); }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
        JLabel l = (JLabel) label.getListCellRendererComponent(list, value, index, selected, focus);
        if (value instanceof NavigationItem) {
            ItemPresentation p = ((NavigationItem) value).getPresentation();
            if (p != null) {
                l.setIcon(p.getIcon(false));
                // Plain label text here; the platform renderer draws coloured name and location
                // fragments and adds module or library details on the right.
                l.setText(p.getPresentableText() + (p.getLocationString() != null ? "  (" + p.getLocationString() + ")" : ""));
            } else {
                l.setText(((NavigationItem) value).getName());
            }
        }
        removeAll();
        add(l, BorderLayout.CENTER);
        return this;
    }
}
