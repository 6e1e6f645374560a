// Stand-in of the IntelliJ Platform API: com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl, the editor tab
// area of a project. A file opens in one tab holding the editors of every registered FileEditorProvider that accepts
// it (and the text editor unless a provider hides it); several editors of one file show as tabs at the bottom.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx;
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import standin.ide.Extensions;
import standin.ide.Host;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileEditorManagerImpl extends FileEditorManagerEx {
    private static final Key<FileEditorManagerImpl> KEY = Key.create("standin.FileEditorManager");
    private final Project project;
    private final Map<VirtualFile, Opened> opened = new LinkedHashMap<>();
    private final JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
    private VirtualFile selected;

    private static final class Opened {
        final FileEditor[] editors;
        final FileEditorProvider[] providers;
        final JPanel panel = new JPanel(new BorderLayout());
        final JPanel top = new JPanel();
        JTabbedPane editorTabs;

        Opened(FileEditor[] editors, FileEditorProvider[] providers) {
            this.editors = editors;
            this.providers = providers;
            top.setLayout(new BoxLayout(top, BoxLayout.Y_AXIS));
            panel.add(top, BorderLayout.NORTH);
            if (editors.length == 1) {
                panel.add(editors[0].getComponent(), BorderLayout.CENTER);
            } else {
                editorTabs = new JTabbedPane(JTabbedPane.BOTTOM);
                for (FileEditor e : editors) editorTabs.addTab(e.getName(), e.getComponent());
                editorTabs.addChangeListener(ev -> {
                    for (int i = 0; i < editors.length; i++) {
                        if (i == editorTabs.getSelectedIndex()) editors[i].selectNotify(); else editors[i].deselectNotify();
                    }
                });
                panel.add(editorTabs, BorderLayout.CENTER);
            }
        }

        FileEditor selectedEditor() { return editorTabs == null ? editors[0] : editors[Math.max(0, editorTabs.getSelectedIndex())]; }
    }

    private FileEditorManagerImpl(Project project) {
        this.project = project;
        tabs.addChangeListener(e -> {
            VirtualFile now = fileAt(tabs.getSelectedIndex());
            if (now == selected) return;
            Opened before = selected == null ? null : opened.get(selected);
            if (before != null) before.selectedEditor().deselectNotify();
            selected = now;
            Opened after = now == null ? null : opened.get(now);
            if (after != null) after.selectedEditor().selectNotify();
        });
    }

    public static synchronized FileEditorManagerImpl of(Project project) {
        FileEditorManagerImpl m = project.getUserData(KEY);
        if (m == null) {
            m = new FileEditorManagerImpl(project);
            project.putUserData(KEY, m);
        }
        return m;
    }

    /** The editor tab area the frame shows. */
    public JComponent getComponent() { return tabs; }

    private VirtualFile fileAt(int index) {
        if (index < 0) return null;
        java.awt.Component c = tabs.getComponentAt(index);
        for (Map.Entry<VirtualFile, Opened> e : opened.entrySet()) if (e.getValue().panel == c) return e.getKey();
        return null;
    }

    /**
     * searchForSplitter is ignored: this stub has a single tab area, while IntelliJ uses the flag
     * to look for the file in other splitters.
     */
    public Pair<FileEditor[], FileEditorProvider[]> openFileWithProviders(VirtualFile file, boolean focusEditor, boolean searchForSplitter) {
        Opened o = opened.get(file);
        if (o == null) {
            List<FileEditorProvider> before = new ArrayList<>();
            List<FileEditorProvider> after = new ArrayList<>();
            boolean hideDefault = false;
            for (FileEditorProvider p : Extensions.fileEditorProviders()) {
                try {
                    if (!p.accept(project, file)) continue;
                } catch (RuntimeException e) {
                    Host.LOG.warn("Editor provider " + p.getEditorTypeId() + " failed on " + file, e);
                    continue;
                }
                FileEditorPolicy policy = p.getPolicy();
                if (policy == FileEditorPolicy.HIDE_DEFAULT_EDITOR) hideDefault = true;
                if (policy == FileEditorPolicy.PLACE_AFTER_DEFAULT_EDITOR) after.add(p); else before.add(p);
            }
            List<FileEditorProvider> providers = new ArrayList<>(before);
            TextEditorProvider text = TextEditorProvider.getInstance();
            if (!hideDefault && text.accept(project, file)) providers.add(text);
            providers.addAll(after);
            if (providers.isEmpty()) return Pair.create(new FileEditor[0], new FileEditorProvider[0]);
            List<FileEditor> editors = new ArrayList<>();
            List<FileEditorProvider> used = new ArrayList<>();
            for (FileEditorProvider p : providers) {
                try {
                    editors.add(p.createEditor(project, file));
                    used.add(p);
                } catch (RuntimeException e) {
                    Host.LOG.error("Editor provider " + p.getEditorTypeId() + " cannot open " + file, e);
                }
            }
            if (editors.isEmpty()) return Pair.create(new FileEditor[0], new FileEditorProvider[0]);
            o = new Opened(editors.toArray(new FileEditor[0]), used.toArray(new FileEditorProvider[0]));
            opened.put(file, o);
            tabs.addTab(tabTitle(file), file.getFileType().getIcon(), o.panel, file.getPath());
        }
        tabs.setSelectedComponent(o.panel);
        selected = file;
        if (focusEditor && o.selectedEditor().getPreferredFocusedComponent() != null) {
            o.selectedEditor().getPreferredFocusedComponent().requestFocusInWindow();
        }
        return Pair.create(o.editors.clone(), o.providers.clone());
    }

    private String tabTitle(VirtualFile file) {
        for (EditorTabTitleProvider p : Extensions.instances("editorTabTitleProvider", EditorTabTitleProvider.class)) {
            try {
                String title = p.getEditorTabTitle(project, file);
                if (title != null) return title;
            } catch (RuntimeException e) {
                Host.LOG.warn("Tab title provider failed", e);
            }
        }
        return file.getName();
    }

    @Override
    public FileEditor[] openFile(VirtualFile file, boolean focusEditor) { return openFileWithProviders(file, focusEditor, false).first; }

    @Override
    public List<FileEditor> openEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
        FileEditor[] editors = openFile(descriptor.getFile(), focusEditor);
        for (FileEditor e : editors) if (e instanceof TextEditor) descriptor.navigateIn(((TextEditor) e).getEditor());
        return Arrays.asList(editors);
    }

    @Override
    public Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
        for (FileEditor e : openEditor(descriptor, focusEditor)) {
            if (e instanceof TextEditor) {
                Opened o = opened.get(descriptor.getFile());
                if (o.editorTabs != null) o.editorTabs.setSelectedComponent(e.getComponent());
                return ((TextEditor) e).getEditor();
            }
        }
        return null;
    }

    @Override
    public FileEditor[] getAllEditors() {
        List<FileEditor> all = new ArrayList<>();
        for (Opened o : opened.values()) all.addAll(Arrays.asList(o.editors));
        return all.toArray(new FileEditor[0]);
    }

    @Override
    public FileEditor[] getEditors(VirtualFile file) {
        Opened o = opened.get(file);
        return o == null ? new FileEditor[0] : o.editors.clone();
    }

    public FileEditor getSelectedEditor() {
        Opened o = selected == null ? null : opened.get(selected);
        return o == null ? null : o.selectedEditor();
    }

    @Override
    public Editor getSelectedTextEditor() {
        FileEditor e = getSelectedEditor();
        return e instanceof TextEditor ? ((TextEditor) e).getEditor() : null;
    }

    @Override
    public VirtualFile[] getSelectedFiles() { return selected == null ? new VirtualFile[0] : new VirtualFile[]{selected}; }

    @Override
    public VirtualFile[] getOpenFiles() { return opened.keySet().toArray(new VirtualFile[0]); }

    @Override
    public boolean isFileOpen(VirtualFile file) { return opened.containsKey(file); }

    @Override
    public void closeFile(VirtualFile file) { closeFile(file, true, false); }

    /**
     * moveFocus and closeAllCopies are ignored here; focus is never moved, while IntelliJ moves it
     * to the next editor when moveFocus is set.
     */
    public void closeFile(VirtualFile file, boolean moveFocus, boolean closeAllCopies) {
        Opened o = opened.remove(file);
        if (o == null) return;
        tabs.remove(o.panel);
        if (file.equals(selected)) selected = fileAt(tabs.getSelectedIndex());
        for (int i = 0; i < o.editors.length; i++) {
            try {
                o.providers[i].disposeEditor(o.editors[i]);
            } catch (RuntimeException e) {
                Host.LOG.warn("Cannot dispose editor of " + file, e);
            }
        }
    }

    @Override
    public void addTopComponent(FileEditor editor, JComponent component) {
        for (Opened o : opened.values()) {
            if (Arrays.asList(o.editors).contains(editor)) {
                o.top.add(component);
                o.top.revalidate();
            }
        }
    }
}
