// Stand-in of the IntelliJ Platform API: the action manager. It holds the actions and groups plugin.xml registers
// (with their places and keyboard shortcuts) and the platform groups they are added to, and builds toolbars, popup
// menus and menus from groups; each shown action is updated before it shows and run through a fresh event.
package standin.ide;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPopupMenu;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.actionSystem.Toggleable;
import com.intellij.openapi.keymap.KeymapManager;
import com.intellij.openapi.util.IconLoader;
import org.w3c.dom.Element;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActionManagerImpl extends ActionManager {
    public static final ActionManagerImpl INSTANCE = new ActionManagerImpl();
    private final Map<String, AnAction> actions = new LinkedHashMap<>();
    private boolean loaded;

    private ActionManagerImpl() { }

    /** The platform groups the plug-in's actions are added to; "MainMenu" is the frame's menu bar. */
    private static final String[][] PLATFORM_MENUS = {
            {"FileMenu", "File"}, {"EditMenu", "Edit"}, {"ViewMenu", "View"}, {"NavigateMenu", "Navigate"},
            {"CodeMenu", "Code"}, {"ToolsMenu", "Tools"}, {"VcsGroups", "VCS"}, {"WindowMenu", "Window"}, {"HelpMenu", "Help"}};

    private synchronized void ensureLoaded() {
        if (loaded) return;
        loaded = true;
        DefaultActionGroup mainMenu = new DefaultActionGroup();
        actions.put("MainMenu", mainMenu);
        for (String[] m : PLATFORM_MENUS) {
            DefaultActionGroup g = new DefaultActionGroup(m[1], true);
            actions.put(m[0], g);
            mainMenu.add(g);
        }
        DefaultActionGroup newGroup = new DefaultActionGroup("New", true);
        actions.put("NewGroup", newGroup);
        ((DefaultActionGroup) actions.get("FileMenu")).add(newGroup);
        DefaultActionGroup toolWindows = new DefaultActionGroup("Tool Windows", true);
        actions.put("ActivateToolWindowActions", toolWindows);
        ((DefaultActionGroup) actions.get("ViewMenu")).add(toolWindows);
        for (String popup : new String[]{"ProjectViewPopupMenu", "EditorPopupMenu", "EditorTabPopupMenu", "MainToolBar"}) {
            actions.put(popup, new DefaultActionGroup());
        }
        // Apart from $Copy and OpenInBrowser, the platform menus, popups and toolbar start empty,
        // so only the plug-in's own actions show in them, unlike the platform, where they hold its
        // built-in actions.
        actions.put("$Copy", new PlatformActions.Copy());
        actions.put("OpenInBrowser", new PlatformActions.OpenInBrowser());
        List<String[]> places = new ArrayList<>();
        for (Element e : Host.plugin().actions) {
            try {
                // A failure anywhere under a top-level element ends loading of that element, so
                // later children of the same group are left out; the platform reports the failing
                // action and goes on with its siblings.
                load(e, null, places);
            } catch (RuntimeException ex) {
                Host.LOG.error("Cannot register " + e.getAttribute("id"), ex);
            }
        }
        for (String[] p : places) addToGroup(p[0], p[1], p[2], p[3]);
    }

    private void load(Element e, DefaultActionGroup parent, List<String[]> places) {
        String tag = e.getTagName();
        if (tag.equals("separator")) {
            if (parent != null) parent.addSeparator();
            return;
        }
        if (tag.equals("reference")) {
            String ref = !e.getAttribute("ref").isEmpty() ? e.getAttribute("ref") : e.getAttribute("id");
            if (parent != null) places.add(new String[]{ref, parentId(parent), "last", ""});
            return;
        }
        if (!tag.equals("action") && !tag.equals("group")) return;
        String id = e.getAttribute("id");
        String className = e.getAttribute("class");
        if (className.isEmpty() && tag.equals("group")) className = DefaultActionGroup.class.getName();
        if (id.isEmpty()) id = className;
        AnAction action;
        try {
            Class<?> cl = Class.forName(className, true, Host.classLoader());
            java.lang.reflect.Constructor<?> c = cl.getDeclaredConstructor();
            c.setAccessible(true);
            action = (AnAction) c.newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot create action " + className + ": " + ex, ex);
        }
        Presentation p = action.getTemplatePresentation();
        // Text and description come only from these attributes; the platform also looks them up as
        // action.<id>.text and action.<id>.description in the plug-in's resource bundle.
        if (!e.getAttribute("text").isEmpty()) p.setText(e.getAttribute("text"));
        if (!e.getAttribute("description").isEmpty()) p.setDescription(e.getAttribute("description"));
        if (!e.getAttribute("icon").isEmpty()) p.setIcon(IconLoader.getIcon(e.getAttribute("icon")));
        if (action instanceof ActionGroup && "true".equals(e.getAttribute("popup"))) ((ActionGroup) action).setPopup(true);
        registerAction(id, action);
        if (parent != null) parent.add(action);
        for (Element child : PluginDescriptor.children(e)) {
            switch (child.getTagName()) {
                case "add-to-group":
                    places.add(new String[]{id, child.getAttribute("group-id"), child.getAttribute("anchor"), child.getAttribute("relative-to-action")});
                    break;
                case "keyboard-shortcut":
                    // An empty keymap attribute puts the shortcut into the default keymap, and an
                    // unreadable first keystroke drops it with no message; the platform requires
                    // the keymap attribute and reports both cases.
                    String keymap = child.getAttribute("keymap").isEmpty() ? KeymapManager.DEFAULT_IDEA_KEYMAP : child.getAttribute("keymap");
                    KeyStroke first = keyStroke(child.getAttribute("first-keystroke"));
                    KeyStroke second = child.getAttribute("second-keystroke").isEmpty() ? null : keyStroke(child.getAttribute("second-keystroke"));
                    if (first != null) KeymapManager.getInstance().getKeymap(keymap).addShortcut(id, new KeyboardShortcut(first, second));
                    break;
                default:
                    if (action instanceof DefaultActionGroup) load(child, (DefaultActionGroup) action, places);
            }
        }
    }

    private String parentId(AnAction group) { return getId(group); }

    /** plugin.xml's keystrokes ("control alt T", "meta shift ENTER") in the form KeyStroke reads. */
    static KeyStroke keyStroke(String text) {
        String s = text.trim().replaceAll("\\bcontrol\\b", "ctrl");
        String[] parts = s.split("\\s+");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            boolean last = i == parts.length - 1;
            b.append(last ? part.toUpperCase() : part.toLowerCase()).append(last ? "" : " ");
        }
        return KeyStroke.getKeyStroke(b.toString());
    }

    private void addToGroup(String actionId, String groupId, String anchor, String relativeTo) {
        AnAction action = actions.get(actionId);
        AnAction group = actions.get(groupId);
        if (group == null) {
            // A group-id that names no registered action becomes a new popup group, titled with
            // that id, at the end of the Tools menu; the platform instead reports the unknown
            // group and does not add the action.
            DefaultActionGroup created = new DefaultActionGroup(groupId, true);
            actions.put(groupId, created);
            ((DefaultActionGroup) actions.get("ToolsMenu")).add(created);
            group = created;
        }
        if (action == null || !(group instanceof DefaultActionGroup)) return;
        DefaultActionGroup g = (DefaultActionGroup) group;
        AnAction relative = relativeTo == null || relativeTo.isEmpty() ? null : actions.get(relativeTo);
        int index = relative == null ? -1 : g.indexOf(relative);
        if ("first".equals(anchor)) g.add(action, 0);
        else if ("before".equals(anchor) && index >= 0) g.add(action, index);
        else if ("after".equals(anchor) && index >= 0) g.add(action, index + 1);
        else g.add(action);
    }

    @Override
    public synchronized AnAction getAction(String id) {
        ensureLoaded();
        return actions.get(id);
    }

    @Override
    public synchronized String getId(AnAction action) {
        for (Map.Entry<String, AnAction> e : actions.entrySet()) if (e.getValue() == action) return e.getKey();
        return null;
    }

    @Override
    public synchronized void registerAction(String id, AnAction action) {
        ensureLoaded();
        // A second registration under an id silently replaces the first here; the platform reports
        // the id as already taken and keeps the first action.
        actions.put(id, action);
    }

    @Override
    public synchronized void unregisterAction(String id) { actions.remove(id); }

    public synchronized List<String> getActionIds() {
        ensureLoaded();
        return new ArrayList<>(actions.keySet());
    }

    // ---- running actions

    /** Updates the action for the component's data and runs it if it stays enabled. */
    public static void perform(AnAction action, Component component, String place, InputEvent inputEvent) {
        DataContext context = DataContexts.forComponent(component);
        Presentation presentation = action.getTemplatePresentation().clone();
        AnActionEvent event = new AnActionEvent(inputEvent, context, place, presentation);
        try {
            action.update(event);
            if (presentation.isEnabled() && presentation.isVisible()) action.actionPerformed(event);
        } catch (RuntimeException e) {
            Host.LOG.error("Action " + presentation.getText() + " failed", e);
        }
    }

    static Presentation updated(AnAction action, Component component, String place) {
        Presentation presentation = action.getTemplatePresentation().clone();
        try {
            action.update(new AnActionEvent(null, DataContexts.forComponent(component), place, presentation));
        } catch (RuntimeException e) {
            Host.LOG.warn("Update of " + presentation.getText() + " failed", e);
        }
        return presentation;
    }

    static List<AnAction> children(ActionGroup group, Component component, String place) {
        AnActionEvent event = new AnActionEvent(null, DataContexts.forComponent(component), place, group.getTemplatePresentation().clone());
        List<AnAction> result = new ArrayList<>();
        for (AnAction a : group.getChildren(event)) if (a != null) result.add(a);
        return result;
    }

    // ---- menus

    /** Fills a menu (or popup menu) with the group's actions, updated for the component's data. */
    static void fill(JComponent menu, ActionGroup group, Component context, String place) {
        boolean lastSeparator = true;
        for (AnAction a : children(group, context, place)) {
            if (a instanceof Separator) {
                // Leading and repeated separators are dropped, but a separator after the last
                // shown item stays, whereas platform menus drop trailing separators as well.
                if (!lastSeparator) menu.add(new JPopupMenu.Separator());
                lastSeparator = true;
                continue;
            }
            Presentation p = updated(a, context, place);
            if (!p.isVisible()) continue;
            if (a instanceof ActionGroup && !((ActionGroup) a).isPopup()) {
                fill(menu, (ActionGroup) a, context, place);
                continue;
            }
            if (a instanceof ActionGroup) {
                JMenu sub = createMenu((ActionGroup) a, p.getText(), context, place);
                sub.setEnabled(p.isEnabled());
                menu.add(sub);
            } else {
                JMenuItem item = a instanceof Toggleable ? new JCheckBoxMenuItem(p.getText(), Toggleable.isSelected(p)) : new JMenuItem(p.getText());
                item.setIcon(p.getIcon());
                item.setToolTipText(p.getDescription());
                item.setEnabled(p.isEnabled());
                String id = INSTANCE.getId(a);
                if (id != null) {
                    for (com.intellij.openapi.actionSystem.Shortcut s : KeymapManager.getInstance().getActiveKeymap().getShortcuts(id)) {
                        // When an action has several keyboard shortcuts, each one overwrites the
                        // accelerator, so the last one's first keystroke is shown; platform menus
                        // show the first shortcut.
                        if (s instanceof KeyboardShortcut) item.setAccelerator(((KeyboardShortcut) s).getFirstKeyStroke());
                    }
                }
                item.addActionListener(ev -> perform(a, context, place, null));
                menu.add(item);
            }
            lastSeparator = false;
        }
    }

    /** A menu whose items are built from the group each time it opens. */
    public static JMenu createMenu(ActionGroup group, String text, Component context, String place) {
        JMenu menu = new JMenu(text);
        menu.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                menu.removeAll();
                fill(menu.getPopupMenu(), group, context, place);
            }

            @Override public void menuDeselected(MenuEvent e) { }
            @Override public void menuCanceled(MenuEvent e) { }
        });
        return menu;
    }

    public static JPopupMenu createPopup(ActionGroup group, Component context, String place) {
        JPopupMenu popup = new JPopupMenu();
        popup.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                popup.removeAll();
                fill(popup, group, context == null ? popup.getInvoker() : context, place);
            }

            @Override public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { }
            @Override public void popupMenuCanceled(PopupMenuEvent e) { }
        });
        return popup;
    }

    @Override
    public ActionPopupMenu createActionPopupMenu(String place, ActionGroup group) {
        JPopupMenu popup = createPopup(group, null, place);
        return () -> popup;
    }

    @Override
    public ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal) {
        return new Toolbar(place, group, horizontal);
    }

    /** A toolbar of buttons for the group's actions; while shown it updates them twice a second. */
    static final class Toolbar extends JPanel implements ActionToolbar {
        private final String place;
        private final ActionGroup group;
        private JComponent target;
        private final Timer timer = new Timer(500, e -> updateActionsImmediately());
        private final Map<AnAction, AbstractButton> buttons = new LinkedHashMap<>();
        private List<AnAction> shown = new ArrayList<>();

        Toolbar(String place, ActionGroup group, boolean horizontal) {
            this.place = place;
            this.group = group;
            setOrientation(horizontal ? HORIZONTAL_ORIENTATION : VERTICAL_ORIENTATION);
            setOpaque(false);
            updateActionsImmediately();
        }

        @Override
        public JComponent getComponent() { return this; }

        @Override
        public void setTargetComponent(JComponent component) { target = component; }

        @Override
        public void setOrientation(int orientation) {
            if (orientation == HORIZONTAL_ORIENTATION) setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
            else setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            revalidate();
        }

        private Component context() { return target != null ? target : this; }

        private void flatten(ActionGroup g, List<AnAction> into) {
            for (AnAction a : children(g, context(), place)) {
                if (a instanceof ActionGroup && !((ActionGroup) a).isPopup()) flatten((ActionGroup) a, into);
                else into.add(a);
            }
        }

        @Override
        public void updateActionsImmediately() {
            List<AnAction> current = new ArrayList<>();
            flatten(group, current);
            if (!current.equals(shown)) rebuild(current);
            for (Map.Entry<AnAction, AbstractButton> e : buttons.entrySet()) {
                Presentation p = updated(e.getKey(), context(), place);
                AbstractButton b = e.getValue();
                b.setVisible(p.isVisible());
                b.setEnabled(p.isEnabled());
                if (p.getIcon() != null) b.setIcon(p.getIcon());
                if (p.getIcon() == null || e.getKey().displayTextInToolbar()) b.setText(p.getText());
                b.setToolTipText(p.getDescription() != null ? p.getDescription() : p.getText());
                if (b instanceof JToggleButton) b.setSelected(Toggleable.isSelected(p));
            }
        }

        private void rebuild(List<AnAction> current) {
            removeAll();
            buttons.clear();
            shown = current;
            boolean horizontal = getLayout() instanceof FlowLayout;
            for (AnAction a : current) {
                if (a instanceof Separator) {
                    JSeparator s = new JSeparator(horizontal ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL);
                    s.setPreferredSize(horizontal ? new Dimension(3, 18) : new Dimension(18, 3));
                    add(s);
                    continue;
                }
                AbstractButton b = a instanceof Toggleable ? new JToggleButton() : new JButton();
                b.setFocusable(false);
                b.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
                b.setContentAreaFilled(false);
                if (a instanceof ActionGroup) {
                    b.addActionListener(ev -> createPopup((ActionGroup) a, context(), place).show(b, 0, b.getHeight()));
                } else {
                    b.addActionListener(ev -> {
                        // the click (or key) that pressed the button, as the platform passes it
                        AWTEvent click = EventQueue.getCurrentEvent();
                        perform(a, context(), place, click instanceof InputEvent ? (InputEvent) click : null);
                        updateActionsImmediately();
                    });
                }
                buttons.put(a, b);
                add(b);
            }
            revalidate();
            repaint();
        }

        @Override
        public void addNotify() {
            super.addNotify();
            timer.start();
        }

        @Override
        public void removeNotify() {
            timer.stop();
            super.removeNotify();
        }
    }
}
