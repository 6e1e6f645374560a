/*
 * Keeps a per-module, in-memory cache of logic objects read from disk, grouped by type descriptor
 * and keyed by object directory path. Lookups load a descriptor's whole set on first use through
 * the replying supplier factory, and the file watcher triggers a full reload of a descriptor when
 * its files change. Each reload replaces that descriptor's map and then notifies the listeners
 * registered for that descriptor. Saved formulas are written through a file-system consumer and
 * put into the same map, so readers see them without a reload.
 */
package net.galsazo.logic.idea.util;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.core.model.PricingFormula;
import net.galsazo.logic.core.model.WorkflowFormula;
import net.galsazo.logic.idea.LogicSerializerIdea;
import net.galsazo.logic.idea.filesystem.VirtualFileSystemOps;
import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.pckg.filesystem.FS_ConsumerFactory;
import net.galsazo.pckg.memory.ReplyingSupplierFactory;
import net.galsazo.pckg.processing.BasicConsumer;
import net.galsazo.pckg.processing.ConsumerFactory;
import net.galsazo.pckg.processing.ProcessingContext;
import net.galsazo.pckg.processing.ProcessingException;
import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

import org.jetbrains.annotations.NotNull;

public class ObjectCache implements ChangeListener, Disposable {

    private static final Logger log = Logger.getInstance(ObjectCache.class);

    protected ConsoleToolWindow console;
    private Module module;
    /**
     * Descriptor to (object directory path to object); inner maps are LinkedHashMaps, so values
     * come back in load or insertion order.
     */
    private Map<TypeDescriptor, Map<Path, ObjectHolder>> objectsMap;
    /**
     * Listeners per descriptor, notified after each reload of that descriptor.
     */
    private Map<TypeDescriptor, List<ChangeListener>> listeners;

    public static ObjectCache getInstance(Module module) {
        return module.getService(ObjectCache.class);
    }
    public ObjectCache(Module module) {
        this.module = module;
        objectsMap = new HashMap<>();
        listeners = new HashMap<>();
        console = ConsoleToolWindow.getInstance(module.getProject());
        // Registration with the file watcher happens here, so every constructed instance must
        // later reach dispose to unregister.
        addListeners();
    }

    public void loadIfNotLoaded(@NotNull TypeDescriptor typeDescriptor) {
        // loadObjectsToCache installs an empty map before loading, so a failed load leaves that
        // empty map and later calls do not retry until the watcher triggers a reload.
        if (objectsMap.get(typeDescriptor) == null) {
            try {
                loadObjectsToCache(typeDescriptor);
            } catch (ProcessingException e) {
                // loading failures are ignored here
            }
        }
    }

    public ObjectHolder[] loadObjects(TypeDescriptor typeDescriptor) throws ProcessingException {
        Path modulePath = LogicManagerUtil.getModulePath(module);

        ReplyingSupplierFactory replyingSupplierFactory = LogicSerializerIdea.getReplyingSupplierFactory(modulePath, typeDescriptor);

        return AbstractFormula.convertObjectHolderArray(typeDescriptor, replyingSupplierFactory.list(typeDescriptor.getName()), modulePath);

    }

    /**
     * Keys by the object's directory path as given, without resolving it against the module path
     * as loadObjectsToCache does.
     */
    public void saveObjectToCache(@NotNull TypeDescriptor typeDescriptor, @NotNull ObjectHolder object) {
        Path dirPath = object.getDirPath();

        log.debug(String.format("%s %s was saved to cache", typeDescriptor, dirPath));

        // A null descriptor stores nothing; only the debug line above is written.
        if (typeDescriptor != null)
            getPathMap(typeDescriptor).put(dirPath, object);
    }

    public void saveLogicToCache(Path modulePath, @NotNull AbstractFormula logic, ProcessingContext ctx) throws ProcessingException {
        try {
            ConsumerFactory consumerFactory = new FS_ConsumerFactory(modulePath, new VirtualFileSystemOps());

            BasicConsumer consumer;
            // Only these two formula kinds have a consumer; any other subtype gets an
            // IllegalArgumentException, which is not wrapped because the catch covers only I/O and
            // URI errors.
            if (logic instanceof PricingFormula) {
                consumer = consumerFactory.getCalculationLogicConsumer();
            } else if (logic instanceof WorkflowFormula) {
                consumer = consumerFactory.getWorkflowFormulaConsumer();
            } else {
                throw new IllegalArgumentException(
                        "saveObjectToCache: " + logic.getClass().getName() + " is not implemented");
            }

            ObjectNode node = logic.toNode();
            consumer.acceptData(ctx, node);

            // The directory is read from __PROC.fsId on the node after acceptData and resolved
            // against the module path, e.g. /m plus "x/y" gives /m/x/y, matching the keys built by
            // loadObjectsToCache.
            logic.setDirPath(modulePath.resolve(node.path("__PROC").get("fsId").asText()));

            saveObjectToCache(logic.getTypeDescriptor(), logic);
        } catch (IOException | URISyntaxException e) {
            throw new ProcessingException(logic, String.format("Cannot read from %s", modulePath), e);
        }

    }

    public ObjectHolder[] loadObjectsToCache(@NotNull TypeDescriptor typeDescriptor) throws ProcessingException {
        long start = System.currentTimeMillis();

        Path modulePath = LogicManagerUtil.getModulePath(module);

        // The previous map is replaced before loading, so readers see an empty set for this
        // descriptor while the load runs and after it fails.
        objectsMap.put(typeDescriptor, new LinkedHashMap<Path, ObjectHolder>());
        ObjectHolder[] objectList = loadObjects(typeDescriptor);

        Map<Path, ObjectHolder> pathMap = getPathMap(typeDescriptor);
        for (ObjectHolder object : objectList) {
            // Relative paths are resolved against the module path (e.g. /m plus "a/b" gives
            // /m/a/b); objects without a path are reported on the console and left out of the map.
            if (object.getDirPath() != null)
                pathMap.put(modulePath.resolve(object.getDirPath()), object);
            else {
            	ConsoleToolWindow.getInstance(module.getProject())
            		.error("Unable to get directory path to object", object.toString());
            }
        }

        long calcDuration = System.currentTimeMillis() - start;
        log.info(String.format("Reloading %s in module %s to cache took %s ms", typeDescriptor.getName(), module.getName(), calcDuration));

        // Listeners are told only after the map is filled.
        fireChangeEvent(typeDescriptor);

        return objectList;
    }

    private Map<Path, ObjectHolder> getPathMap(TypeDescriptor typeDescriptor) {
        Map<Path, ObjectHolder> pathMap = objectsMap.get(typeDescriptor);
        // Creates the inner map on demand so saves can happen before any load.
        if (pathMap == null)
            objectsMap.put(typeDescriptor, new LinkedHashMap<Path, ObjectHolder>());
        return objectsMap.get(typeDescriptor);
    }

    public Collection<ObjectHolder> getObjectsCachedList(@NotNull TypeDescriptor typeDescriptor) {
        loadIfNotLoaded(typeDescriptor);
        Map<Path, ObjectHolder> pathMap = objectsMap.get(typeDescriptor);
        if (pathMap != null)
            return pathMap.values();
        return new ArrayList<>();
    }

    public ObjectHolder[] getObjectsCached(@NotNull TypeDescriptor typeDescriptor) {
        Collection<ObjectHolder> objectList = getObjectsCachedList(typeDescriptor);
        return objectList.toArray(new ObjectHolder[objectList.size()]);
    }

    public List<PricingFormula> getGroovyLibraries() {
        Collection<ObjectHolder> objectList = getObjectsCachedList(TransformCalculationLogic.DESCRIPTOR);
        List<PricingFormula> groovyLibraries = new ArrayList<>();
        for (ObjectHolder objectHolder : objectList)
            if (((PricingFormula) objectHolder).isGroovyLibrary()) {
                groovyLibraries.add((PricingFormula) objectHolder);
            }
        return groovyLibraries;
    }

    public ObjectHolder getCachedObject(@NotNull VirtualFile objectDir, TypeDescriptor typeDescriptor) {
        if (typeDescriptor != null) {
            loadIfNotLoaded(typeDescriptor);
            Map<Path, ObjectHolder> pathMap = objectsMap.get(typeDescriptor);
            if (pathMap != null) {
                // The lookup key comes from the virtual file's path, so it only hits if it equals
                // the resolved key stored at load time.
                Path objectDirPath = Paths.get(objectDir.getPath());
                if (pathMap.get(objectDirPath) == null) {
                    readObjectToCache(typeDescriptor, objectDirPath);
                }
                return pathMap.get(objectDirPath);
            }
        }
        return null;
    }

    public ObjectHolder getCachedObject(@NotNull VirtualFile objectDir) {
        // The descriptor is derived from the module directory and the object directory; if none is
        // found, the overload returns null.
        return getCachedObject(objectDir, LogicManagerUtil.getTypeDescriptor(LogicManagerUtil.getModuleDir(module), objectDir));
    }

    public AbstractFormula getCachedLogic(@NotNull VirtualFile objectDir) {
        ObjectHolder cachedObject = getCachedObject(objectDir);
        // Null both when nothing is cached and when the cached object is not a formula.
        return (cachedObject instanceof AbstractFormula) ? (AbstractFormula) cachedObject : null;
    }

    public ObjectHolder readObjectToCache(TypeDescriptor typeDescriptor, @NotNull Path objectDirPath) {
        ObjectHolder object = null;
        try {
            if (objectDirPath.toFile().exists()) {
                LogicManagerUtil.getModulePath(module);
            }
        } catch (Exception e) {
            // Any exception is reported on the console through errorNoLog and not rethrown.
            String msg = String.format("Can't load logic %s to cache", objectDirPath);
            ConsoleToolWindow.getInstance(module.getProject()).errorNoLog(msg, e);
        }
        return object;
    }

    private void addListeners() {
        StudioFileWatcher fileWatcher = StudioFileWatcher.getInstance(module);
        // Subscribes to every descriptor in ALL_DESCRIPTORS; dispose removes the same set.
        Arrays.stream(DescriptorUtil.ALL_DESCRIPTORS).forEach(typeDescriptor -> fileWatcher.addListener(typeDescriptor, this));
    }

    @Override
    public void dispose() {
        StudioFileWatcher fileWatcher = StudioFileWatcher.getInstance(module);
        Arrays.stream(DescriptorUtil.ALL_DESCRIPTORS).forEach(typeDescriptor -> fileWatcher.removeListener(typeDescriptor, this));
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        try {
            Object source = e.getSource();
            // Only events whose source is a descriptor trigger a reload; the events this class
            // fires carry the cache itself as source, so they do not loop back here.
            if (source instanceof TypeDescriptor) {
                ObjectCache.getInstance(module).loadObjectsToCache((TypeDescriptor)source);
            }
        } catch (ProcessingException exc) {
            console.error("Couldn't list the objects from disk", exc);
        }
    }

    private void fireChangeEvent(@NotNull TypeDescriptor typeDescriptor) {
        List<ChangeListener> changeListeners = listeners.get(typeDescriptor);
        if (changeListeners != null)
            changeListeners.stream().forEach(listener -> listener.stateChanged(new ChangeEvent(this)));
    }

    public void addChangeListener(@NotNull TypeDescriptor typeDescriptor, ChangeListener listener) {
        listeners.putIfAbsent(typeDescriptor, new ArrayList<>());
        // Duplicates are not filtered, so adding the same listener twice notifies it twice.
        listeners.get(typeDescriptor).add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        // Removes it from every descriptor's list, but List.remove drops only the first occurrence
        // in each list.
        listeners.values().forEach(changeListeners -> changeListeners.remove(listener));
    }

}
