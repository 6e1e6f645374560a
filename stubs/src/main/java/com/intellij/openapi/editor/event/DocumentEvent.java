// Stand-in of the IntelliJ Platform API: com.intellij.openapi.editor.event.DocumentEvent.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Document;

import java.util.EventObject;

public abstract class DocumentEvent extends EventObject {
    protected DocumentEvent(Document document) { super(document); }

    public Document getDocument() { return (Document) getSource(); }

    public abstract int getOffset();

    public abstract int getOldLength();

    public abstract int getNewLength();

    public abstract boolean isWholeTextReplaced();
}
