// Stand-in of the IntelliJ Platform API: com.intellij.ui.TabbedPane.
package com.intellij.ui;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface TabbedPane {
    JComponent getComponent();

    void insertTab(String title, Icon icon, JComponent component, String tip, int index);

    void setSelectedIndex(int index);

    void setEnabledAt(int index, boolean enabled);

    int getTabCount();
}
