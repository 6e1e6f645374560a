// Stand-in of the IntelliJ Platform API: the host's own menu entries for the extensions plugin.xml registers:
// settings pages, Search Everywhere and go-to contributors, framework support, run configuration types, inspections,
// live templates and error reports.
package standin.ide;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.framework.FrameworkTypeEx;
import com.intellij.framework.addSupport.FrameworkSupportInModuleConfigurable;
import com.intellij.framework.addSupport.FrameworkSupportInModuleProvider;
import com.intellij.ide.actions.searcheverywhere.SearchEverywhereContributor;
import com.intellij.ide.actions.searcheverywhere.SearchEverywhereContributorFactory;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportModel;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportModelListener;
import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.diagnostic.ErrorReportSubmitter;
import com.intellij.openapi.diagnostic.IdeaLoggingEvent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableModelsProvider;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.UserDataHolderBase;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Registers the host's menu entries with the action manager, each under a fixed id in a named menu
 * group, plus one action per project tool window in ActivateToolWindowActions; those groups must
 * already be registered as DefaultActionGroups for the casts to work. When run, an entry reads the
 * plugin.xml extensions of its kind. It then does one of three things: it shows them as read-only
 * text through showText, it offers them in a filterable chooser through choose, or it shows them
 * as settings tabs through show. Report Errors instead passes the logged errors to each error
 * handler.
 */
final class HostActions {
    private HostActions() { }

    static void register(Project project) {
        ActionManagerImpl am = ActionManagerImpl.INSTANCE;
        add(am, "Synchronize", "FileMenu", new Synchronize());
        add(am, "ShowSettings", "FileMenu", new Settings());
        add(am, "GotoSymbol", "NavigateMenu", new GotoSymbol());
        add(am, "SearchEverywhere", "NavigateMenu", new SearchEverywhere());
        add(am, "AddFrameworkSupport", "ToolsMenu", new AddFrameworkSupport());
        add(am, "RunConfigurationTypes", "ToolsMenu", new ConfigurationTypes());
        add(am, "InspectionsList", "CodeMenu", new Inspections());
        add(am, "LiveTemplatesList", "CodeMenu", new LiveTemplates());
        add(am, "ReportErrors", "HelpMenu", new ReportErrors());
        DefaultActionGroup toolWindows = (DefaultActionGroup) am.getAction("ActivateToolWindowActions");
        for (ToolWindows.Window w : ToolWindows.of(project).all()) {
            String id = "Activate" + w.getId().replace(" ", "") + "ToolWindow";
            AnAction a = new AnAction(w.getId()) {
                @Override
                public void actionPerformed(AnActionEvent e) { w.activate(null); }
            };
            am.registerAction(id, a);
            toolWindows.add(a);
        }
    }

    private static void add(ActionManagerImpl am, String id, String group, AnAction action) {
        am.registerAction(id, action);
        ((DefaultActionGroup) am.getAction(group)).add(action);
    }

    /** A dialog showing a component, with OK / Cancel. */
    private static boolean show(String title, JComponent component) {
        DialogWrapper d = new DialogWrapper(false) {
            {
                setTitle(title);
                init();
            }

            @Override
            protected JComponent createCenterPanel() { return component; }
        };
        return d.showAndGet();
    }

    /** A list of items with a filter field; double-click or OK picks one. */
    private static <T> T choose(String title, Function<String, List<T>> items, Function<T, String> text) {
        JTextField filter = new JTextField();
        DefaultListModel<T> model = new DefaultListModel<>();
        JList<T> list = new JList<>(model);
        list.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
            @Override
            @SuppressWarnings("unchecked")
            public java.awt.Component getListCellRendererComponent(JList<?> l, Object v, int i, boolean s, boolean f) {
                return super.getListCellRendererComponent(l, text.apply((T) v), i, s, f);
            }
        });
        Runnable refill = () -> {
            model.clear();
            for (T t : items.apply(filter.getText())) model.addElement(t);
            if (!model.isEmpty()) list.setSelectedIndex(0);
        };
        filter.getDocument().addDocumentListener(new DocumentListener() {
            @Override public void insertUpdate(DocumentEvent e) { refill.run(); }
            @Override public void removeUpdate(DocumentEvent e) { refill.run(); }
            @Override public void changedUpdate(DocumentEvent e) { refill.run(); }
        });
        refill.run();
        JPanel panel = new JPanel(new BorderLayout(0, 6));
        panel.add(filter, BorderLayout.NORTH);
        JScrollPane scroll = new JScrollPane(list);
        scroll.setPreferredSize(new Dimension(500, 300));
        panel.add(scroll, BorderLayout.CENTER);
        DialogWrapper[] dialog = new DialogWrapper[1];
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && dialog[0] != null) dialog[0].close(DialogWrapper.OK_EXIT_CODE);
            }
        });
        dialog[0] = new DialogWrapper(false) {
            {
                setTitle(title);
                myPreferredFocusedComponent = filter;
                init();
            }

            @Override
            protected JComponent createCenterPanel() { return panel; }
        };
        return dialog[0].showAndGet() ? list.getSelectedValue() : null;
    }

    private static void showText(String title, String text) {
        JTextArea area = new JTextArea(text, 20, 70);
        area.setEditable(false);
        show(title, new JScrollPane(area));
    }

    /** File | Synchronize: reads the project directory again and tells the listeners what changed on the disk. */
    static final class Synchronize extends AnAction {
        Synchronize() { super("Synchronize", "Reload the project's files from the disk", null); }

        @Override
        public void actionPerformed(AnActionEvent e) {
            if (e.getProject() instanceof ProjectImpl) ((ProjectImpl) e.getProject()).getBaseDir().refresh(true, true);
        }
    }

    /** File | Settings: the applicationConfigurable pages, created anew each time, one tab each; OK applies the modified ones. */
    static final class Settings extends AnAction {
        Settings() { super("Settings..."); }

        @Override
        public void actionPerformed(AnActionEvent e) {
            Map<Configurable, String> pages = new LinkedHashMap<>();
            for (PluginDescriptor.Extension x : Host.plugin().extensions("applicationConfigurable")) {
                Object o = Extensions.create(x);
                if (o instanceof Configurable) pages.put((Configurable) o, x.get("displayName") != null ? x.get("displayName") : ((Configurable) o).getDisplayName());
            }
            for (PluginDescriptor.Extension x : Host.plugin().extensions("projectConfigurable")) {
                Object o = Extensions.create(x);
                if (o instanceof Configurable) pages.put((Configurable) o, ((Configurable) o).getDisplayName());
            }
            if (pages.isEmpty()) {
                Messages.showMessageDialog((java.awt.Component) null, "No settings pages are registered.", "Settings", Messages.getInformationIcon());
                return;
            }
            JTabbedPane tabs = new JTabbedPane();
            for (Map.Entry<Configurable, String> p : pages.entrySet()) {
                JComponent c = p.getKey().createComponent();
                p.getKey().reset();
                tabs.addTab(p.getValue(), c);
            }
            if (show("Settings", tabs)) {
                for (Configurable c : pages.keySet()) {
                    try {
                        if (c.isModified()) c.apply();
                    } catch (ConfigurationException ex) {
                        Messages.showErrorDialog(ex.getMessage(), c.getDisplayName());
                    }
                }
            }
            for (Configurable c : pages.keySet()) c.disposeUIResources();
        }
    }

    /** Navigate | Symbol: the names of the gotoSymbol / gotoClass contributors; the picked one navigates. */
    static final class GotoSymbol extends AnAction {
        GotoSymbol() { super("Symbol..."); }

        @Override
        public void actionPerformed(AnActionEvent e) {
            Project project = e.getProject();
            List<ChooseByNameContributor> contributors = new ArrayList<>();
            contributors.addAll(Extensions.instances("gotoSymbolContributor", ChooseByNameContributor.class));
            contributors.addAll(Extensions.instances("gotoClassContributor", ChooseByNameContributor.class));
            Function<String, List<NavigationItem>> items = pattern -> {
                List<NavigationItem> result = new ArrayList<>();
                for (ChooseByNameContributor c : contributors) {
                    for (String name : c.getNames(project, false)) {
                        // Only names that contain the typed text, ignoring case, are offered,
                        // whereas the platform's Go to Symbol popup also matches camel-hump and
                        // fuzzy patterns such as initials.
                        if (!name.toLowerCase().contains(pattern.toLowerCase())) continue;
                        for (NavigationItem i : c.getItemsByName(name, pattern, project, false)) result.add(i);
                    }
                }
                return result;
            };
            NavigationItem item = choose("Go to Symbol", items, NavigationItem::getName);
            if (item != null) item.navigate(true);
        }
    }

    /** Navigate | Search Everywhere: the results of every registered contributor, by group. */
    static final class SearchEverywhere extends AnAction {
        SearchEverywhere() { super("Search Everywhere..."); }

        @Override
        @SuppressWarnings("unchecked")
        public void actionPerformed(AnActionEvent e) {
            List<SearchEverywhereContributor<Object>> contributors = new ArrayList<>();
            for (SearchEverywhereContributorFactory<?> f : Extensions.instances("searchEverywhereContributor", SearchEverywhereContributorFactory.class)) {
                contributors.add((SearchEverywhereContributor<Object>) f.createContributor(e));
            }
            contributors.sort((a, b) -> Integer.compare(a.getSortWeight(), b.getSortWeight()));
            Function<String, List<Object[]>> items = pattern -> {
                List<Object[]> result = new ArrayList<>();
                if (pattern.isEmpty()) return result;
                for (SearchEverywhereContributor<Object> c : contributors) {
                    for (Object o : c.search(pattern)) result.add(new Object[]{c.getGroupName(), o});
                }
                return result;
            };
            Object[] picked = choose("Search Everywhere", items, r -> r[0] + ": " + (r[1] instanceof NavigationItem ? ((NavigationItem) r[1]).getName() : r[1]));
            if (picked != null && picked[1] instanceof NavigationItem) ((NavigationItem) picked[1]).navigate(true);
        }
    }

    /** Tools | Add Framework Support: the registered framework types; the picked one adds its support to the module. */
    static final class AddFrameworkSupport extends AnAction {
        AddFrameworkSupport() { super("Add Framework Support..."); }

        @Override
        public void actionPerformed(AnActionEvent e) {
            Project project = e.getProject();
            Module module = Host.module(project);
            List<FrameworkTypeEx> types = new ArrayList<>();
            for (FrameworkTypeEx t : FrameworkTypeEx.EP_NAME.getExtensionList()) {
                if (t.createProvider().isEnabledForModuleType(ModuleType.get(module))) types.add(t);
            }
            FrameworkTypeEx type = choose("Add Framework Support", p -> types, FrameworkTypeEx::getPresentableName);
            if (type == null) return;
            FrameworkSupportInModuleProvider provider = type.createProvider();
            FrameworkSupportModel model = new SupportModel(project);
            FrameworkSupportInModuleConfigurable configurable = provider.createConfigurable(model);
            JComponent component = configurable.createComponent();
            if (show(type.getPresentableName(), component != null ? component : new JPanel())) {
                ModifiableRootModel rootModel = ModuleRootManager.getInstance(module).getModifiableModel();
                configurable.addSupport(module, rootModel, new ModifiableModelsProvider() {
                    @Override public ModifiableRootModel getModuleModifiableModel(Module m) { return rootModel; }
                    @Override public void commitModuleModifiableModel(ModifiableRootModel m) { m.commit(); }
                });
                rootModel.commit();
            }
            com.intellij.openapi.util.Disposer.dispose(configurable);
        }
    }

    private static final class SupportModel extends UserDataHolderBase implements FrameworkSupportModel {
        private final Project project;

        SupportModel(Project project) { this.project = project; }

        @Override public Project getProject() { return project; }
        /**
         * Listeners are dropped, so a framework configurable that waits for model events never
         * gets one here, unlike the platform's Add Framework Support dialog, which notifies them.
         */
        @Override public void addFrameworkListener(FrameworkSupportModelListener listener) { }
    }

    /** Tools | Run Configuration Types: the registered configuration types and their factories. */
    static final class ConfigurationTypes extends AnAction {
        ConfigurationTypes() { super("Run Configuration Types..."); }

        @Override
        public void actionPerformed(AnActionEvent e) {
            StringBuilder b = new StringBuilder();
            for (ConfigurationType t : Extensions.instances("configurationType", ConfigurationType.class)) {
                b.append(t.getDisplayName()).append(" (").append(t.getId()).append("): ").append(t.getConfigurationTypeDescription()).append('\n');
                for (ConfigurationFactory f : t.getConfigurationFactories()) {
                    b.append("    ").append(f.getName()).append(" -> ").append(f.createTemplateConfiguration(e.getProject())).append('\n');
                }
            }
            showText("Run Configuration Types", b.toString());
        }
    }

    /** Code | Inspections: the registered local inspections. */
    static final class Inspections extends AnAction {
        Inspections() { super("Inspections..."); }

        @Override
        public void actionPerformed(AnActionEvent e) {
            StringBuilder b = new StringBuilder();
            for (PluginDescriptor.Extension x : Host.plugin().extensions("localInspection")) {
                Object o = Extensions.instance(x);
                String name = x.get("displayName") != null ? x.get("displayName") : o instanceof LocalInspectionTool ? ((LocalInspectionTool) o).getDisplayName() : String.valueOf(o);
                b.append(x.get("groupName")).append(" / ").append(name).append(" [").append(x.get("language")).append("]\n");
            }
            showText("Inspections", b.toString());
        }
    }

    /** Code | Live Templates: the templates of the plug-in's template files. */
    static final class LiveTemplates extends AnAction {
        LiveTemplates() { super("Live Templates..."); }

        @Override
        public void actionPerformed(AnActionEvent e) {
            StringBuilder b = new StringBuilder();
            for (String file : Extensions.liveTemplateFiles()) {
                String path = (file.startsWith("/") ? file.substring(1) : file) + (file.endsWith(".xml") ? "" : ".xml");
                try (InputStream in = Host.classLoader().getResourceAsStream(path)) {
                    if (in == null) {
                        b.append(path).append(": not found\n");
                        continue;
                    }
                    // Templates are only listed by their name and description attributes and
                    // nothing is registered, whereas the platform loads these files into its
                    // live-template settings.
                    NodeList templates = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("template");
                    for (int i = 0; i < templates.getLength(); i++) {
                        Element t = (Element) templates.item(i);
                        b.append(t.getAttribute("name")).append(": ").append(t.getAttribute("description")).append('\n');
                    }
                } catch (Exception ex) {
                    b.append(path).append(": ").append(ex).append('\n');
                }
            }
            showText("Live Templates", b.toString());
        }
    }

    /** Help | Report Errors: the errors logged so far go to the registered error handlers. */
    static final class ReportErrors extends AnAction {
        ReportErrors() { super("Report Errors..."); }

        @Override
        public void actionPerformed(AnActionEvent e) {
            List<IdeaLoggingEvent> events = IdeaLoggingEvent.takeRecent();
            if (events.isEmpty()) {
                Messages.showMessageDialog((java.awt.Component) null, "No errors were logged.", "Report Errors", Messages.getInformationIcon());
                return;
            }
            for (ErrorReportSubmitter s : Extensions.instances("errorHandler", ErrorReportSubmitter.class)) {
                // The additional-info text is always empty here, where the platform's error dialog
                // passes the comment the user typed.
                s.submit(events.toArray(new IdeaLoggingEvent[0]), "", Host.frame(),
                        info -> Host.frame().setStatus(s.getReportActionText() + ": " + info.getStatus()));
            }
        }
    }
}
