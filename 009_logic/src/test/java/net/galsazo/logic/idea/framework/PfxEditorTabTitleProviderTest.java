/*
 * Builds a CalculationLogic folder named Margin_v2, which differs from both the uniqueName Margin
 * and the label Margin v2, so the expected title can only come from uniqueName. For an element
 * file in the same logic the provider returns null, meaning it supplies no title of its own.
 */
package net.galsazo.logic.idea.framework;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.IdeMain;

/**
 * A logic.json tab is titled with the logic's unique name, not with the repeated file name.
 */
class PfxEditorTabTitleProviderTest {

    @TempDir
    Path dir;

    /**
     * Looks the file up without a refresh, which works because every file is written before the
     * project opens.
     */
    private VirtualFile file(Path p) { return LocalFileSystem.getInstance().findFileByIoFile(p.toFile()); }

    @Test
    void logicJsonTabShowsTheUniqueNameOfTheLogic() throws Exception {
        // createDirectories returns the elements path, and getParent gives the logic folder
        // Margin_v2.
        Path logicDir = Files.createDirectories(dir.resolve("CalculationLogic/Margin_v2/elements")).getParent();
        Files.writeString(logicDir.resolve("elements/Price.groovy"), "return 1");
        Files.writeString(logicDir.resolve("logic.json"), "{\"uniqueName\":\"Margin\",\"label\":\"Margin v2\",\"elements\":[{\"elementName\":\"Price\",\"combinationType\":\"FUNCTION\"}]}");
        Project project = IdeMain.openProject(dir.toFile());
        try {
            PfxEditorTabTitleProvider titles = new PfxEditorTabTitleProvider();
            assertEquals("Margin", titles.getEditorTabTitle(project, file(logicDir.resolve("logic.json"))));
            assertNull(titles.getEditorTabTitle(project, file(logicDir.resolve("elements/Price.groovy"))));
        } finally {
            IdeMain.closeProject(project);
        }
    }
}
