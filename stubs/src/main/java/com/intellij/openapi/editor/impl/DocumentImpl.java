// Stand-in of the IntelliJ Platform API: com.intellij.openapi.editor.impl.DocumentImpl, text over a Swing document
// that the editors show.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.UserDataHolderBase;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DocumentImpl extends UserDataHolderBase implements Document {
    private final PlainDocument text = new PlainDocument();
    private final List<DocumentListener> listeners = new CopyOnWriteArrayList<>();
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    /**
     * Read-only state is only stored and announced to property listeners; the edit methods below
     * never check it, unlike IntelliJ, which refuses edits to a document that is not writable.
     */
    private boolean readOnly;
    private boolean acceptSlashR;
    private boolean replacingAll;

    public DocumentImpl(CharSequence initial) {
        insert(0, initial);
        text.addDocumentListener(new javax.swing.event.DocumentListener() {
            @Override public void insertUpdate(javax.swing.event.DocumentEvent e) { fire(e.getOffset(), 0, e.getLength(), false); }
            @Override public void removeUpdate(javax.swing.event.DocumentEvent e) { fire(e.getOffset(), e.getLength(), 0, false); }
            @Override public void changedUpdate(javax.swing.event.DocumentEvent e) { }
        });
    }

    /** The Swing document an editor shows this text in. */
    public PlainDocument getSwingDocument() { return text; }

    public void addPropertyChangeListener(PropertyChangeListener l) { changes.addPropertyChangeListener(l); }

    /**
     * Listeners only ever get documentChanged from this stub; beforeDocumentChange is never
     * called, unlike IntelliJ, which sends it ahead of each change.
     */
    private void fire(int offset, int oldLength, int newLength, boolean whole) {
        if (replacingAll && !whole) return;
        DocumentEvent event = new DocumentEvent(this) {
            @Override public int getOffset() { return offset; }
            @Override public int getOldLength() { return oldLength; }
            @Override public int getNewLength() { return newLength; }
            @Override public boolean isWholeTextReplaced() { return whole; }
        };
        for (DocumentListener l : listeners) l.documentChanged(event);
    }

    private String clean(CharSequence s) {
        String str = s == null ? "" : s.toString();
        // Carriage returns are quietly turned into line feeds here, whereas IntelliJ's
        // DocumentImpl rejects text holding them unless acceptSlashR is set.
        return acceptSlashR ? str : str.replace("\r\n", "\n").replace('\r', '\n');
    }

    private void insert(int offset, CharSequence s) {
        try {
            text.insertString(offset, clean(s), null);
        } catch (BadLocationException e) {
            throw new IndexOutOfBoundsException(e.getMessage());
        }
    }

    @Override
    public String getText() {
        try {
            return text.getText(0, text.getLength());
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override public CharSequence getCharsSequence() { return getText(); }
    @Override public int getTextLength() { return text.getLength(); }

    @Override
    public void setText(CharSequence newText) {
        int oldLength = text.getLength();
        replacingAll = true;
        try {
            text.remove(0, oldLength);
            insert(0, newText);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        } finally {
            replacingAll = false;
        }
        fire(0, oldLength, text.getLength(), true);
    }

    @Override
    public void insertString(int offset, CharSequence s) { insert(offset, s); }

    @Override
    public void deleteString(int startOffset, int endOffset) {
        try {
            text.remove(startOffset, endOffset - startOffset);
        } catch (BadLocationException e) {
            throw new IndexOutOfBoundsException(e.getMessage());
        }
    }

    @Override public boolean isWritable() { return !readOnly; }

    @Override
    public void setReadOnly(boolean readOnly) {
        boolean old = this.readOnly;
        this.readOnly = readOnly;
        changes.firePropertyChange("writable", !old, !readOnly);
    }

    public void setAcceptSlashR(boolean accept) { acceptSlashR = accept; }

    @Override public void addDocumentListener(DocumentListener listener) { listeners.add(listener); }
    @Override public void removeDocumentListener(DocumentListener listener) { listeners.remove(listener); }
}
