// Stand-in of the IntelliJ Platform API: com.intellij.openapi.fileEditor.FileDocumentManager: one document per file,
// loaded from the file and saved back to it. A document is modified while its text differs from what was last loaded
// or saved; when its file changes through the VFS, an unmodified document is reloaded.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.testFramework.LightVirtualFile;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileDocumentManager {
    private static FileDocumentManager instance;
    private final Map<VirtualFile, Document> documents = new LinkedHashMap<>();
    private final Map<VirtualFile, String> baselines = new LinkedHashMap<>();
    private boolean saving;

    private FileDocumentManager() { }

    public static synchronized FileDocumentManager getInstance() {
        if (instance == null) {
            instance = new FileDocumentManager();
            ApplicationManager.getApplication().getMessageBus().connect().subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {
                @Override
                public void after(List<? extends VFileEvent> events) {
                    for (VFileEvent e : events) if (e instanceof VFileContentChangeEvent) instance.fileChanged(e.getFile());
                }
            });
        }
        return instance;
    }

    public synchronized Document getDocument(VirtualFile file) {
        // Any non-directory file gets a document, binary ones too; IntelliJ gives null for binary
        // files.
        if (file == null || file.isDirectory()) return null;
        Document doc = documents.get(file);
        if (doc == null) {
            String text = load(file);
            doc = new DocumentImpl(text);
            // Documents stay cached while the manager lives; IntelliJ's cache lets unused, saved
            // documents be collected.
            documents.put(file, doc);
            baselines.put(file, doc.getText());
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
        return doc != null && !doc.getText().equals(baselines.get(file));
    }

    public synchronized boolean isDocumentUnsaved(Document document) {
        VirtualFile file = getFile(document);
        return file != null && isFileModified(file);
    }

    public void saveDocument(Document document) {
        VirtualFile file;
        String text;
        synchronized (this) {
            file = getFile(document);
            if (file == null || !isFileModified(file)) return;
            text = document.getText();
            baselines.put(file, text);
            saving = true;
        }
        try {
            if (file instanceof LightVirtualFile) ((LightVirtualFile) file).setContent(this, text, true);
            else VfsUtil.saveText(file, text);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot save " + file + ": " + e.getMessage(), e);
        } finally {
            synchronized (this) {
                saving = false;
            }
        }
    }

    public void saveAllDocuments() {
        Document[] docs;
        synchronized (this) {
            docs = documents.values().toArray(new Document[0]);
        }
        for (Document d : docs) saveDocument(d);
    }

    /** Reloads the document from its file. */
    public void reloadFromDisk(Document document) {
        VirtualFile file = getFile(document);
        if (file == null) return;
        String text = load(file);
        synchronized (this) {
            baselines.put(file, text);
            document.setText(text);
        }
    }

    private void fileChanged(VirtualFile file) {
        Document doc;
        synchronized (this) {
            doc = documents.get(file);
            if (doc == null || saving || isFileModified(file)) return;
        }
        if (!load(file).equals(doc.getText())) reloadFromDisk(doc);
    }
}
