// Stand-in of the IntelliJ Platform API: the project view: the project's files as a tree of project-view nodes, each
// level passed through the registered tree structure providers. Double-click opens a file through the registered
// editor providers; the right button shows the "ProjectViewPopupMenu" group. It follows the VFS changes.
package standin.ide;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.BasePsiNode;
import com.intellij.ide.projectView.impl.nodes.PsiDirectoryNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProjectView extends JScrollPane implements DataProvider {
    private final Project project;
    private final JTree tree = new JTree();
    private final List<TreeStructureProvider> providers = new ArrayList<>();

    public ProjectView(Project project) {
        this.project = project;
        for (PluginDescriptor.Extension x : Host.plugin().extensions("treeStructureProvider")) {
            try {
                Object p = ((ProjectImpl) project).create(Extensions.implementation(x));
                if (p instanceof TreeStructureProvider) providers.add((TreeStructureProvider) p);
            } catch (RuntimeException e) {
                Host.LOG.error("Cannot create tree structure provider " + Extensions.implementation(x), e);
            }
        }
        tree.setRootVisible(true);
        tree.setShowsRootHandles(true);
        ToolTipManager.sharedInstance().registerComponent(tree);
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean focus) {
                JLabel label = (JLabel) super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, focus);
                Object o = ((DefaultMutableTreeNode) value).getUserObject();
                if (o instanceof AbstractTreeNode) {
                    PresentationData p = ((AbstractTreeNode<?>) o).getPresentation();
                    label.setText(p.getPresentableText());
                    if (p.getIcon(false) != null) label.setIcon(p.getIcon(false));
                    label.setToolTipText(p.getTooltip());
                }
                return label;
            }
        });
        tree.addTreeWillExpandListener(new TreeWillExpandListener() {
            @Override
            public void treeWillExpand(TreeExpansionEvent event) { load((DefaultMutableTreeNode) event.getPath().getLastPathComponent()); }

            @Override
            public void treeWillCollapse(TreeExpansionEvent event) { }
        });
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                    VirtualFile file = getSelectedFile();
                    if (file != null && !file.isDirectory()) FileEditorManager.getInstance(project).openFile(file, true);
                }
            }

            @Override public void mousePressed(MouseEvent e) { popup(e); }
            @Override public void mouseReleased(MouseEvent e) { popup(e); }
        });
        setViewportView(tree);
        rebuild();
        ((ProjectImpl) project).getMessageBus().connect().subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {
            @Override
            public void after(List<? extends VFileEvent> events) { scheduleRefresh(); }
        });
    }

    private void popup(MouseEvent e) {
        if (!e.isPopupTrigger()) return;
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path != null) tree.setSelectionPath(path);
        ActionGroup group = (ActionGroup) ActionManager.getInstance().getAction("ProjectViewPopupMenu");
        ActionManagerImpl.createPopup(group, tree, "ProjectViewPopup").show(tree, e.getX(), e.getY());
    }

    public JTree getTree() { return tree; }

    private void rebuild() {
        VirtualFile base = ((ProjectImpl) project).getBaseDir();
        PsiDirectory dir = base == null ? null : PsiManager.getInstance(project).findDirectory(base);
        loadedNodes.clear();
        // The root here is the node of the base directory, or only the project name when there is
        // none, whereas IntelliJ's Project pane puts a project node above the modules' content.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(dir == null ? project.getName() : new PsiDirectoryNode(project, dir, ViewSettings.DEFAULT));
        tree.setModel(new DefaultTreeModel(root));
        load(root);
        tree.expandRow(0);
    }

    private final java.util.concurrent.atomic.AtomicBoolean refreshPending = new java.util.concurrent.atomic.AtomicBoolean();

    /** One refresh for a burst of file changes. */
    private void scheduleRefresh() {
        if (refreshPending.compareAndSet(false, true)) {
            SwingUtilities.invokeLater(() -> {
                refreshPending.set(false);
                refresh();
            });
        }
    }

    /** Rebuilds the tree after file changes, keeping the folders that were open open. */
    public void refresh() {
        Set<String> expanded = new HashSet<>();
        Enumeration<TreePath> open = tree.getExpandedDescendants(new TreePath(tree.getModel().getRoot()));
        if (open != null) while (open.hasMoreElements()) expanded.add(key(open.nextElement()));
        rebuild();
        for (int row = 0; row < tree.getRowCount(); row++) {
            if (expanded.contains(key(tree.getPathForRow(row)))) tree.expandRow(row);
        }
    }

    private static String key(TreePath path) {
        StringBuilder b = new StringBuilder();
        for (Object o : path.getPath()) b.append('/').append(((DefaultMutableTreeNode) o).getUserObject());
        return b.toString();
    }

    private void load(DefaultMutableTreeNode node) {
        if (Boolean.TRUE.equals(loaded(node))) return;
        node.removeAllChildren();
        Object o = node.getUserObject();
        if (o instanceof AbstractTreeNode) {
            AbstractTreeNode<?> parent = (AbstractTreeNode<?>) o;
            for (AbstractTreeNode<?> child : children(parent)) {
                DefaultMutableTreeNode n = new DefaultMutableTreeNode(child);
                if (!isLeaf(child)) n.add(new DefaultMutableTreeNode("…"));
                node.add(n);
            }
        }
        node.setAllowsChildren(true);
        markLoaded(node);
        ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(node);
    }

    private final Set<DefaultMutableTreeNode> loadedNodes = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    private Boolean loaded(DefaultMutableTreeNode n) { return loadedNodes.contains(n); }

    private void markLoaded(DefaultMutableTreeNode n) { loadedNodes.add(n); }

    private static boolean isLeaf(AbstractTreeNode<?> node) {
        if (node instanceof BasePsiNode) {
            VirtualFile f = ((BasePsiNode<?>) node).getVirtualFile();
            return f != null && !f.isDirectory();
        }
        return false;
    }

    /** The node's children, passed through every tree structure provider, then in the view's order. */
    private List<AbstractTreeNode<?>> children(AbstractTreeNode<?> parent) {
        Collection<AbstractTreeNode<?>> children = new ArrayList<>(parent.getChildren());
        for (AbstractTreeNode<?> c : children) c.setParent(parent);
        for (TreeStructureProvider p : providers) {
            try {
                // Every provider gets the fixed ViewSettings.DEFAULT, whereas IntelliJ passes the
                // settings of the pane being shown.
                children = p.modify(parent, children, ViewSettings.DEFAULT);
            } catch (RuntimeException e) {
                Host.LOG.error("Tree structure provider failed on " + parent, e);
            }
        }
        List<AbstractTreeNode<?>> result = new ArrayList<>(children);
        for (AbstractTreeNode<?> c : result) c.setParent(parent);
        result.sort((a, b) -> {
            int w = Integer.compare(a.getWeight(), b.getWeight());
            if (w != 0) return w;
            int t = compareKeys(a.getTypeSortKey(), b.getTypeSortKey());
            if (t != 0) return t;
            int s = compareKeys(a.getSortKey(), b.getSortKey());
            if (s != 0) return s;
            return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
        });
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareKeys(Comparable a, Comparable b) {
        if (a == null || b == null || a.getClass() != b.getClass()) return 0;
        return a.compareTo(b);
    }

    public VirtualFile getSelectedFile() {
        TreePath path = tree.getSelectionPath();
        if (path == null) return null;
        Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        return o instanceof BasePsiNode ? ((BasePsiNode<?>) o).getVirtualFile() : null;
    }

    @Override
    public Object getData(String dataId) {
        if (CommonDataKeys.VIRTUAL_FILE.is(dataId)) return getSelectedFile();
        // At most one file comes back, because the file is taken from the single selection path,
        // whereas IntelliJ's project view gives every selected file.
        if (CommonDataKeys.VIRTUAL_FILE_ARRAY.is(dataId)) {
            VirtualFile f = getSelectedFile();
            return f == null ? null : new VirtualFile[]{f};
        }
        if (CommonDataKeys.PSI_FILE.is(dataId)) {
            VirtualFile f = getSelectedFile();
            return f == null || f.isDirectory() ? null : PsiManager.getInstance(project).findFile(f);
        }
        // Only the selected file, its array and its PsiFile are answered here, whereas IntelliJ's
        // project view also answers other keys, such as the selected PSI element.
        return null;
    }
}
