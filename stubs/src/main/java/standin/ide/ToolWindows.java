// Stand-in of the IntelliJ Platform API: the tool windows of a project. Each one plugin.xml registers gets a panel
// whose contents its ToolWindowFactory creates; the frame of standin.IdeMain shows the panels at their anchors.
package standin.ide;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.content.ContentManager;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ToolWindows extends ToolWindowManager {
    private static final Key<ToolWindows> KEY = Key.create("standin.ToolWindows");
    private final Project project;
    private final Map<String, Window> windows = new LinkedHashMap<>();

    private ToolWindows(Project project) {
        this.project = project;
        for (PluginDescriptor.Extension x : Host.plugin().extensions("toolWindow")) {
            windows.put(x.get("id"), new Window(x.get("id"), x.get("factoryClass"), x.get("anchor") == null ? "left" : x.get("anchor")));
        }
    }

    public static synchronized ToolWindows of(Project project) {
        ToolWindows t = project.getUserData(KEY);
        if (t == null) {
            t = new ToolWindows(project);
            project.putUserData(KEY, t);
        }
        return t;
    }

    @Override
    public ToolWindow getToolWindow(String id) {
        Window w = windows.get(id);
        if (w != null) w.ensureContent();
        return w;
    }

    @Override
    public String[] getToolWindowIds() { return windows.keySet().toArray(new String[0]); }

    public List<Window> all() { return new ArrayList<>(windows.values()); }

    /** A tool window: a panel showing its contents (tabs when there are several). */
    public final class Window implements ToolWindow {
        private final String id;
        private final String factoryClass;
        private final String anchor;
        private final JPanel panel = new JPanel(new BorderLayout());
        private final Contents contents = new Contents();
        private boolean created;
        private boolean visible;

        Window(String id, String factoryClass, String anchor) {
            this.id = id;
            this.factoryClass = factoryClass;
            this.anchor = anchor;
        }

        public String getAnchor() { return anchor; }

        /** Creates the contents through the factory the first time the tool window is asked for. */
        public synchronized void ensureContent() {
            if (created) return;
            created = true;
            try {
                ToolWindowFactory factory = (ToolWindowFactory) ((ProjectImpl) project).create(factoryClass);
                // Only createToolWindowContent is called here, whereas IntelliJ also calls the
                // factory's init and shouldBeAvailable.
                factory.createToolWindowContent(project, this);
            } catch (RuntimeException | LinkageError e) {
                Host.LOG.error("Cannot create the content of tool window " + id, e);
            }
        }

        @Override public String getId() { return id; }
        @Override public ContentManager getContentManager() { return contents; }
        @Override public JComponent getComponent() { return panel; }
        @Override public boolean isVisible() { return visible; }

        public void setVisibleState(boolean visible) { this.visible = visible; }

        @Override
        public void show() { show(null); }

        @Override
        public void show(Runnable runnable) {
            ensureContent();
            visible = true;
            IdeFrame frame = Host.frame();
            if (frame != null) frame.showToolWindow(this);
            if (runnable != null) runnable.run();
        }

        @Override
        public void activate(Runnable runnable) { show(runnable); }

        @Override
        public void hide(Runnable runnable) {
            visible = false;
            IdeFrame frame = Host.frame();
            if (frame != null) frame.hideToolWindow(this);
            if (runnable != null) runnable.run();
        }

        private void relayout() {
            panel.removeAll();
            List<Content> list = contents.list;
            if (list.size() == 1) {
                panel.add(list.get(0).getComponent(), BorderLayout.CENTER);
            } else if (list.size() > 1) {
                JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP);
                for (Content c : list) tabs.addTab(c.getDisplayName(), c.getComponent());
                panel.add(tabs, BorderLayout.CENTER);
            }
            panel.revalidate();
            panel.repaint();
        }

        private final class Contents implements ContentManager, ContentFactory {
            private final List<Content> list = new ArrayList<>();

            @Override
            public void addContent(Content content) {
                list.add(content);
                relayout();
            }

            @Override
            public void removeContent(Content content, boolean dispose) {
                list.remove(content);
                if (dispose) Disposer.dispose(content);
                relayout();
            }

            @Override public Content getContent(int index) { return index < list.size() ? list.get(index) : null; }
            @Override public int getContentCount() { return list.size(); }
            @Override public Content[] getContents() { return list.toArray(new Content[0]); }
            @Override public ContentFactory getFactory() { return this; }

            @Override
            public Content createContent(JComponent component, String displayName, boolean isLockable) {
                // The isLockable argument is ignored, whereas in IntelliJ it decides whether the
                // tab can be pinned.
                return new ContentImpl(component, displayName);
            }

            @Override
            public void dispose() {
                for (Content c : new ArrayList<>(list)) Disposer.dispose(c);
                list.clear();
            }
        }
    }

    static final class ContentImpl extends UserDataHolderBase implements Content {
        private final JComponent component;
        private String displayName;

        ContentImpl(JComponent component, String displayName) {
            this.component = component;
            this.displayName = displayName;
        }

        @Override public JComponent getComponent() { return component; }
        @Override public String getDisplayName() { return displayName; }
        @Override public void setDisplayName(String displayName) { this.displayName = displayName; }

        @Override
        public void dispose() {
            if (component instanceof com.intellij.openapi.Disposable) Disposer.dispose((com.intellij.openapi.Disposable) component);
        }
    }
}
