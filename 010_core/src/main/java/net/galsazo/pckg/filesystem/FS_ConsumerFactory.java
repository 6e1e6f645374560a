/*
 * Chooses the writer for a type's objects in the module folder. Types with the LOGIC layout get an
 * FS_CalculationLogicConsumer, the PricingParameter descriptor gets an
 * FS_PricingParameterConsumer, and every other type gets a consumer that hands each node to
 * ModuleLayout.write. All of them share the folder and file operations given here.
 */
package net.galsazo.pckg.filesystem;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Path;

import net.galsazo.pckg.processing.BasicConsumer;
import net.galsazo.pckg.processing.ConsumerFactory;
import net.galsazo.pckg.transform.TransformPricingParameter;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor.Layout;

/**
 * Writes objects into a module folder.
 */
public class FS_ConsumerFactory implements ConsumerFactory {

    private final Path moduleDir;
    private final FileSystemOpsBase ops;

    public FS_ConsumerFactory(Path moduleDir, FileSystemOpsBase ops) throws IOException, URISyntaxException {
        this.moduleDir = moduleDir;
        this.ops = ops;
    }

    @Override
    public BasicConsumer getConsumer(TypeDescriptor type) {
        if (type.getLayout() == Layout.LOGIC) {
            return new FS_CalculationLogicConsumer(type, moduleDir, ops);
        }
        // The layout test comes first, and this identity comparison matches only the one
        // descriptor instance.
        if (type == TransformPricingParameter.DESCRIPTOR) {
            return new FS_PricingParameterConsumer(moduleDir, ops);
        }
        return (context, node) -> ModuleLayout.write(type, moduleDir, ops, context, node);
    }
}
