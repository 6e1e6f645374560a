/*
 * Wraps a JBList of messages in a scroll pane that always shows its vertical scroll bar and has a
 * minimum size. A null collection is treated as empty, both in the constructor and in setModel.
 * setModel replaces the list's model with a new one built from the given items. Hosts place the
 * scroll pane returned by getComponent as a tab or as dialog content.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.ScrollPaneConstants;

public class WarningsPanel {
    private JBScrollPane scrollPane;
    private JBList jblWarnings;
    
    public WarningsPanel(Collection items) {
        jblWarnings = new JBList(items == null ? new ArrayList<>() : items);
        scrollPane = new JBScrollPane();
        scrollPane.setMinimumSize(new Dimension(400,100));
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.getViewport().add(jblWarnings);
    }
    
    public void setModel(Collection items) {
        jblWarnings.setModel(JBList.createDefaultListModel(items == null ? new ArrayList<>() : items));
    }

    protected JComponent getComponent() {
        return scrollPane;
    }
}
