// Stand-in of the IntelliJ Platform API: com.intellij.ide.CommonActionsManager.
package com.intellij.ide;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.util.IconLoader;

import javax.swing.JComponent;

public class CommonActionsManager {
    private static final CommonActionsManager INSTANCE = new CommonActionsManager();

    public static CommonActionsManager getInstance() { return INSTANCE; }

    /**
     * The component argument is ignored here, while the platform registers the action's shortcuts
     * on it.
     */
    public AnAction createExpandAllAction(TreeExpander expander, JComponent component) {
        return new AnAction("Expand All", "Expand all", IconLoader.getIcon("/actions/expandall.svg")) {
            @Override public void actionPerformed(AnActionEvent e) { expander.expandAll(); }
            @Override public void update(AnActionEvent e) { e.getPresentation().setEnabled(expander.canExpand()); }
        };
    }

    public AnAction createCollapseAllAction(TreeExpander expander, JComponent component) {
        return new AnAction("Collapse All", "Collapse all", AllIcons.Actions.Collapseall) {
            @Override public void actionPerformed(AnActionEvent e) { expander.collapseAll(); }
            @Override public void update(AnActionEvent e) { e.getPresentation().setEnabled(expander.canCollapse()); }
        };
    }
}
