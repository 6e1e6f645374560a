package net.galsazo.pckg.filesystem;

import java.nio.file.Path;
import java.util.function.BiFunction;

import net.galsazo.pckg.BusinessKey;
import net.galsazo.pckg.processing.ProcessingContext;
import net.galsazo.pckg.transform.TransformPricingParameter;

/**
 * The PricingParameter objects of a module folder: the rule that names an object's folder.
 */
public class FS_PricingParameterSupplier {

    /**
     * Both arguments are ignored; the naming depends only on the descriptor and the key.
     */
    public FS_PricingParameterSupplier(Path moduleDir, FileSystemOpsBase ops) {
    }

    /**
     * The folder name (relative to the type's folder) of the object with a key.
     */
    public BiFunction<BusinessKey, Object, String> getDirectoryNaming(ProcessingContext context) {
        // Only the last segment of the object path, including any key separator and extension the
        // layout adds.
        return (key, unused) -> ModuleLayout.objectPath(TransformPricingParameter.DESCRIPTOR, key).getFileName().toString();
    }
}
