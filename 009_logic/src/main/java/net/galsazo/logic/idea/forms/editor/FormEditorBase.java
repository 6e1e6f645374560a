package net.galsazo.logic.idea.forms.editor;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.util.messages.MessageBusConnection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.galsazo.logic.idea.forms.components.FormObject;
import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.pckg.processing.ProcessingContextImpl;
import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.model.BaseMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FormEditorBase<F extends FormObject> implements FileEditor, ActionListener {
    public static final String NAME = "Publishing Template";
    protected JPanel mainPanel;
    protected JPanel formPanel;

    protected Project project;
    protected VirtualFile file;
    protected F form;
    protected BaseMap data;
    protected MessageBusConnection busConnection;

    public FormEditorBase() {
        $$$setupUI$$$();
    }

    public FormEditorBase(@NotNull Project project, @NotNull VirtualFile file, @NotNull F form) {
        this.project = project;
        this.file = file;
        this.form = form;

        $$$setupUI$$$();
        formPanel.add(form);

        readData();
        subscribe();
        form.addDataListener(this);
    }

    public void readData() {
        try {
            data = PfxClient.DEFAULT_OBJECT_MAPPER.readValue(Paths.get(file.getPath()).toFile(), BaseMap.class);
            form.setData(data);
        } catch (IOException e) {
            ConsoleToolWindow.getInstance(project).errorNoLog("Cannot parse " + file.toString(), e);
        }
    }

    public void saveObject() {
        if (data == null) {
            return;
        }
        try {
            BaseMap newObject = (BaseMap) data.clone();
            newObject.putAll(form.getData());
            byte[] valueBytes = new ProcessingContextImpl().objectWriter().writeValueAsBytes(newObject);
            WriteAction.run(() -> file.setBinaryContent(valueBytes, -1, -1, this));
            data = newObject;
        } catch (IOException e) {
            ConsoleToolWindow.getInstance(project).errorNoLog("Cannot save " + file.toString(), e);
        }
    }

    private void subscribe() {
        busConnection = project.getMessageBus().connect();
        busConnection.subscribe(VirtualFileManager.VFS_CHANGES,
                new BulkFileListener() {
                    @Override
                    public void after(@NotNull List<? extends VFileEvent> events) {
                        for (VFileEvent event : events) {
                            if (file.equals(event.getFile()) && !(event.getRequestor() instanceof FormEditorBase)) {
                                readData();
                            }
                        }
                    }
                });
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        saveObject();
    }

    @Override
    public @Nullable VirtualFile getFile() {
        return file;
    }

    @Override
    public @NotNull JComponent getComponent() {
        return mainPanel;
    }

    @Override
    public @Nullable JComponent getPreferredFocusedComponent() {
        return getComponent();
    }

    @Override
    @NotNull
    public String getName() {
        return form.getName();
    }

    @Override
    @NotNull
    public FileEditorState getState(@NotNull FileEditorStateLevel level) {
        return FileEditorState.INSTANCE;
    }

    @Override
    public void setState(@NotNull FileEditorState state) {
    }

    @Override
    public boolean isModified() {
        return FileDocumentManager.getInstance().isFileModified(file);
    }

    @Override
    public boolean isValid() {
        return file.isValid();
    }

    @Override
    public void selectNotify() {

    }

    @Override
    public void deselectNotify() {
    }

    @Override
    public void addPropertyChangeListener(@NotNull PropertyChangeListener listener) {
    }

    @Override
    public void removePropertyChangeListener(@NotNull PropertyChangeListener listener) {
    }

    @Override
    public @Nullable BackgroundEditorHighlighter getBackgroundHighlighter() {
        return null;
    }

    @Override
    public @Nullable FileEditorLocation getCurrentLocation() {
        return null;
    }

    @Override
    public @Nullable StructureViewBuilder getStructureViewBuilder() {
        return null;
    }

    @Override
    public void dispose() {
        busConnection.disconnect();
        form.removeDataListener(this);
    }

    @Override
    public @Nullable <T> T getUserData(@NotNull Key<T> key) {
        return null;
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        formPanel = new JPanel();
        formPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 8, 5));
        mainPanel.add(formPanel, BorderLayout.CENTER);
        formPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), null, javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return mainPanel;
    }
}
