// Stand-in of the IntelliJ Platform API: com.intellij.ui.ToolbarDecorator: a table, list or tree in a scroll pane
// with a toolbar of add / remove / up / down buttons (as set) and extra actions. Remove, up and down are enabled
// while something is selected; up / down without own actions move the selected row of a table or list model.
package com.intellij.ui;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.util.IconLoader;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.DefaultTableModel;
import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

public abstract class ToolbarDecorator {
    private final JComponent component;
    private AnActionButtonRunnable addAction;
    private AnActionButtonRunnable removeAction;
    private AnActionButtonRunnable upAction;
    private AnActionButtonRunnable downAction;
    private boolean upDown = true;
    private String addName = "Add";
    private String removeName = "Remove";
    private final List<AnActionButton> extra = new ArrayList<>();

    private ToolbarDecorator(JComponent component) { this.component = component; }

    public static ToolbarDecorator createDecorator(JTable table) { return new ToolbarDecorator(table) { }; }

    public static <T> ToolbarDecorator createDecorator(JList<T> list) { return new ToolbarDecorator(list) { }; }

    public static ToolbarDecorator createDecorator(JTree tree) { return new ToolbarDecorator(tree) { }; }

    public ToolbarDecorator setAddAction(AnActionButtonRunnable action) { addAction = action; return this; }
    public ToolbarDecorator setRemoveAction(AnActionButtonRunnable action) { removeAction = action; return this; }
    public ToolbarDecorator setMoveUpAction(AnActionButtonRunnable action) { upAction = action; return this; }
    public ToolbarDecorator setMoveDownAction(AnActionButtonRunnable action) { downAction = action; return this; }
    public ToolbarDecorator disableUpDownActions() { upDown = false; return this; }
    public ToolbarDecorator setAddActionName(String name) { addName = name; return this; }
    public ToolbarDecorator setRemoveActionName(String name) { removeName = name; return this; }
    public ToolbarDecorator addExtraAction(AnActionButton action) { extra.add(action); return this; }

    private boolean hasSelection() {
        if (component instanceof JTable) return ((JTable) component).getSelectedRow() >= 0;
        if (component instanceof JList) return ((JList<?>) component).getSelectedIndex() >= 0;
        if (component instanceof JTree) return ((JTree) component).getSelectionPath() != null;
        return false;
    }

    private AnActionButton button(String text, Icon icon, AnActionButtonRunnable run, boolean needsSelection) {
        AnActionButton b = new AnActionButton(text, icon) {
            @Override
            public void actionPerformed(AnActionEvent e) { run.run(this); }

            @Override
            public void update(AnActionEvent e) { e.getPresentation().setEnabled(!needsSelection || hasSelection()); }
        };
        b.setContextComponent(component);
        return b;
    }

    /** Moves the selected row of a table or list model by one. */
    private void move(int delta) {
        if (component instanceof JTable && ((JTable) component).getModel() instanceof DefaultTableModel) {
            JTable t = (JTable) component;
            int row = t.getSelectedRow();
            int to = row + delta;
            if (row < 0 || to < 0 || to >= t.getRowCount()) return;
            ((DefaultTableModel) t.getModel()).moveRow(row, row, to);
            t.getSelectionModel().setSelectionInterval(to, to);
        } else if (component instanceof JList && ((JList<?>) component).getModel() instanceof DefaultListModel) {
            @SuppressWarnings("unchecked") JList<Object> l = (JList<Object>) component;
            DefaultListModel<Object> m = (DefaultListModel<Object>) l.getModel();
            int i = l.getSelectedIndex();
            int to = i + delta;
            if (i < 0 || to < 0 || to >= m.size()) return;
            Object o = m.remove(i);
            m.add(to, o);
            l.setSelectedIndex(to);
        }
    }

    public JPanel createPanel() {
        DefaultActionGroup group = new DefaultActionGroup();
        if (addAction != null) group.add(button(addName, AllIcons.General.Add, addAction, false));
        if (removeAction != null) group.add(button(removeName, AllIcons.General.Remove, removeAction, true));
        if (upDown) {
            group.add(button("Up", IconLoader.getIcon("/actions/moveUp.svg"), upAction != null ? upAction : b -> move(-1), true));
            group.add(button("Down", IconLoader.getIcon("/actions/moveDown.svg"), downAction != null ? downAction : b -> move(1), true));
        }
        for (AnActionButton b : extra) {
            b.setContextComponent(component);
            group.add(b);
        }
        ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar("ToolbarDecorator", group, true);
        toolbar.setTargetComponent(component);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(toolbar.getComponent(), BorderLayout.NORTH);
        panel.add(new JScrollPane(component), BorderLayout.CENTER);
        return panel;
    }
}
