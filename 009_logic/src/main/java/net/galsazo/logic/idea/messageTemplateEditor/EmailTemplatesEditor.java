/*
 * Read-only IntelliJ file editor that shows an EmailTemplatesWindow panel instead of the opened
 * file's text. The constructor keeps the file and builds the window from the project, and the
 * window's main panel serves as both the component and the focus target. State, listeners,
 * highlighting, location and user data are constants or no-ops, so the editor never reports
 * changes. Disposing the editor disposes the window through Disposer.
 */
package net.galsazo.logic.idea.messageTemplateEditor;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EmailTemplatesEditor implements FileEditor {

	/**
	 * Fixed editor name returned by getName for every instance.
	 */
	private final static String name = "Test";

	/**
	 * Owned by this editor: created in the constructor and released in dispose.
	 */
	private final EmailTemplatesWindow emailTemplateWindow;
	/**
	 * The file this editor was opened for, handed back unchanged by getFile.
	 */
	private       VirtualFile          file;


	public EmailTemplatesEditor(@NotNull Project project, @NotNull VirtualFile file) {
		this.file = file;
		emailTemplateWindow = new EmailTemplatesWindow(project);
	}


	@Nullable
	@Override
	public VirtualFile getFile() {
		return file;
	}


	@NotNull
	@Override
	public JComponent getComponent() {
		return emailTemplateWindow.getPanelMain();
	}


	/**
	 * Delegates to {@link #getComponent()}
	 */
	@Nullable
	@Override
	public JComponent getPreferredFocusedComponent() {
		return getComponent();
	}


	@NotNull
	@Override
	public String getName() {
		return name;
	}


	@NotNull
	@Override
	public FileEditorState getState(@NotNull FileEditorStateLevel level) {
		// Returns the shared empty state, so nothing is saved or restored across reopenings, and
		// setState ignores what it receives.
		return FileEditorState.INSTANCE;
	}


	@Override
	public void setState(@NotNull FileEditorState state) {
		// DO NOTHING
	}


	@Override
	public boolean isModified() {
		// Constant false, so the IDE never sees unsaved changes in this editor.
		return false;
	}


	@Override
	public boolean isValid() {
		return true;
	}


	@Override
	public void selectNotify() {
		// DO NOTHING
	}


	@Override
	public void deselectNotify() {
		// DO NOTHING
	}


	@Override
	public void addPropertyChangeListener(@NotNull PropertyChangeListener listener) {
		// DO NOTHING
	}


	@Override
	public void removePropertyChangeListener(@NotNull PropertyChangeListener listener) {
		// DO NOTHING
	}


	@Nullable
	@Override
	public BackgroundEditorHighlighter getBackgroundHighlighter() {
		// no highlighting
		return null;
	}


	@Nullable
	@Override
	public FileEditorLocation getCurrentLocation() {
		return null;
	}


	/**
	 * Get structure view builder; none is provided.
	 */
	@Nullable
	@Override
	public StructureViewBuilder getStructureViewBuilder() {
		return null;
	}


	@Override
	public void dispose() {
		// Disposes the window together with any disposables registered under it; the window must
		// not be used after this.
		Disposer.dispose(emailTemplateWindow);
	}


	@Nullable
	@Override
	public <T> T getUserData(@NotNull Key<T> key) {
		// Nothing is stored, since putUserData discards its value, so every key yields null.
		return null;
	}


	@Override
	public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {

	}
}
