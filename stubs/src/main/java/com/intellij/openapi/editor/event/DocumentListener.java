// Stand-in of the IntelliJ Platform API: com.intellij.openapi.editor.event.DocumentListener.
package com.intellij.openapi.editor.event;

import java.util.EventListener;

public interface DocumentListener extends EventListener {
    default void beforeDocumentChange(DocumentEvent event) { }

    default void documentChanged(DocumentEvent event) { }
}
