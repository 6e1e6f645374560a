/*
 * Opens an empty project so that the plug-in's file types are registered, then asks the platform
 * FileTypeRegistry for the type of one sample name per extension. It checks that each result is
 * the very INSTANCE singleton for that extension. The project is closed in finally, even when an
 * assertion fails.
 */
package net.galsazo.logic.idea.filetypes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.project.Project;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.IdeMain;

/**
 * The element files of the five non-Groovy combination types get their own file types once the plug-in is loaded.
 */
class GalsazoFileTypeFactoryTest {

    @TempDir
    Path dir;

    @Test
    void elementFilesGetTheirGalsazoFileTypes() {
        Project project = IdeMain.openProject(dir.toFile());
        try {
            FileTypeRegistry registry = FileTypeRegistry.getInstance();
            assertSame(GalsazoAddFileType.INSTANCE, registry.getFileTypeByFileName("Discount.add"));
            assertSame(GalsazoSubtractFileType.INSTANCE, registry.getFileTypeByFileName("Rebate.subtract"));
            assertSame(GalsazoResultFileType.INSTANCE, registry.getFileTypeByFileName("Total.result"));
            assertSame(GalsazoInfoFileType.INSTANCE, registry.getFileTypeByFileName("Header.formula"));
            assertSame(GalsazoBrickFileType.INSTANCE, registry.getFileTypeByFileName("Block.brick"));
            // Only the subtract type's display name is checked, as the name the registry reports
            // for it.
            assertEquals("Galsazo subtract element", registry.getFileTypeByFileName("Rebate.subtract").getName());
        } finally {
            IdeMain.closeProject(project);
        }
    }
}
