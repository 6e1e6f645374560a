/*
 * Pulls selected objects from a partition over REST and writes them as files under the module
 * directory, reporting to the console tool window and a progress indicator. The map-taking
 * fetchObjects walks each object type, resets progress and hands each object to the per-object
 * fetchObjects. That method checks for cancellation and calls fetchObject to run the
 * supplier-to-consumer transformation. A ProcessingException from one object ends that type's
 * loop, and after each type the module directory is refreshed in the virtual file system.
 * saveToDir writes a node already held in memory without any remote call, and the static helpers
 * read holder fields or pick a directory naming rule by type name.
 */
package net.galsazo.logic.idea.toolwindow;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.idea.config.PartitionIdea;
import net.galsazo.logic.idea.filesystem.VirtualFileSystemOps;
import net.galsazo.logic.idea.transformation.ProcessingContextIdea;
import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.logic.idea.util.DescriptorUtil;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.pckg.BusinessKey;
import net.galsazo.pckg.filesystem.FS_CalculationLogicSupplier;
import net.galsazo.pckg.filesystem.FS_ConsumerFactory;
import net.galsazo.pckg.filesystem.FS_PricingParameterConsumer;
import net.galsazo.pckg.filesystem.FS_PricingParameterSupplier;
import net.galsazo.pckg.filesystem.FS_WorkflowFormulaSupplier;
import net.galsazo.pckg.processing.BasicConsumer;
import net.galsazo.pckg.processing.ConsumerFactory;
import net.galsazo.pckg.processing.ProcessingContext;
import net.galsazo.pckg.processing.ProcessingContextImpl;
import net.galsazo.pckg.processing.ProcessingException;
import net.galsazo.pckg.processing.SupplierFactory;
import net.galsazo.pckg.rest.RestSupplierFactory;
import net.galsazo.pckg.transform.TransformPreference;
import net.galsazo.pckg.transform.Transformations;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.restapiclient.model.BaseMap;

/**
 * One instance per module, obtained as a module service; the module path and the project's console
 * are resolved once at construction.
 */
public class FetchManager {
    private Module module;
    private Path modulePath;
    private ConsoleToolWindow console;

    public static FetchManager getInstance(Module module) {
        return module.getService(FetchManager.class);
    }

    public FetchManager(Module module) {
        this.module = module;
        this.modulePath = LogicManagerUtil.getModulePath(module);
        this.console = ConsoleToolWindow.getInstance(module.getProject());
    }

    /**
     * Types are processed in map iteration order, and each type's context is looked up by the same
     * descriptor. fetchContextMap needs an entry for every type in objectMap, because fetchObject
     * calls context.isWithPreferences().
     */
    public void fetchObjects(PartitionIdea partition, Map<TypeDescriptor, ObjectHolder[]> objectMap, Map<TypeDescriptor, ProcessingContextIdea> fetchContextMap, ProgressIndicator progressIndicator) {
        for(Map.Entry<TypeDescriptor, ObjectHolder[]> entry : objectMap.entrySet()) {
            TypeDescriptor objectType = entry.getKey();
            ObjectHolder[] objects = entry.getValue();
            ProcessingContextIdea context = fetchContextMap.get(objectType);

            // An empty array logs a notice and returns from the whole method, so types after it in
            // the map are not processed.
            if(objects.length == 0) {
                console.log(partition,String.format("No %s selected for fetching",objectType.getName()));
                return;
            }

            // Kept as a double so the per-object step divides without integer truncation: with 4
            // objects, each success adds 1 / 4.0 = 0.25.
            double totalObjects = objects.length;
            // Progress restarts at zero for every type.
            setProgress(progressIndicator,partition, 0.0);

            String msg = String.format("Fetching %s %s(s) from: %s",objects.length,objectType.getName(), partition.getNameAndEnv());
            console.log(partition, msg);
            try {
                // Objects are fetched one after another; the first ProcessingException leaves this
                // loop and skips the rest of this type.
                for(ObjectHolder object : objects) {
                    this.fetchObjects(partition, objectType, object, context, progressIndicator, totalObjects);
                }

                // The files were written to disk under modulePath. A synchronous (false),
                // recursive (true) refresh lets the IDE's virtual file tree show them, and the
                // refresh is skipped if the path is not found.
                VirtualFile root = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(this.modulePath.toFile());
                if (root != null) {
                    root.refresh(false,true);
                }

                msg = String.format("Fetching %d %s(s) from %s finished.",objects.length,objectType.getName(), partition.getNameAndEnv());
                console.info(partition, msg);
            } catch(ProcessingException e) {
                msg = String.format("Fetching %d %s(s) from %s failed.",objects.length,objectType.getName(), partition.getNameAndEnv());
                progressIndicator.setText("Fetching "+objectType.getName() +"(s) failed");
                console.error(partition,msg);
            }finally {
                // The bar is forced full whether the type succeeded or failed.
                progressIndicator.setFraction(1.0);
            }
        }
    }

    /**
     * Fetches one object and adds 1/totalObjects to the indicator's current fraction, so it relies
     * on the caller having reset the fraction to zero.
     */
    public void fetchObjects(PartitionIdea partition, TypeDescriptor objectType, ObjectHolder object, ProcessingContextIdea context,ProgressIndicator progressIndicator, double totalObjects) {
        // One object's share of the type's progress, added to what the earlier objects reached.
        int progress = 0;
        ObjectNode node = object.toNode();
        // Cancellation or a closed project returns without an exception, so the caller goes on to
        // its next object, which makes the same check.
        if (progressIndicator.isCanceled() || this.module.getProject().isDisposed()) {
            console.info(partition, "  fetching was cancelled by user");
            return;
        }

        BusinessKey businessKey = objectType.businessKey(node);
        // For plain types the type name stands in for the key in the progress and log text.
        String businessKeyString = DescriptorUtil.isPlain(objectType) ? objectType.getName() : businessKey.toString();
        progressIndicator.setText2(objectType.getName() + ": " + businessKeyString);

        try {
            this.fetchObject(partition, this.modulePath, context, objectType, object);
            progress++;
            // Example: with 3 objects the fraction is 0.3333 after the first; adding 1/3 gives
            // 0.6667, shown as 67%.
            this.setProgress(progressIndicator,partition,progressIndicator.getFraction() + progress / totalObjects);
            String msg = String.format("Fetching of %s from %s finished.",businessKeyString,  partition.getNameAndEnv());
            console.log(partition,msg);
        }catch(ProcessingException e) {
            String msg = String.format("Error when saving fetched %s %s",objectType.getName(), businessKeyString);
            console.error(partition,msg,e);
            // Rethrown so the caller stops this type and logs the overall failure.
            throw e;
        }
    }

    /**
     * Runs one transformation with a REST supplier for the partition and a filesystem consumer
     * rooted at dir, filtered to this single object by its node. When the context asks for
     * preferences, a second run limited to the preference part fetches the matching preference
     * with the same filter. The partition may prompt for credentials during either run.
     */
    public void fetchObject(PartitionIdea partition, Path dir, ProcessingContextIdea context, TypeDescriptor objectType, ObjectHolder object) throws ProcessingException {
        try {
            SupplierFactory supplierFactory = new RestSupplierFactory(partition.getPfxPackageClient());
            ConsumerFactory consumerFactory = new FS_ConsumerFactory(dir, new VirtualFileSystemOps());
            Transformations transformations = (new Transformations(supplierFactory, consumerFactory)).withSingleItemFilter(objectType.getName(), object.toNode()).with(context);
            partition.transformWithPromptForCredentials(transformations);
            if (context.isWithPreferences()) {
                transformations = new Transformations(supplierFactory, consumerFactory);
                transformations = transformations.onlyParts(Collections.singletonList(TransformPreference.DESCRIPTOR.getName())).withSingleItemFilter(TransformPreference.DESCRIPTOR.getName(), object.toNode()).with(context);
                partition.transformWithPromptForCredentials(transformations);
            }

        } catch (IOException | URISyntaxException e) {
            // Checked I/O and URI errors are wrapped so callers handle a single exception type; no
            // node is attached.
            throw new ProcessingException(null, String.format("Cannot read from %s", dir), e);
        }
    }

    private void setProgress(ProgressIndicator progressIndicator,PartitionIdea partition, double progress) {
        progressIndicator.setFraction(progress);
        // Math.round(0.125 * 100.0) gives 13, so the text reads "13% finished".
        progressIndicator.setText(String.format("Fetching from %s ... %d%% finished", partition.getNameAndEnv(), Math.round(progress * 100.0)));
    }

    public static String getUniqueName(ObjectHolder holder){
        return holder.getStringValue("uniqueName");
    }

    /**
     * Reads sourceId from the holder's __PROC map, and returns null when the holder has no such
     * map.
     */
    public static String getSourceId(ObjectHolder holder){
        BaseMap procMap = holder.getMapValue("__PROC");
        if(procMap != null) {
            Object sourceId = procMap.get("sourceId");
            return sourceId.toString();
        }
        return null;
    }

    /**
     * Takes the naming rule from the filesystem supplier for the type; CalculationLogic and any
     * unrecognised type name share the calculation logic rule.
     */
    public static BiFunction getDirectoryNaming(Path modulePath, ProcessingContext ctx, TypeDescriptor objectType) {
        switch(objectType.getName()) {
            case "PricingParameter":
                return (new FS_PricingParameterSupplier(modulePath, new VirtualFileSystemOps())).getDirectoryNaming(ctx);
            case "WorkflowFormula":
                return (new FS_WorkflowFormulaSupplier(modulePath, new VirtualFileSystemOps())).getDirectoryNaming(ctx);
            case "CalculationLogic":
            default:
                return (new FS_CalculationLogicSupplier(modulePath, new VirtualFileSystemOps())).getDirectoryNaming(ctx);
        }
    }

    /**
     * Writes the node to the module directory through the filesystem consumer for its type, using
     * a fresh empty processing context and no remote call. A type with no consumer fails with an
     * unchecked IllegalArgumentException, not a ProcessingException.
     */
    public void saveToDir(TypeDescriptor typeDescriptor, ObjectNode node) throws ProcessingException {
        try {
            ConsumerFactory consumerFactory = new FS_ConsumerFactory(this.modulePath, new VirtualFileSystemOps());
            BasicConsumer consumer = consumerFactory.getConsumer(typeDescriptor);
            if (consumer == null) {
                throw new IllegalArgumentException("saveToDir: " + typeDescriptor.getName() + " is not implemented");
            } else {
                ProcessingContext ctx = new ProcessingContextImpl();
                if (consumer instanceof FS_PricingParameterConsumer) {
                    // pricing parameters are written as table, data and matrix metadata
                    FS_PricingParameterConsumer ppConsumer = (FS_PricingParameterConsumer)consumer;
                    // The lookup table is prepared from the node first, then the data is written,
                    // then the metadata.
                    ppConsumer.prepareLookupTable(ctx).apply(node);
                    ppConsumer.acceptData(ctx, node);
                    List metaList = new ArrayList();
                    // path() yields a missing node when matrixMeta is absent, and its elements()
                    // is empty, so metaList stays empty instead of failing.
                    node.get("__PROC").path("matrixMeta").elements().forEachRemaining((it) -> {
                        metaList.add(it);
                    });
                    ppConsumer.acceptMetadata(ctx, node, metaList);
                } else {
                    consumer.acceptData(ctx, node);
                }

            }
        } catch (IOException | URISyntaxException e) {
            // Only checked I/O and URI errors are wrapped, with the node attached for context.
            throw new ProcessingException(node, String.format("Cannot write %s to FileSystem ", this.modulePath), e);
        }
    }
}
