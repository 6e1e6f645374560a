// Stand-in of the IntelliJ Platform API: com.intellij.openapi.fileEditor.FileDocumentManager: one document per file,
// loaded from the file and saved back to it.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileDocumentManager {
    private static final FileDocumentManager INSTANCE = new FileDocumentManager();
    private final Map<VirtualFile, Document> documents = new LinkedHashMap<>();

    public static FileDocumentManager getInstance() { return INSTANCE; }

    public synchronized Document getDocument(VirtualFile file) {
        if (file == null || file.isDirectory()) return null;
        Document doc = documents.get(file);
        if (doc == null) {
            doc = new DocumentImpl(load(file));
            documents.put(file, doc);
        }
        return doc;
    }

    public synchronized Document getCachedDocument(VirtualFile file) { return documents.get(file); }

    public synchronized VirtualFile getFile(Document document) {
        for (Map.Entry<VirtualFile, Document> e : documents.entrySet()) if (e.getValue() == document) return e.getKey();
        return null;
    }

    private static String load(VirtualFile file) {
        if (file instanceof LightVirtualFile) return ((LightVirtualFile) file).getContent().toString();
        try {
            return VfsUtil.loadText(file);
        } catch (IOException e) {
            return "";
        }
    }

    public synchronized boolean isFileModified(VirtualFile file) {
        Document doc = documents.get(file);
        return doc != null && file.isValid() && !doc.getText().equals(load(file));
    }

    public void saveDocument(Document document) {
        VirtualFile file = getFile(document);
        if (file == null || !isFileModified(file)) return;
        try {
            if (file instanceof LightVirtualFile) ((LightVirtualFile) file).setContent(this, document.getText(), true);
            else VfsUtil.saveText(file, document.getText());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot save " + file + ": " + e.getMessage(), e);
        }
    }

    public void saveAllDocuments() {
        Document[] docs;
        synchronized (this) {
            docs = documents.values().toArray(new Document[0]);
        }
        for (Document d : docs) saveDocument(d);
    }

    /** Reloads the document from the file, as when the file changes on the disk. */
    public synchronized void reloadFromDisk(Document document) {
        VirtualFile file = getFile(document);
        if (file != null) document.setText(load(file));
    }
}
