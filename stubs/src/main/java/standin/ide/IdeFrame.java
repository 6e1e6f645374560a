// Stand-in of the IntelliJ Platform API: the frame of standin.IdeMain: the menus and main toolbar plugin.xml places
// actions in, the project view and the left tool windows, the editor tabs, the right and bottom tool windows, and a
// status bar with the running background tasks. Like the host's file watcher it looks at the project's files on the
// disk every two seconds.
package standin.ide;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.actionSystem.Shortcut;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.keymap.KeymapManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Builds a project's main window with these parts: the project view in the left tab pane, the
 * editors beside a right tab pane, a bottom tab pane below, the main toolbar on top, and a status
 * bar holding one panel per running task. Tool windows are placed by anchor through
 * addToolWindows, and shortcuts are bound through bindShortcuts. Show, hide, status and progress
 * calls are queued on the Swing event thread.
 */
public class IdeFrame extends JFrame {
    private final Project project;
    private final ProjectView projectView;
    private final JTabbedPane left = new JTabbedPane(JTabbedPane.TOP);
    private final JTabbedPane right = new JTabbedPane(JTabbedPane.TOP);
    private final JTabbedPane bottom = new JTabbedPane(JTabbedPane.TOP);
    private final JSplitPane centerAndRight;
    private final JSplitPane mainAndBottom;
    private final JLabel status = new JLabel(" ");
    private final JPanel progressPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
    private final Map<ProgressIndicator, JPanel> progress = new IdentityHashMap<>();

    public IdeFrame(Project project) {
        super("Galsazo Studio - " + project.getName() + " [" + project.getBasePath() + "]");
        this.project = project;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        projectView = new ProjectView(project);
        left.addTab("Project", projectView);

        JComponent editors = FileEditorManagerImpl.of(project).getComponent();
        centerAndRight = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, editors, right);
        centerAndRight.setResizeWeight(1.0);
        JSplitPane leftAndCenter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, centerAndRight);
        leftAndCenter.setDividerLocation(300);
        mainAndBottom = new JSplitPane(JSplitPane.VERTICAL_SPLIT, leftAndCenter, bottom);
        mainAndBottom.setResizeWeight(0.7);

        JPanel statusBar = new JPanel(new BorderLayout());
        statusBar.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        statusBar.add(status, BorderLayout.CENTER);
        statusBar.add(progressPanel, BorderLayout.EAST);

        JPanel content = new JPanel(new BorderLayout());
        ActionGroup mainToolbar = (ActionGroup) ActionManager.getInstance().getAction("MainToolBar");
        content.add(ActionManager.getInstance().createActionToolbar("MainToolbar", mainToolbar, true).getComponent(), BorderLayout.NORTH);
        content.add(mainAndBottom, BorderLayout.CENTER);
        content.add(statusBar, BorderLayout.SOUTH);
        setContentPane(content);

        JMenuBar menuBar = new JMenuBar();
        ActionGroup mainMenu = (ActionGroup) ActionManager.getInstance().getAction("MainMenu");
        for (AnAction a : ActionManagerImpl.children(mainMenu, content, "MainMenu")) {
            if (a instanceof ActionGroup) {
                menuBar.add(ActionManagerImpl.createMenu((ActionGroup) a, a.getTemplatePresentation().getText(), content, "MainMenu"));
            }
        }
        setJMenuBar(menuBar);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowDeactivated(java.awt.event.WindowEvent e) { com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().saveAllDocuments(); }

            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().saveAllDocuments();
                Host.closeProject(project);
            }

            @Override
            public void windowActivated(java.awt.event.WindowEvent e) {
                if (project instanceof ProjectImpl && ((ProjectImpl) project).getBaseDir() != null) ((ProjectImpl) project).getBaseDir().refresh(true, true);
            }
        });
        // the file watcher: what java.io or another program changed on the disk reaches the VFS listeners by itself
        new javax.swing.Timer(2000, e -> {
            if (project.isOpen() && ((ProjectImpl) project).getBaseDir() != null) ((ProjectImpl) project).getBaseDir().refresh(false, true);
        }).start();
        setSize(new Dimension(1400, 900));
        setLocationRelativeTo(null);
    }

    public Project getProject() { return project; }

    public ProjectView getProjectView() { return projectView; }

    /** Adds the project's tool windows at their anchors, creating their contents through their factories. */
    void addToolWindows() {
        for (ToolWindows.Window w : ToolWindows.of(project).all()) {
            w.ensureContent();
            tabs(w).addTab(w.getId(), w.getComponent());
            w.setVisibleState(true);
        }
        for (JTabbedPane pane : new JTabbedPane[]{right, bottom}) {
            if (pane.getTabCount() > 0) pane.setSelectedIndex(0);
        }
        right.setVisible(right.getTabCount() > 0);
        bottom.setVisible(bottom.getTabCount() > 0);
        if (right.getTabCount() > 0) centerAndRight.setDividerLocation(0.7);
    }

    private JTabbedPane tabs(ToolWindows.Window w) {
        switch (w.getAnchor()) {
            case "right": return right;
            case "bottom": return bottom;
            default: return left;
        }
    }

    void showToolWindow(ToolWindows.Window w) {
        SwingUtilities.invokeLater(() -> {
            JTabbedPane pane = tabs(w);
            int index = pane.indexOfComponent(w.getComponent());
            if (index < 0) {
                pane.addTab(w.getId(), w.getComponent());
                index = pane.indexOfComponent(w.getComponent());
            }
            pane.setVisible(true);
            pane.setSelectedIndex(index);
            if (pane == bottom && mainAndBottom.getDividerLocation() > mainAndBottom.getHeight() - 60) mainAndBottom.setDividerLocation(0.6);
            pane.revalidate();
        });
    }

    void hideToolWindow(ToolWindows.Window w) {
        SwingUtilities.invokeLater(() -> {
            JTabbedPane pane = tabs(w);
            if (pane != left && pane.getSelectedComponent() == w.getComponent()) pane.setVisible(false);
        });
    }

    /** The file the component is about: the project view's selection inside it, else the selected editor's file. */
    VirtualFile getSelectedFile(Component component) {
        if (component != null && SwingUtilities.isDescendingFrom(component, projectView)) return projectView.getSelectedFile();
        VirtualFile[] files = FileEditorManager.getInstance(project).getSelectedFiles();
        return files.length > 0 ? files[0] : projectView.getSelectedFile();
    }

    /**
     * The component is ignored: the project's selected text editor is returned whatever has focus,
     * whereas the platform resolves the editor from the component's data context.
     */
    Editor getSelectedEditor(Component component) { return FileEditorManager.getInstance(project).getSelectedTextEditor(); }

    public void setStatus(String text) { SwingUtilities.invokeLater(() -> status.setText(text == null || text.isEmpty() ? " " : text)); }

    /** Binds the keyboard shortcuts of the active keymap to the registered actions. */
    void bindShortcuts() {
        ActionManagerImpl manager = ActionManagerImpl.INSTANCE;
        for (String id : manager.getActionIds()) {
            for (Shortcut s : KeymapManager.getInstance().getActiveKeymap().getShortcuts(id)) bind(id, s);
        }
        KeymapManager.getInstance().addActiveShortcutListener((id, s) -> SwingUtilities.invokeLater(() -> bind(id, s)));
    }

    private void bind(String actionId, Shortcut shortcut) {
        if (!(shortcut instanceof KeyboardShortcut)) return;
        // Only the first keystroke is bound, so a two-stroke shortcut fires on its first key
        // alone, unlike the platform, which waits for the second key.
        KeyStroke stroke = ((KeyboardShortcut) shortcut).getFirstKeyStroke();
        JComponent root = getRootPane();
        root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, actionId);
        root.getActionMap().put(actionId, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                AnAction action = ActionManager.getInstance().getAction(actionId);
                Component focus = getFocusOwner();
                if (action != null) ActionManagerImpl.perform(action, focus != null ? focus : getContentPane(), "Keyboard", null);
            }
        });
    }

    public void showProgress(ProgressIndicator indicator, String title) {
        SwingUtilities.invokeLater(() -> {
            JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
            JLabel label = new JLabel(title);
            JProgressBar bar = new JProgressBar(0, 1000);
            bar.setPreferredSize(new Dimension(140, 14));
            JButton cancel = new JButton(IconLoader.getIcon("/actions/cancel.svg"));
            cancel.setToolTipText("Cancel");
            cancel.setBorder(BorderFactory.createEmptyBorder());
            cancel.addActionListener(e -> indicator.cancel());
            p.add(label);
            p.add(bar);
            p.add(cancel);
            javax.swing.Timer timer = new javax.swing.Timer(200, e -> {
                bar.setIndeterminate(indicator.isIndeterminate());
                bar.setValue((int) (indicator.getFraction() * 1000));
                String text = indicator.getText();
                label.setText(text == null || text.isEmpty() ? title : text);
            });
            timer.start();
            p.putClientProperty("timer", timer);
            progress.put(indicator, p);
            progressPanel.add(p);
            progressPanel.revalidate();
        });
    }

    public void hideProgress(ProgressIndicator indicator) {
        SwingUtilities.invokeLater(() -> {
            JPanel p = progress.remove(indicator);
            if (p == null) return;
            ((javax.swing.Timer) p.getClientProperty("timer")).stop();
            progressPanel.remove(p);
            progressPanel.revalidate();
            progressPanel.repaint();
        });
    }
}
