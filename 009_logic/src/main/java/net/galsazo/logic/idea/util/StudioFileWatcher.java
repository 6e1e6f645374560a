package net.galsazo.logic.idea.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleComponent;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent;
import com.intellij.util.messages.MessageBusConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

import org.jetbrains.annotations.NotNull;

/**
 * Module component that watches VFS changes of the Logic Module and notifies listeners
 * about changed file types.
 *
 * The listener could be added by plugin component to a specific TypeDescriptor and is notified in case
 * that any change relevant for that specific type occurs.
 *
 * @see #addListener
 * @see #removeListener
 *
 */


@SuppressWarnings("WeakerAccess")
public class StudioFileWatcher implements ModuleComponent {

    private final static Logger log = Logger.getInstance(StudioFileWatcher.class);

    private VirtualFile moduleDir;
    private Module module;
    private MessageBusConnection messageBusConnection = null;

    /**
     * A listener added twice for the same type is stored and notified twice; removal takes out one
     * occurrence.
     */
    private Map<TypeDescriptor, List<ChangeListener>> listeners = new HashMap<TypeDescriptor, List<ChangeListener>>();

    public static StudioFileWatcher getInstance(Module module) {
        return module.getComponent(StudioFileWatcher.class);
    }

    public StudioFileWatcher(Module module) {
        this.module = module;
    }

    @Override
    public void disposeComponent() {
        // Clears listeners and closes the message bus connection.
        listeners.clear();
        if (messageBusConnection != null) {
            messageBusConnection.disconnect();
            messageBusConnection = null;
        }
    }

    /**
     * Types with no registered listeners are skipped; each listener gets its own event whose
     * source is the changed type.
     */
    private void notifyListeners(Set<TypeDescriptor> objectTypes) {

        for (TypeDescriptor objectType: objectTypes) {
            if (listeners.get(objectType) != null) {
                for (ChangeListener listener: listeners.get(objectType)) {
                    ChangeEvent event = new ChangeEvent(objectType);
                    listener.stateChanged(event);
                }
            }
        }
    }


    private void subscribeVfsChanges() {
        log.debug("Subscribing VFS to events");

        //Subscribe to VFS file listener.

        messageBusConnection = ApplicationManager.getApplication().getMessageBus().connect();
        messageBusConnection.subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {

            @Override
            public void after(@NotNull List<? extends VFileEvent> events) {

                // Collecting into a set means each affected type is notified once per batch,
                // however many of its files changed.
                Set<TypeDescriptor> affectedObjectTypes = new HashSet<TypeDescriptor>();

                for (VFileEvent event : events) {

                    // Only create, content change, move and delete events count; other kinds such
                    // as renames are ignored, as are events without a file.
                    if ((event instanceof VFileCreateEvent ||
                            event instanceof VFileContentChangeEvent ||
                            event instanceof VFileMoveEvent ||
                            event instanceof VFileDeleteEvent
                            ) && event.getFile() != null) {
                            TypeDescriptor typeDescriptor = LogicManagerUtil.getTypeDescriptor(moduleDir, event.getFile());
                            if (typeDescriptor != null) {
                                affectedObjectTypes.add(typeDescriptor);
                            }
                    }
                }

                notifyListeners(affectedObjectTypes);
            }
        });
    }

    public void addListener(@NotNull TypeDescriptor objectType, @NotNull ChangeListener listener) {
        // The VFS subscription is made lazily on the first listener and kept for the rest of the
        // component's life; removing listeners never disconnects it, only disposing does.
        if (messageBusConnection == null) {
            subscribeVfsChanges();
        }

        // The module directory is resolved once, before any event can need it, and is passed with
        // every changed file to decide its type.
        if (moduleDir == null) {
            moduleDir = LogicManagerUtil.getModuleDir(module);
        }

        if (!listeners.containsKey(objectType)) {
            listeners.put(objectType, new ArrayList<ChangeListener>());
        }

        listeners.get(objectType).add(listener);
    }

    public void removeListener(@NotNull TypeDescriptor objectType, @NotNull ChangeListener listener) {
        List<ChangeListener> changeListeners = listeners.get(objectType);
        if (changeListeners != null) {
            changeListeners.remove(listener);
        }
    }
}
