// Stand-in of the IntelliJ Platform API: com.intellij.openapi.editor.EditorFactory.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;
import standin.ide.EditorImpl;

public class EditorFactory {
    private static final EditorFactory INSTANCE = new EditorFactory();

    public static EditorFactory getInstance() { return INSTANCE; }

    public Document createDocument(CharSequence text) { return new DocumentImpl(text); }

    public Editor createEditor(Document document, Project project) { return new EditorImpl(document, project); }

    /**
     * The cast means only editors made by this stub's createEditor can be released; any other
     * Editor gives a ClassCastException.
     */
    public void releaseEditor(Editor editor) { ((EditorImpl) editor).release(); }
}
