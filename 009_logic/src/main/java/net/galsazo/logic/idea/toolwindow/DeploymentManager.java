/*
 * Deploys parsed logic objects to a set of partitions and is looked up as a service per module.
 * deployPartitions walks object types in the order given by TypeDescriptors, deploys every object
 * of each type present in the map, then logs a summary for that type. deployObject parses one
 * object once, then for each partition clones the type's context and runs the transformation
 * through that partition's REST client, with an optional preferences pass after it. Failures are
 * added to the caller's list instead of being thrown, and the progress indicator is updated after
 * each partition.
 */
package net.galsazo.logic.idea.toolwindow;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.idea.LogicSerializerIdea;
import net.galsazo.logic.idea.config.PartitionIdea;
import net.galsazo.logic.idea.transformation.ProcessingContextIdea;
import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.logic.idea.util.ExceptionUtil;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.pckg.BusinessKey;
import net.galsazo.pckg.memory.ReplyingSupplierFactory;
import net.galsazo.pckg.processing.ConsumerFactory;
import net.galsazo.pckg.processing.ProcessingException;
import net.galsazo.pckg.processing.filter.ItemFilter;
import net.galsazo.pckg.rest.RestConsumerFactory;
import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.pckg.transform.TransformPreference;
import net.galsazo.pckg.transform.TransformWorkflowFormula;
import net.galsazo.pckg.transform.Transformations;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptors;

public class DeploymentManager
{
    private Module module;
    private Path modulePath;
    private ConsoleToolWindow console;

    /**
     * The instance is fetched as a module service, so each module has its own manager bound to its
     * path and console.
     */
    public static DeploymentManager getInstance(Module module)
    {
        return module.getService(DeploymentManager.class);
    }

    public DeploymentManager(Module module)
    {
        this.module = module;
        this.modulePath = LogicManagerUtil.getModulePath(module);
        this.console = ConsoleToolWindow.getInstance(module.getProject());
    }

    /**
     * The failed list belongs to the caller and is never cleared here, so entries from earlier
     * types remain and appear again in every later type's summary, which is then logged as an
     * error.
     */
    public void deployPartitions(PartitionIdea[] partitions, Map<TypeDescriptor, ObjectHolder[]> objectMap, Map<TypeDescriptor,
            ProcessingContextIdea> deploymentContextMap, List<String> failed, ProgressIndicator progressIndicator)
    {
        // Types that have no entry in objectMap are skipped. The visiting order comes from
        // processingOrder(false).
        for (TypeDescriptor objectType : TypeDescriptors.processingOrder(false))
        {
            ObjectHolder[] objects = objectMap.get(objectType);
            if (objects != null)
            {
                long timerStartAll = System.currentTimeMillis();

                ProcessingContextIdea context = deploymentContextMap.get(objectType);

                // This is the product of the partition and object counts; for example, 3
                // partitions and 4 objects give 12. deployObject divides its per-partition counter
                // by this value.
                double totalObjects = partitions.length * objects.length;
                for (ObjectHolder object : objects)
                    deployObject(partitions, objectType, object, context, failed, progressIndicator, totalObjects);

                // The duration is in whole seconds, truncated by integer division, so 2500 ms is
                // reported as 2.
                long timerDurationAll = (System.currentTimeMillis() - timerStartAll) / 1000;
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("%d %s(s) to %d partitions finished in %d second(s)", objects.length, objectType.getName(),
                        partitions.length, timerDurationAll));
                if (!failed.isEmpty())
                {
                    sb.append("\n  Failed ones:\n");
                    for (String aFailed : failed)
                        sb.append(String.format("    %s\n", aFailed));

                    console.logError("Deployment failed", sb.toString());
                    // Skips the success message, so a type with failures logs only the error
                    // summary.
                    continue;
                }
                console.info("Deployment finished", sb.toString());
            }
        }
    }

    public void deployObject(PartitionIdea[] partitions, TypeDescriptor objectType, ObjectHolder object,
                             ProcessingContextIdea initialContext, List<String> failed, ProgressIndicator progressIndicator,
                             double totalObjects)
    {
        // The node is built once and reused for the business key, parsing, the preference filter
        // and the formula lookup on error.
        ObjectNode node = object.toNode();
        BusinessKey businessKey = objectType.businessKey(node);
        String businessKeyString = businessKey.toString();
        console.log(String.format("Parsing %s", objectType.getName()), businessKeyString);

        ReplyingSupplierFactory replyingSupplierFactory;
        try
        {
            // Parsing happens once per object, before any partition is touched. If it fails, the
            // object is recorded by its key alone and no partition is attempted.
            replyingSupplierFactory = LogicSerializerIdea.getReplyingSupplierFactory(objectType, modulePath, initialContext, node, null);
        }
        catch (ProcessingException e)
        {
            String msg = String.format("%s, %s", businessKeyString, ExceptionUtil.getAdvancedMessage(e));
            console.error("Read or parse failed", msg);
            failed.add(businessKeyString);
            return;
        }

        console.log(String.format("Parsing done. Deploying %s", objectType.getName()),
                String.format("%s on %d partitions...", businessKeyString, partitions.length));

        // Counts the partitions handled for this object and starts at 0 on every call.
        int progress = 0;
        setProgress(progressIndicator, businessKeyString, 0.0, failed);

        for (PartitionIdea partition : partitions)
        {
            String partitionName = partition.getNameAndEnv();

            // This check runs before each partition, so cancelling or closing the project stops
            // the remaining partitions and leaves earlier ones deployed. The object is not added
            // to failed in that case.
            if (progressIndicator.isCanceled() || module.getProject().isDisposed())
            {
                String msg = "deployment was cancelled by user";
                console.info(partition, msg);
                break;
            }

            progressIndicator.setText2(partitionName);
            String msg = String.format("deploying %s ...", businessKeyString);
            console.log(partition, msg);
            try
            {
                long timerStartOne = System.currentTimeMillis();

                ConsumerFactory consumerFactory = new RestConsumerFactory(partition.getPfxPackageClient());
                // Each partition runs with a fresh clone of the initial context instead of the
                // instance held in the caller's map.
                ProcessingContextIdea context = (ProcessingContextIdea)initialContext.clone();

                Transformations transformations = new Transformations(replyingSupplierFactory.supplierFactory(), consumerFactory)
                        .withSingleItemFilter(objectType.getName(), node)
                        .with(context);

                partition.transformWithPromptForCredentials(transformations);

                // The preferences pass is a second transformation limited to the Preference part
                // and filtered by the node. It reuses the same consumer factory, so it targets the
                // same partition.
                if (context.isWithPreferences())
                {
                    ItemFilter itemFilter = TransformPreference.DESCRIPTOR.itemFilter(node);
                    ReplyingSupplierFactory replyingSupplierFactoryPreferences = LogicSerializerIdea
                            .getReplyingSupplierFactory(null, modulePath, context, null, itemFilter);
                    transformations = new Transformations(replyingSupplierFactoryPreferences.supplierFactory(), consumerFactory)
                            .onlyParts(Collections.singletonList("Preference"))
                            .withFilter(itemFilter)
                            .with(context);
                    partition.transformWithPromptForCredentials(transformations);
                }

                long timerDurationOne = (System.currentTimeMillis() - timerStartOne) / 1000;
                msg = String.format("deployed %s in %d second(s).", businessKeyString, timerDurationOne);
                console.log(partition, msg);

            }
            catch (ProcessingException | CloneNotSupportedException e)
            {
                failed.add(String.format("%s: %s", partitionName, businessKeyString));
                msg = String.format("%s deployment failed with error: ", businessKeyString);
                String errorMessage = ExceptionUtil.getAdvancedMessage(e);
                OpenFileDescriptor descriptor = null;
                // Only workflow formulas and calculation logic get a file descriptor, which is
                // passed to the console along with the error.
                if (objectType == TransformWorkflowFormula.DESCRIPTOR || objectType == TransformCalculationLogic.DESCRIPTOR)
                {
                    AbstractFormula logic = AbstractFormula.createLogic(node, objectType, modulePath);
                    descriptor = LogicManagerUtil.getOpenFileDescriptor(module, null, errorMessage, logic);
                }

                console.error(partition, msg, errorMessage, descriptor);
            }

            // The increment follows the catch, so failed partitions advance the progress too.
            progress++;
            setProgress(progressIndicator, businessKeyString, progress / totalObjects, failed);
        }
    }

    private static void setProgress(ProgressIndicator progressIndicator, String businessKeyString, double progress, List<String> failed)
    {
        // progress is treated as a fraction where 1.0 means 100%. The text rounds it to whole
        // percent, so 0.125 shows as 13%.
        progressIndicator.setFraction(progress);
        // The error count is the size of the whole failed list, so it includes failures from
        // earlier objects and types.
        String errorsProgress = !failed.isEmpty() ? "Errors: " + failed.size() : "";
        progressIndicator.setText(String.format("Deploying %s ... %d%% finished. %s", businessKeyString, Math.round(progress * 100), errorsProgress));
    }
}
