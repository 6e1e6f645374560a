package net.galsazo.pckg.filesystem;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.galsazo.pckg.processing.BasicConsumer;
import net.galsazo.pckg.processing.ProcessingContext;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

/**
 * Writes a logic (calculation or workflow) as {@code <Type>/<uniqueName>/logic.json} plus one file per element
 * in {@code elements/}; element files of elements the logic no longer has are removed.
 */
public class FS_CalculationLogicConsumer implements BasicConsumer {

    private final TypeDescriptor type;
    private final Path moduleDir;
    private final FileSystemOpsBase ops;

    FS_CalculationLogicConsumer(TypeDescriptor type, Path moduleDir, FileSystemOpsBase ops) {
        this.type = type;
        this.moduleDir = moduleDir;
        this.ops = ops;
    }

    /**
     * The names the file of an element may have in {@code elements/}, the one of its combination type first.
     */
    public static List<String> getElementFilename(ObjectNode element) {
        // The first name is the one written. The others are only tried when reading an element
        // whose combination type is unknown.
        return ModuleLayout.elementFilenames(element);
    }

    @Override
    public void acceptData(ProcessingContext context, ObjectNode node) throws IOException {
        // Goes through the common write. For the LOGIC layout, element expressions go to their own
        // files and element files no longer listed are deleted.
        ModuleLayout.write(type, moduleDir, ops, context, node);
    }
}
