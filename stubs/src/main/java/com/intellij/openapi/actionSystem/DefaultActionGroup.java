// Stand-in of the IntelliJ Platform API: com.intellij.openapi.actionSystem.DefaultActionGroup, a group holding a list of actions.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;

public class DefaultActionGroup extends ActionGroup {
    private final List<AnAction> children = new ArrayList<>();

    public DefaultActionGroup() { }

    public DefaultActionGroup(AnAction... actions) {
        for (AnAction a : actions) children.add(a);
    }

    public DefaultActionGroup(String name, boolean popup) { super(name, popup); }

    public synchronized void add(AnAction action) { children.add(action); }

    public synchronized void add(AnAction action, int index) { children.add(Math.max(0, Math.min(index, children.size())), action); }

    /**
     * The platform returns an ActionInGroup here; this stub returns the group itself.
     */
    public ActionGroup addAction(AnAction action) {
        add(action);
        return this;
    }

    public void addSeparator() { add(Separator.getInstance()); }

    public synchronized void remove(AnAction action) { children.remove(action); }

    public synchronized void removeAll() { children.clear(); }

    public synchronized int getChildrenCount() { return children.size(); }

    public synchronized int indexOf(AnAction action) { return children.indexOf(action); }

    public synchronized AnAction[] getChildActionsOrStubs() { return children.toArray(EMPTY_ARRAY); }

    @Override
    public synchronized AnAction[] getChildren(AnActionEvent e) { return children.toArray(EMPTY_ARRAY); }
}
