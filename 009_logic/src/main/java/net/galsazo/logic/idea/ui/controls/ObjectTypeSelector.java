/*
 * Shows one tab per object type, each holding a panel built by the caller's factory, and points a
 * vertical action toolbar at the table of the tab in view. init fills objectPanels and tabs
 * together, so the tab index, the list index and the map order all match. The selection methods
 * read or set the ticked objects across the panels. The git-based ones work out the changed files
 * first and apply the ticks later on the UI thread.
 */
package net.galsazo.logic.idea.ui.controls;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.SimpleToolWindowPanel;
import com.intellij.openapi.ui.popup.Balloon;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.Change;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.idea.git.GitHelper;
import net.galsazo.logic.idea.transformation.ProcessingContextIdea;
import net.galsazo.logic.idea.transformation.objecttype.AbstractTypeDescriptorIdea;
import net.galsazo.logic.idea.ui.AbstractObjectPanel;
import net.galsazo.logic.idea.ui.AbstractObjectsToolPanel;
import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

/**
 * Tabs of object types, one object panel per type descriptor, with the toolbar of the selection actions. A tab
 * loads its objects when it is first shown.
 */
public class ObjectTypeSelector<P extends AbstractObjectPanel> implements AbstractObjectsToolPanel {

    private JPanel panelMain;
    private SimpleToolWindowPanel toolWindowPanel;
    private JTabbedPane tabbedPane;
    private ActionToolbar toolbar;

    private Module module;
    /**
     * Keyed by object type, in tab order. tabs holds the same panels by tab index.
     */
    private final Map<TypeDescriptor, P> objectPanels = new LinkedHashMap<>();
    private final List<P> tabs = new ArrayList<>();
    private Balloon balloon;

    public ObjectTypeSelector() {
        setupUI();
    }

    /**
     * Must be called once before the other methods, which read the module, the toolbar and the tab
     * list set here.
     */
    public void init(Module module, Function<TypeDescriptor, P> createPanel, DataProvider dataProvider, String toolbarActionGroupId) {
        this.module = module;
        for (AbstractTypeDescriptorIdea descriptor : AbstractTypeDescriptorIdea.ALL_DESCRIPTORS) {
            P panel = createPanel.apply(descriptor.getObjectType());
            objectPanels.put(descriptor.getObjectType(), panel);
            tabs.add(panel);
            tabbedPane.addTab(descriptor.getLabel(), descriptor.getIcon(), panel.getPanelMain());
        }

        ActionManager actionManager = ActionManager.getInstance();
        // The toolbar is vertical because horizontal is false. Its actions come from the named
        // group, which must be a DefaultActionGroup or the cast fails.
        toolbar = actionManager.createActionToolbar(getClass().getSimpleName(),
                (DefaultActionGroup) actionManager.getAction(toolbarActionGroupId), false);
        toolWindowPanel.setToolbar(toolbar.getComponent());
        DataManager.registerDataProvider(panelMain, dataProvider);

        // The listener is added before the default tab is chosen, and a negative default index
        // falls back to the first tab. Selecting the tab that is already selected fires no change
        // event, so showCurrentTab is also called directly.
        tabbedPane.addChangeListener(e -> showCurrentTab());
        tabbedPane.setSelectedIndex(Math.max(AbstractTypeDescriptorIdea.getDefaultIndex(), 0));
        showCurrentTab();
    }

    private void showCurrentTab() {
        P tab = getCurrentTab();
        if (tab != null) {
            tab.load(false);
            // the selection actions work on the table of the tab in view
            toolbar.setTargetComponent(findTable(tab.getPanelMain()));
        }
    }

    /**
     * Searches nested containers depth-first and returns the first JTable found, or null when the
     * panel holds none.
     */
    private static JTable findTable(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JTable) {
                return (JTable) component;
            }
            if (component instanceof Container) {
                JTable table = findTable((Container) component);
                if (table != null) {
                    return table;
                }
            }
        }
        return null;
    }

    @Override
    public P getCurrentTab() {
        // The tab index maps straight into tabs; -1 means no tab is selected.
        int index = tabbedPane.getSelectedIndex();
        return index < 0 ? null : tabs.get(index);
    }

    public Iterable<P> getObjectPanels() {
        return tabs;
    }

    /**
     * The selected objects of every type that has any.
     */
    public Map<TypeDescriptor, ObjectHolder[]> getSelectedObjectsMap() {
        // Types with nothing ticked are left out, so an empty map means nothing is selected.
        // Entries follow tab order.
        Map<TypeDescriptor, ObjectHolder[]> selected = new LinkedHashMap<>();
        objectPanels.forEach((type, panel) -> {
            ObjectHolder[] objects = panel.getCurrentlySelectedObjects();
            if (objects.length > 0) {
                selected.put(type, objects);
            }
        });
        return selected;
    }

    public Map<TypeDescriptor, ProcessingContextIdea> getContextMap() {
        Map<TypeDescriptor, ProcessingContextIdea> contexts = new LinkedHashMap<>();
        objectPanels.forEach((type, panel) -> contexts.put(type, panel.getProcessingContext()));
        return contexts;
    }

    /**
     * Sums the ticked objects over all panels, not only the tab in view.
     */
    public int getSelectedObjectsCount() {
        int count = 0;
        for (P panel : tabs) {
            count += panel.getCurrentlySelectedObjects().length;
        }
        return count;
    }

    /**
     * Affects only the tab in view.
     */
    public void selectAll(boolean selected) {
        P tab = getCurrentTab();
        if (tab != null) {
            tab.selectAll(selected);
        }
    }

    /**
     * Passes the flag to every panel, not just the tab in view.
     */
    public void setKeepLabelsIntact(boolean selected) {
        tabs.forEach(panel -> panel.setKeepLabelsIntact(selected));
    }

    public void setKeepUserGroups(boolean selected) {
        tabs.forEach(panel -> panel.setKeepUserGroups(selected));
    }

    public void setBalloon(Balloon balloon) {
        this.balloon = balloon;
    }

    public void selectModifiedOnDisk() {
        GitHelper gitHelper = new GitHelper(module);
        selectChangedObjects(gitHelper, gitHelper.getModifiedOnDiskChanges());
    }

    /**
     * A git error is reported in the console, and the current selection stays as it is.
     */
    public void selectObjectsInCurrentCommit() {
        try {
            GitHelper gitHelper = new GitHelper(module);
            selectChangedObjects(gitHelper, gitHelper.getRevisionChanges(gitHelper.getCurrentRevision()).getChanges());
        } catch (VcsException e) {
            ConsoleToolWindow.getInstance(module.getProject()).error("Select objects of the current commit", e);
        }
    }

    /**
     * Hides the balloon, if one was set, before selecting the objects that differ against the
     * given hash.
     */
    public void selectDiffObjectsAgainstBranch(String hash) {
        if (balloon != null) {
            balloon.hide();
        }
        try {
            GitHelper gitHelper = new GitHelper(module);
            selectChangedObjects(gitHelper, gitHelper.getDiffChanges(hash));
        } catch (VcsException e) {
            ConsoleToolWindow.getInstance(module.getProject()).error("Select objects changed against the branch", e);
        }
    }

    @Override
    public void lastCommitSelection() {
        selectObjectsInCurrentCommit();
    }

    /**
     * Ticks, in every type, the objects whose files changed and clears the rest; changed files of no object in the
     * list (e.g. deleted ones) are reported.
     */
    private void selectChangedObjects(GitHelper gitHelper, Collection<Change> changes) {
        // The changed files are grouped by type on the calling thread. The panels are updated
        // later on the UI thread through invokeLater.
        Map<TypeDescriptor, Set<Path>> changedObjects = gitHelper.getChangedObjects(changes, false);
        ApplicationManager.getApplication().invokeLater(() -> {
            List<Path> notFound = new ArrayList<>();
            for (Map.Entry<TypeDescriptor, P> entry : objectPanels.entrySet()) {
                Set<Path> paths = changedObjects.get(entry.getKey());
                P panel = entry.getValue();
                // A type with no changed files is cleared. A type with changes is loaded first and
                // then has its matching items ticked, and the paths selectItems hands back are
                // collected for the report.
                if (paths == null) {
                    panel.getModel().selectAll(false);
                } else {
                    panel.load(false);
                    notFound.addAll(panel.getModel().selectItems(paths));
                }
            }
            if (!notFound.isEmpty()) {
                ConsoleToolWindow.getInstance(module.getProject()).info("Select changed objects",
                        "Changed files of no object in the list: " + notFound);
            }
        });
    }

    private void setupUI() {
        panelMain = new JPanel(new BorderLayout(0, 0));
        toolWindowPanel = new SimpleToolWindowPanel(false);
        panelMain.add(toolWindowPanel, BorderLayout.CENTER);
        // The tab strip scrolls when the tabs do not fit. It sits inside the tool window panel
        // that init later gives the toolbar.
        tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
        toolWindowPanel.setContent(tabbedPane);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return panelMain;
    }
}
