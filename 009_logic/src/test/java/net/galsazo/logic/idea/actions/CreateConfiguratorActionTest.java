/*
 * Runs CreateConfiguratorAction twice on the module folder of a project opened by IdeMain and
 * reads back the files it wrote. The first run takes the base name configurator, and the second,
 * finding that name taken, writes configurator_1. Each file holds JSON that
 * ConfigurationWriter.fromJson reads back, and its unique name matches the file name. The project
 * is closed in a finally block, so a failed check leaves no project open.
 */
package net.galsazo.logic.idea.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;

import net.galsazo.logic.idea.configuratorbuilder.domain.Configuration;
import net.galsazo.logic.idea.configuratorbuilder.util.ConfigurationWriter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.IdeMain;

/**
 * New Configurator writes an empty configurator under AdvancedConfiguration with the first free name and opens it.
 */
class CreateConfiguratorActionTest {

    @TempDir
    Path dir;

    @Test
    void eachNewConfiguratorTakesTheNextFreeNameAndOpens() throws Exception {
        Project project = IdeMain.openProject(dir.toFile());
        try {
            VirtualFile moduleDir = LocalFileSystem.getInstance().findFileByIoFile(dir.toFile());
            new CreateConfiguratorAction().doAction(project, moduleDir);
            new CreateConfiguratorAction().doAction(project, moduleDir);

            // This file comes from the second run, the first having taken the base name.
            Path second = dir.resolve("AdvancedConfiguration/configurator_1.txt");
            Configuration configuration = ConfigurationWriter.fromJson(Files.readString(second));
            assertEquals("configurator_1", configuration.getUniqueName());
            assertEquals("configurator", ConfigurationWriter.fromJson(Files.readString(dir.resolve("AdvancedConfiguration/configurator.txt"))).getUniqueName());
            VirtualFile[] open = FileEditorManager.getInstance(project).getOpenFiles();
            // The newest file is opened last, so it is the final entry of the open files.
            assertEquals("configurator_1.txt", open[open.length - 1].getName());
        } finally {
            IdeMain.closeProject(project);
        }
    }
}
