// Stand-in of the IntelliJ Platform API: com.intellij.ui.EditorTextField, a one-line (or multi-line) text field over
// a Document.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;
import java.awt.BorderLayout;
import java.awt.event.FocusListener;

public class EditorTextField extends JPanel implements DataProvider, TextAccessor {
    private final Project project;
    private final Document document;
    protected final JTextComponent textComponent;

    public EditorTextField() { this("", null, null); }

    public EditorTextField(String text) { this(text, null, null); }

    public EditorTextField(String text, Project project, FileType fileType) { this(new DocumentImpl(text), project, fileType, false, true); }

    /**
     * The file type is ignored here, so there is no highlighting or language support, which the
     * platform derives from it.
     */
    public EditorTextField(Document document, Project project, FileType fileType, boolean isViewer, boolean oneLineMode) {
        super(new BorderLayout());
        this.project = project;
        this.document = document;
        if (oneLineMode) {
            JTextField field = new JTextField(10);
            // A Document other than DocumentImpl is not linked, so the field edits its own text
            // while getText reads the Document.
            if (document instanceof DocumentImpl) field.setDocument(((DocumentImpl) document).getSwingDocument());
            textComponent = field;
        } else {
            JTextArea area = new JTextArea();
            if (document instanceof DocumentImpl) area.setDocument(((DocumentImpl) document).getSwingDocument());
            textComponent = area;
        }
        textComponent.setEditable(!isViewer);
        add(textComponent, BorderLayout.CENTER);
        setBorder(BorderFactory.createEmptyBorder());
    }

    @Override public String getText() { return document.getText(); }
    @Override public void setText(String text) { document.setText(text == null ? "" : text); }
    public Document getDocument() { return document; }
    public Project getProject() { return project; }
    public JTextComponent getTextComponent() { return textComponent; }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textComponent.setEnabled(enabled);
    }

    @Override
    public synchronized void addFocusListener(FocusListener l) {
        super.addFocusListener(l);
        if (textComponent != null) textComponent.addFocusListener(l);
    }

    /**
     * Always null, whereas the platform's field answers data keys such as its editor.
     */
    @Override
    public Object getData(String dataId) { return null; }
}
