/*
 * Converts between plain paths and IntelliJ virtual file handles for logic modules. A Path becomes
 * a java.io.File that is looked up in the local virtual file system, with a refresh when the
 * cached tree misses it. Element files are found by probing candidate filenames inside the
 * "elements" subdirectory. Object paths are built from the module path, the type name and an
 * optional business-key directory, which is named by a supplier chosen from the type name.
 */
package net.galsazo.logic.idea.filesystem;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BiFunction;

import net.galsazo.logic.core.model.AbstractFormulaElement;
import net.galsazo.pckg.BusinessKey;
import net.galsazo.pckg.filesystem.FS_CalculationLogicConsumer;
import net.galsazo.pckg.filesystem.FS_CalculationLogicSupplier;
import net.galsazo.pckg.filesystem.FS_PricingParameterSupplier;
import net.galsazo.pckg.filesystem.FS_WorkflowFormulaSupplier;
import net.galsazo.pckg.filesystem.FileSystemOpsBase;
import net.galsazo.pckg.processing.ProcessingContext;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

import org.jetbrains.annotations.NotNull;

/**
 * Custom implementation of the base FS operations class that gets file handles instead of paths
 */
public class VirtualFileSystemOps extends FileSystemOpsBase {

    private static final Logger log = Logger.getInstance(VirtualFileSystemOps.class);
    /**
     * One local file system instance shared by every static lookup in this class.
     */
    private static final LocalFileSystem filesystem = LocalFileSystem.getInstance();

    public VirtualFileSystemOps() {
        super(false, true);
    }

    public static VirtualFile pathToVirtualFile(Path path) {
        File file = new File(path.toUri());

        // Fast lookup in the cached virtual file tree; it returns null whenever the cache has no
        // entry, whether or not the file exists on disk.
        VirtualFile vFile = filesystem.findFileByIoFile(file);
        if (vFile != null)
            return vFile;

        // When the virtual file system is unsynchronized with underlying file system, we need to detect this
        return filesystem.refreshAndFindFileByIoFile(file);
    }

    /**
     * Resolves the elements subdirectory of the given logic directory
     */
    public static Path getElementsDirPath(@NotNull Path logicDir) {
        return logicDir.resolve("elements");
    }

    /**
     * Everything in this package is written to use Paths. However we need Virtual File handles in the business logic
     */
    public static VirtualFile getElementFile(@NotNull Path logicDir, AbstractFormulaElement element) {
        // A null element yields null before any file system lookup is made.
        if (element == null)
            return null;

        VirtualFile logicFile = pathToVirtualFile(getElementsDirPath(logicDir));
        if (logicFile == null)
            return null;


        // Candidate names come from the element's node and are tried in list order, and the first
        // existing child wins: for candidates a and b where only b exists, b is returned. A null
        // list or no match gives null.
        List<String> filenames = FS_CalculationLogicConsumer.getElementFilename(element.toNode());
        if (filenames != null) {
            for (String filename : filenames) {
                VirtualFile elementFile = logicFile.findChild(filename);
                if (elementFile != null) {
                    return elementFile;
                }
            }
        }
        return null;
    }

    public static Path getObjectPath(ProcessingContext ctx, BusinessKey businessKey, TypeDescriptor objectType, Path modulePath) {
        // The naming function is resolved even when no business key is given, so a supplier is
        // always built for the type name.
        BiFunction directoryNaming = getDirectoryNaming(ctx, objectType, modulePath);
        // For module path /m and type PricingParameter the base is /m/PricingParameter. A business
        // key adds one more level, named by the string form of the naming function applied to the
        // key and null.
        Path path = Paths.get(modulePath.toString(), objectType.getName());
        if (businessKey != null) {
            path = path.resolve(directoryNaming.apply(businessKey, null).toString());
        }
        return path;
    }

    private static BiFunction getDirectoryNaming(ProcessingContext ctx, TypeDescriptor objectType, Path modulePath) {
        // Any other type name, including unknown ones, falls back to the calculation logic
        // supplier. Each call builds a new supplier and a new ops instance.
        switch (objectType.getName()){
            case "PricingParameter":
                return new FS_PricingParameterSupplier(modulePath, new VirtualFileSystemOps()).getDirectoryNaming(ctx);
            case "WorkflowFormula":
                return new FS_WorkflowFormulaSupplier(modulePath, new VirtualFileSystemOps()).getDirectoryNaming(ctx);
            case "CalculationLogic":
            default:
                return new FS_CalculationLogicSupplier(modulePath, new VirtualFileSystemOps()).getDirectoryNaming(ctx);
        }
    }
}
