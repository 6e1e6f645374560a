// Stand-in of the IntelliJ Platform API: com.intellij.openapi.editor.Document.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.UserDataHolder;

public interface Document extends UserDataHolder {
    String getText();

    CharSequence getCharsSequence();

    int getTextLength();

    void setText(CharSequence text);

    void insertString(int offset, CharSequence text);

    void deleteString(int startOffset, int endOffset);

    boolean isWritable();

    void setReadOnly(boolean readOnly);

    void addDocumentListener(DocumentListener listener);

    void removeDocumentListener(DocumentListener listener);
}
