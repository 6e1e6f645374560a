/*
 * Pulls one selected object, and optionally the preferences tied to it, from a partition's REST
 * package client, and writes them into a local directory through a file-system consumer. Instances
 * come only from FetchUtilBuilder, which copies the partition, target directory, processing
 * context, object type, object and preferences flag into the new object. fetchObjects then runs
 * one or two Transformations passes over those fields. Static helpers classify type descriptors by
 * identity against the Transform*.DESCRIPTOR constants, read entries from an object's holder map,
 * and pick the directory-naming function for a type.
 */
package net.galsazo.logic.helper;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.function.BiFunction;

import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.idea.filesystem.VirtualFileSystemOps;
import net.galsazo.pckg.filesystem.FS_CalculationLogicSupplier;
import net.galsazo.pckg.filesystem.FS_ConsumerFactory;
import net.galsazo.pckg.filesystem.FS_PricingParameterSupplier;
import net.galsazo.pckg.filesystem.FS_WorkflowFormulaSupplier;
import net.galsazo.pckg.processing.ConsumerFactory;
import net.galsazo.pckg.processing.ProcessingContext;
import net.galsazo.pckg.processing.SupplierFactory;
import net.galsazo.pckg.rest.RestSupplierFactory;
import net.galsazo.pckg.transform.TransformAdvancedConfiguration;
import net.galsazo.pckg.transform.TransformBusinessRole;
import net.galsazo.pckg.transform.TransformCalculatedFieldSet;
import net.galsazo.pckg.transform.TransformCalculationFlow;
import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.pckg.transform.TransformContractAttribute;
import net.galsazo.pckg.transform.TransformContractTermType;
import net.galsazo.pckg.transform.TransformContractTermTypeAttribute;
import net.galsazo.pckg.transform.TransformCustomerAttribute;
import net.galsazo.pckg.transform.TransformDashboard;
import net.galsazo.pckg.transform.TransformDataLoad;
import net.galsazo.pckg.transform.TransformDataMart;
import net.galsazo.pckg.transform.TransformDataSource;
import net.galsazo.pckg.transform.TransformGroup;
import net.galsazo.pckg.transform.TransformMessageTemplate;
import net.galsazo.pckg.transform.TransformPayoutRecordAttribute;
import net.galsazo.pckg.transform.TransformPreference;
import net.galsazo.pckg.transform.TransformPriceRecordAttribute;
import net.galsazo.pckg.transform.TransformPricingParameter;
import net.galsazo.pckg.transform.TransformProductAttribute;
import net.galsazo.pckg.transform.TransformQuoteAttribute;
import net.galsazo.pckg.transform.TransformQuoteTypeAttribute;
import net.galsazo.pckg.transform.TransformRebateAgreementTemplate;
import net.galsazo.pckg.transform.TransformRebateAgreementTemplateAttribute;
import net.galsazo.pckg.transform.TransformRebateRecordAttribute;
import net.galsazo.pckg.transform.TransformRebateType;
import net.galsazo.pckg.transform.TransformRebateTypeAttribute;
import net.galsazo.pckg.transform.TransformSavedChart;
import net.galsazo.pckg.transform.TransformUser;
import net.galsazo.pckg.transform.TransformWorkflowFormula;
import net.galsazo.pckg.transform.Transformations;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class FetchUtil {

    /**
     * Supplies the REST client used by fetchObjects; it must be set, because fetchObjects uses it
     * without a null check.
     */
    private Partition partition;
    /**
     * Root directory that the file-system consumer writes fetched objects into.
     */
    private Path dir;
    private ProcessingContext context;
    /**
     * Its name selects the type for the single-item filter in fetchObjects.
     */
    private TypeDescriptor objectType;
    /**
     * Its node identifies the one item to pull, and the same node filters the preferences pass.
     */
    private ObjectHolder object;
    /**
     * When true, fetchObjects runs a second pass for preferences; it stays false unless the
     * builder sets it.
     */
    private boolean isWithPreferences = false;

    /**
     * Private, so instances can only be made through FetchUtilBuilder.build.
     */
    private FetchUtil() {

    }

    /**
     * Works as an allowlist: only the sixteen listed descriptors return true, and any other type,
     * including null, returns false. The comparison is by reference, so a descriptor equal in
     * content but not the same constant does not match.
     */
    public static boolean isDeleteSupported(TypeDescriptor objectType) {
        return TransformWorkflowFormula.DESCRIPTOR == objectType ||
                TransformCalculationLogic.DESCRIPTOR == objectType ||
                TransformPricingParameter.DESCRIPTOR == objectType ||
                TransformCalculationFlow.DESCRIPTOR == objectType ||
                TransformCalculatedFieldSet.DESCRIPTOR == objectType ||
                TransformBusinessRole.DESCRIPTOR == objectType ||
                TransformUser.DESCRIPTOR == objectType ||
                TransformContractTermType.DESCRIPTOR == objectType ||
                TransformDashboard.DESCRIPTOR == objectType ||
                TransformDataLoad.DESCRIPTOR == objectType ||
                TransformDataMart.DESCRIPTOR == objectType ||
                TransformDataSource.DESCRIPTOR == objectType ||
                TransformRebateAgreementTemplate.DESCRIPTOR == objectType ||
                TransformRebateType.DESCRIPTOR == objectType ||
                TransformSavedChart.DESCRIPTOR == objectType ||
                TransformPreference.DESCRIPTOR == objectType;
    }

    public static String getSourceId(ObjectHolder holder) {
        // Processing metadata sits under the "__PROC" key of the holder map; when that key is
        // absent the method returns null.
        Map procMap = (Map) holder.getHolder().get("__PROC");
        if (procMap != null) {
            Object sourceId = procMap.get("sourceId");
            return sourceId.toString();

        }
        return null;
    }

    /**
     * True only for the eleven attribute-style descriptors listed, compared by reference; every
     * other type returns false.
     */
    public static boolean isPlain(TypeDescriptor objectType) {
        return TransformProductAttribute.DESCRIPTOR == objectType ||
                TransformCustomerAttribute.DESCRIPTOR == objectType ||
                TransformRebateTypeAttribute.DESCRIPTOR == objectType ||
                TransformRebateRecordAttribute.DESCRIPTOR == objectType ||
                TransformContractAttribute.DESCRIPTOR == objectType ||
                TransformContractTermTypeAttribute.DESCRIPTOR == objectType ||
                TransformPriceRecordAttribute.DESCRIPTOR == objectType ||
                TransformQuoteAttribute.DESCRIPTOR == objectType ||
                TransformQuoteTypeAttribute.DESCRIPTOR == objectType ||
                TransformRebateAgreementTemplateAttribute.DESCRIPTOR == objectType ||
                TransformPayoutRecordAttribute.DESCRIPTOR == objectType;
    }

    /**
     * Unlike isDeleteSupported, this is a denylist: it returns true for every type except the
     * fourteen listed. A new descriptor therefore counts as comparable unless it is added here,
     * and null also returns true.
     */
    public static boolean isCompareSupported(TypeDescriptor objectType) {
        return TransformCalculatedFieldSet.DESCRIPTOR != objectType &&
                TransformCalculationFlow.DESCRIPTOR != objectType &&
                TransformDashboard.DESCRIPTOR != objectType &&
                TransformPreference.DESCRIPTOR != objectType &&
                TransformContractTermType.DESCRIPTOR != objectType &&
                TransformRebateType.DESCRIPTOR != objectType &&
                TransformRebateAgreementTemplate.DESCRIPTOR != objectType &&
                TransformMessageTemplate.DESCRIPTOR != objectType &&
                TransformUser.DESCRIPTOR != objectType &&
                TransformGroup.DESCRIPTOR != objectType &&
                TransformBusinessRole.DESCRIPTOR != objectType &&
                TransformSavedChart.DESCRIPTOR != objectType &&
                TransformAdvancedConfiguration.DESCRIPTOR != objectType &&
                TransformDataLoad.DESCRIPTOR != objectType;

    }

    /**
     * Returns the raw "uniqueName" entry cast to String, so the result is null when the holder has
     * no such key.
     */
    public static String getUniqueName(ObjectHolder holder) {
        return (String) holder.getHolder().get("uniqueName");
    }

    /**
     * Builds a new file-system supplier over modulePath only to get its naming function. The
     * returned BiFunction is raw, so callers must know its argument and result types.
     */
    public static BiFunction getDirectoryNaming(Path modulePath, ProcessingContext ctx, TypeDescriptor objectType) {
        // Dispatches on the descriptor's name string, not on the descriptor constant as the
        // predicates above do.
        switch (objectType.getName()) {
            case "PricingParameter":
                FS_PricingParameterSupplier pps = new FS_PricingParameterSupplier(modulePath, new VirtualFileSystemOps());
                return pps.getDirectoryNaming(ctx);
            case "WorkflowFormula":
                FS_WorkflowFormulaSupplier wfs = new FS_WorkflowFormulaSupplier(modulePath, new VirtualFileSystemOps());
                return wfs.getDirectoryNaming(ctx);
            // CalculationLogic shares the default branch, so any name other than PricingParameter
            // or WorkflowFormula, for example "Dashboard", gets the calculation-logic naming.
            case "CalculationLogic":
            default:
                FS_CalculationLogicSupplier cls = new FS_CalculationLogicSupplier(modulePath, new VirtualFileSystemOps());
                return cls.getDirectoryNaming(ctx);
        }
    }

    /**
     * True only for the two logic types, CalculationLogic and WorkflowFormula.
     */
    public static boolean isLogic(TypeDescriptor objectType) {
        return TransformCalculationLogic.DESCRIPTOR == objectType ||
                TransformWorkflowFormula.DESCRIPTOR == objectType;
    }

    /**
     * Collects settings through chained setters that each return this; they can be called in any
     * order or repeated, and the last value wins.
     */
    public static class FetchUtilBuilder {
        private Partition partition;
        private Path dir;
        private ProcessingContext context;
        private TypeDescriptor objectType;
        private ObjectHolder object;
        private boolean isWithPreferences;

        public FetchUtilBuilder setPartition(Partition partition) {
            this.partition = partition;
            return this;
        }

        public FetchUtilBuilder setDir(Path dir) {
            this.dir = dir;
            return this;
        }

        public FetchUtilBuilder setContext(ProcessingContext context) {
            this.context = context;
            return this;
        }

        public FetchUtilBuilder setObjectType(TypeDescriptor objectType) {
            this.objectType = objectType;
            return this;
        }

        public FetchUtilBuilder setObject(ObjectHolder object) {
            this.object = object;
            return this;
        }

        public FetchUtilBuilder setIsWithPreferences(boolean isWithPreferences) {
            this.isWithPreferences = isWithPreferences;
            return this;
        }

        /**
         * Copies the current builder values into a new FetchUtil. Fields never set stay null, or
         * false for the preferences flag, and the builder can be reused for more instances.
         */
        public FetchUtil build() {
            FetchUtil fu = new FetchUtil();
            fu.partition = this.partition;
            fu.dir = this.dir;
            fu.context = this.context;
            fu.objectType = this.objectType;
            fu.object = this.object;
            fu.isWithPreferences = this.isWithPreferences;
            return fu;
        }


    }

    /**
     * Runs the passes one after another, so if the object pass throws IOException or
     * URISyntaxException, the preferences pass does not run.
     */
    public void fetchObjects() throws IOException, URISyntaxException {
        // Objects are read from the server through the partition's package client and written to
        // dir through the virtual file system; the object pass and the preferences pass share both
        // factories.
        SupplierFactory supplierFactory = new RestSupplierFactory(partition.getPfxPackageClient());

        ConsumerFactory consumerFactory = new FS_ConsumerFactory(dir, new VirtualFileSystemOps());
        // pull the selected object
        new Transformations(supplierFactory, consumerFactory)
                .withSingleItemFilter(objectType.getName(), object.getNode())
                .with(context)
                .transform();

        // The preferences pass limits processing to the Preference part with onlyParts and filters
        // Preference items by the selected object's node, as the object pass does.
        if (isWithPreferences) {
            // pull preferences
            new Transformations(supplierFactory, consumerFactory)
                    .onlyParts(Collections.singletonList(TransformPreference.DESCRIPTOR.getName()))
                    .withSingleItemFilter(TransformPreference.DESCRIPTOR.getName(), object.getNode())
                    .with(context)
                    .transform();
        }
    }
}
