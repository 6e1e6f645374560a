/*
 * Reads a type's objects from a module folder through ModuleLayout.read, with the shallow flag and
 * the path filter. A path that is not an existing folder fails at construction. with swaps the
 * default file operations (no dry run, overwrite) and returns this, so it must be called before
 * supply.
 */
package net.galsazo.pckg.filesystem;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.galsazo.pckg.processing.ProcessingContext;
import net.galsazo.pckg.processing.ProcessingException;
import net.galsazo.pckg.processing.SupplierFactory;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

/**
 * Reads objects from a module folder.
 */
public class FS_SupplierFactory implements SupplierFactory {

    private final Path moduleDir;
    private FileSystemOpsBase ops = new FileSystemOpsBase();

    public FS_SupplierFactory(Path moduleDir) throws IOException, URISyntaxException {
        if (!Files.isDirectory(moduleDir)) {
            throw new IOException("Not a folder: " + moduleDir);
        }
        this.moduleDir = moduleDir;
    }

    public FS_SupplierFactory with(FileSystemOpsBase ops) {
        this.ops = ops;
        return this;
    }

    @Override
    public List<ObjectNode> supply(TypeDescriptor type, ProcessingContext context, boolean shallow,
                                   ObjectNode singleItem, Path pathFilter) {
        try {
            return ModuleLayout.read(type, moduleDir, ops, shallow, pathFilter);
        } catch (IOException | RuntimeException e) {
            // IO failures and runtime errors, such as a cast of non-object JSON, surface as one
            // ProcessingException naming the type and the folder.
            throw new ProcessingException(type, String.format("Cannot read %s from %s", type.getName(), moduleDir), e);
        }
    }
}
