// Stand-in of the IntelliJ Platform API: the local file system. It hands out one DiskFile per path, tells the
// listeners of the writes made through the VFS, and on refresh tells them what changed on the disk since it last looked.
package standin.ide;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalFileSystemImpl extends LocalFileSystem {
    public static final LocalFileSystemImpl INSTANCE = new LocalFileSystemImpl();
    private final Map<File, DiskFile> files = new ConcurrentHashMap<>();
    /** Time stamps of the files last seen, to tell what a refresh finds changed. */
    private final Map<File, Long> seen = new ConcurrentHashMap<>();
    private final List<VirtualFileListener> listeners = new CopyOnWriteArrayList<>();
    /** Directories whose children were listed: a new file in one of them is a creation a refresh reports. */
    private final java.util.Set<File> listed = ConcurrentHashMap.newKeySet();

    static String pathOf(File file) { return file.getPath().replace(File.separatorChar, '/'); }

    private static File normalize(File file) {
        try {
            return file.getAbsoluteFile().toPath().normalize().toFile();
        } catch (RuntimeException e) {
            return file.getAbsoluteFile();
        }
    }

    void markListed(File dir) { listed.add(normalize(dir)); }

    DiskFile fileFor(File file) {
        File key = normalize(file);
        if (key.exists()) seen.putIfAbsent(key, key.lastModified());
        return files.computeIfAbsent(key, f -> new DiskFile(this, f));
    }

    @Override
    public VirtualFile findFileByPath(String path) {
        if (path == null || path.isEmpty()) return null;
        File file = new File(path);
        return file.exists() ? fileFor(file) : null;
    }

    @Override
    public VirtualFile findFileByIoFile(File file) { return file != null && file.exists() ? fileFor(file) : null; }

    @Override
    public VirtualFile refreshAndFindFileByIoFile(File file) {
        if (file == null) return null;
        File parent = normalize(file).getParentFile();
        if (parent != null && parent.exists()) refresh(fileFor(parent), false);
        return findFileByIoFile(file);
    }

    @Override
    public VirtualFile refreshAndFindFileByPath(String path) { return refreshAndFindFileByIoFile(new File(path)); }

    @Override
    public void addVirtualFileListener(VirtualFileListener listener) { listeners.add(listener); }

    @Override
    public void removeVirtualFileListener(VirtualFileListener listener) { listeners.remove(listener); }

    /** Compares the directory (and, if recursive, its subdirectories) with what was last seen and tells the listeners. */
    void refresh(DiskFile root, boolean recursive) {
        List<VFileEvent> events = new ArrayList<>();
        File dir = root.getIoFile();
        for (File known : new ArrayList<>(seen.keySet())) {
            if (!known.exists() && isUnder(known, dir, recursive)) {
                seen.remove(known);
                events.add(new VFileDeleteEvent(null, files.computeIfAbsent(known, f -> new DiskFile(this, f))));
            }
        }
        scan(dir, recursive, events, true);
        if (!events.isEmpty()) publish(events);
    }

    private void scan(File f, boolean recursive, List<VFileEvent> events, boolean top) {
        Long before = seen.get(f);
        long now = f.lastModified();
        if (before == null) {
            boolean known = listed.contains(f.getParentFile());
            DiskFile file = fileFor(f);
            if (!top && known) events.add(new VFileCreateEvent(null, file));
        } else if (before != now && f.isFile()) {
            seen.put(f, now);
            events.add(new VFileContentChangeEvent(null, fileFor(f)));
        }
        if (f.isDirectory() && (top || recursive)) {
            File[] kids = f.listFiles();
            if (kids != null) for (File k : kids) scan(normalize(k), recursive, events, false);
            listed.add(f);
        }
    }

    private static boolean isUnder(File file, File dir, boolean recursive) {
        File parent = file.getParentFile();
        if (!recursive) return dir.equals(parent);
        for (File p = parent; p != null; p = p.getParentFile()) if (p.equals(dir)) return true;
        return false;
    }

    void fireCreated(Object requestor, DiskFile file) {
        seen.put(file.getIoFile(), file.getIoFile().lastModified());
        publish(Collections.singletonList(new VFileCreateEvent(requestor, file)));
    }

    void fireContentChanged(Object requestor, DiskFile file) {
        seen.put(file.getIoFile(), file.getIoFile().lastModified());
        publish(Collections.singletonList(new VFileContentChangeEvent(requestor, file)));
    }

    void fireBeforeDelete(Object requestor, DiskFile file) {
        List<VFileEvent> events = Collections.singletonList(new VFileDeleteEvent(requestor, file));
        Host.application().getMessageBus().syncPublisher(VirtualFileManager.VFS_CHANGES).before(events);
        for (VirtualFileListener l : listeners) l.beforeFileDeletion(new VirtualFileEvent(requestor, file));
    }

    void fireDeleted(Object requestor, DiskFile file) {
        seen.keySet().removeIf(f -> f.equals(file.getIoFile()) || f.getPath().startsWith(file.getIoFile().getPath() + File.separator));
        List<VFileEvent> events = Collections.singletonList(new VFileDeleteEvent(requestor, file));
        Host.application().getMessageBus().syncPublisher(VirtualFileManager.VFS_CHANGES).after(events);
        for (VirtualFileListener l : listeners) l.fileDeleted(new VirtualFileEvent(requestor, file));
    }

    /** Moves the cached files under the old path (the file itself and, for a directory, its contents) to the new one. */
    synchronized void moved(File from, File to) {
        File oldKey = normalize(from);
        File newKey = normalize(to);
        String prefix = oldKey.getPath() + File.separator;
        for (Map.Entry<File, DiskFile> e : new ArrayList<>(files.entrySet())) {
            File k = e.getKey();
            File moved = k.equals(oldKey) ? newKey : k.getPath().startsWith(prefix) ? new File(newKey, k.getPath().substring(prefix.length())) : null;
            if (moved == null) continue;
            files.remove(k);
            Long stamp = seen.remove(k);
            e.getValue().setIoFile(moved);
            files.put(moved, e.getValue());
            if (stamp != null) seen.put(moved, stamp);
            if (listed.remove(k)) listed.add(moved);
        }
    }

    void fireRenamed(Object requestor, DiskFile file, String oldName, String newName) {
        publish(Collections.singletonList(new VFilePropertyChangeEvent(requestor, file, "name", oldName, newName)));
    }

    private void publish(List<VFileEvent> events) {
        // before() is sent just ahead of after(), once the change is already on disk and in this
        // stub's own state. In the IntelliJ Platform, before() listeners run while the VFS still
        // shows the old state.
        Host.application().getMessageBus().syncPublisher(VirtualFileManager.VFS_CHANGES).before(events);
        Host.application().getMessageBus().syncPublisher(VirtualFileManager.VFS_CHANGES).after(events);
        for (VFileEvent e : events) {
            VirtualFileEvent event = new VirtualFileEvent(e.getRequestor(), e.getFile());
            for (VirtualFileListener l : listeners) {
                // Only creation, content change and deletion reach the VirtualFileListener methods
                // here. A VFilePropertyChangeEvent from fireRenamed goes to no listener, whereas
                // the IntelliJ Platform calls propertyChanged on each VirtualFileListener for a
                // rename.
                if (e instanceof VFileCreateEvent) l.fileCreated(event);
                else if (e instanceof VFileContentChangeEvent) l.contentsChanged(event);
                else if (e instanceof VFileDeleteEvent) l.fileDeleted(event);
            }
        }
    }
}
