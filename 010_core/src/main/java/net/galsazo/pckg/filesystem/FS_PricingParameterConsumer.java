package net.galsazo.pckg.filesystem;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

import net.galsazo.pckg.processing.BasicConsumer;
import net.galsazo.pckg.processing.ProcessingContext;
import net.galsazo.pckg.transform.TransformPricingParameter;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

/**
 * Writes a pricing parameter: {@code PricingParameter/<uniqueName>/parameter.json}, one {@code matrix/<field>.json}
 * per matrix column (from {@code __PROC.matrixMeta}) and, with includeData, the rows in {@code data.json}.
 */
public class FS_PricingParameterConsumer implements BasicConsumer {

    private static final TypeDescriptor TYPE = TransformPricingParameter.DESCRIPTOR;

    private final Path moduleDir;
    private final FileSystemOpsBase ops;

    FS_PricingParameterConsumer(Path moduleDir, FileSystemOpsBase ops) {
        this.moduleDir = moduleDir;
        this.ops = ops;
    }

    /**
     * Creates the folder of a pricing parameter and gives its path.
     */
    public Function<ObjectNode, Path> prepareLookupTable(ProcessingContext context) {
        return node -> {
            // The folder comes from the business key. In a dry run the path is returned but not
            // created.
            Path rel = ModuleLayout.objectPath(TYPE, TYPE.businessKey(node));
            try {
                return ops.createDirectory(moduleDir, ModuleLayout.slashed(rel));
            } catch (IOException e) {
                // Wrapped unchecked because a Function cannot throw IOException.
                throw new IllegalStateException(e);
            }
        };
    }

    @Override
    public void acceptData(ProcessingContext context, ObjectNode node) throws IOException {
        ModuleLayout.write(TYPE, moduleDir, ops, context, node);
    }

    /**
     * Replaces the matrix columns of the parameter with the given ones.
     */
    public void acceptMetadata(ProcessingContext context, ObjectNode node, List<?> metaList) throws IOException {
        // putArray replaces any earlier matrixMeta, so columns that are not in metaList are
        // dropped.
        ArrayNode meta = ModuleLayout.proc(node).putArray("matrixMeta");
        // Each entry is turned into a JSON tree by Jackson, whatever its class.
        metaList.forEach(m -> meta.add(ModuleLayout.MAPPER.valueToTree(m)));
        // The whole parameter is written again, so its files follow the replaced columns.
        ModuleLayout.write(TYPE, moduleDir, ops, context, node);
    }
}
