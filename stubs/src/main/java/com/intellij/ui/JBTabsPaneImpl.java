// Stand-in of the IntelliJ Platform API: com.intellij.ui.JBTabsPaneImpl, over a JTabbedPane.
package com.intellij.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class JBTabsPaneImpl implements TabbedPane {
    private final JTabbedPane tabs;

    /**
     * The project and parent are ignored, so nothing is disposed with parent, unlike the platform.
     */
    public JBTabsPaneImpl(Project project, int tabPlacement, Disposable parent) { tabs = new JTabbedPane(tabPlacement); }

    @Override public JComponent getComponent() { return tabs; }

    @Override
    public void insertTab(String title, Icon icon, JComponent component, String tip, int index) {
        tabs.insertTab(title, icon, component, tip, Math.min(index, tabs.getTabCount()));
    }

    @Override public void setSelectedIndex(int index) { tabs.setSelectedIndex(index); }
    @Override public void setEnabledAt(int index, boolean enabled) { tabs.setEnabledAt(index, enabled); }
    @Override public int getTabCount() { return tabs.getTabCount(); }
    public int getSelectedIndex() { return tabs.getSelectedIndex(); }
}
