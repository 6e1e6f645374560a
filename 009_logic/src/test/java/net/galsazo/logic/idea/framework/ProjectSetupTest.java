/*
 * Creates three logic folders that each have an elements subfolder, plus CalculationLogic/Notes
 * that has none, opens the temp folder as a project and takes its module. The tests mark and
 * unmark source folders through the framework support provider and through the two actions, then
 * read the result back from the module's first content entry. sourceFolders cuts each URL down to
 * a path starting at the temp folder's name and sorts the list, so the assertions depend neither
 * on where the temp folder lives nor on the order of creation. A third test checks the bundled
 * live template XML.
 */
package net.galsazo.logic.idea.framework;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.ide.util.frameworkSupport.FrameworkSupportModel;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportModelListener;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableModelsProvider;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.SourceFolder;
import com.intellij.openapi.roots.libraries.LibraryTablesRegistrar;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import net.galsazo.logic.idea.actions.MarkElementsDirsAsSourceAction;
import net.galsazo.logic.idea.actions.UnMarkElementsDirsAsSourceAction;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.IdeMain;

class ProjectSetupTest {

    @TempDir
    Path dir;
    Project project;
    Module module;

    @BeforeEach
    void open() throws Exception {
        Files.createDirectories(dir.resolve("CalculationLogic/Pricing/elements"));
        Files.createDirectories(dir.resolve("CalculationLogic/Margin/elements"));
        Files.createDirectories(dir.resolve("WorkflowFormula/Approval/elements"));
        // Notes has no elements folder, so it must never show up among the source folders.
        Files.createDirectories(dir.resolve("CalculationLogic/Notes"));
        project = IdeMain.openProject(dir.toFile());
        module = IdeMain.module(project);
    }

    @AfterEach
    void close() {
        IdeMain.closeProject(project);
    }

    /**
     * test picks test sources or production sources; only content entry 0 is read, so the module's
     * content root is expected to be there.
     */
    private List<String> sourceFolders(boolean test) {
        List<String> result = new ArrayList<>();
        for (SourceFolder folder : ModuleRootManager.getInstance(module).getContentEntries()[0].getSourceFolders()) {
            if (folder.isTestSource() == test) {
                result.add(folder.getUrl().substring(folder.getUrl().indexOf(dir.getFileName().toString())));
            }
        }
        // A null comparator sorts in natural string order.
        result.sort(null);
        return result;
    }

    private VirtualFile file(String path) {
        return LocalFileSystem.getInstance().findFileByIoFile(dir.resolve(path).toFile());
    }

    @Test
    void galsazoFrameworkSupportAddsTheApiLibraryAndMarksTheLogicFolders() {
        PFXSupportInModuleProvider provider = (PFXSupportInModuleProvider) PFXFrameworkType.getFrameworkType().createProvider();
        FrameworkSupportModel model = new SupportModel();
        // The anonymous ModifiableModelsProvider below hands back this same model, so the changes
        // addSupport makes and the commit that follows act on one model.
        ModifiableRootModel rootModel = ModuleRootManager.getInstance(module).getModifiableModel();

        provider.createConfigurable(model).addSupport(module, rootModel, new ModifiableModelsProvider() {
            @Override public ModifiableRootModel getModuleModifiableModel(Module m) { return rootModel; }
            @Override public void commitModuleModifiableModel(ModifiableRootModel m) { m.commit(); }
        });
        // The model is committed so that ModuleRootManager, which sourceFolders reads, sees the
        // new folders.
        rootModel.commit();

        String name = dir.getFileName().toString();
        // Every elements folder under a logic folder is marked and Notes is left out;
        // CalculationLogicTest is expected as a test source even though the test never creates it.
        assertEquals(List.of(name + "/CalculationLogic/Margin/elements", name + "/CalculationLogic/Pricing/elements",
                name + "/WorkflowFormula/Approval/elements"), sourceFolders(false));
        assertEquals(List.of(name + "/CalculationLogicTest"), sourceFolders(true));
        // The library is looked up by name in the project library table, and it must also be an
        // order entry of the module's model.
        assertNotNull(rootModel.findLibraryOrderEntry(LibraryTablesRegistrar.getInstance().getLibraryTable(project).getLibraryByName("Galsazo API")));
    }

    @Test
    void elementsFoldersOfTheSelectedLogicFoldersAreMarkedAndUnmarked() {
        // The actions are fetched from ActionManager by their registered ids and cast to their
        // classes to reach modifyLogicRootDirs.
        MarkElementsDirsAsSourceAction mark = (MarkElementsDirsAsSourceAction) ActionManager.getInstance()
                .getAction("net.galsazo.logic.idea.actions.MarkElementsDirsAsSourceAction");
        UnMarkElementsDirsAsSourceAction unmark = (UnMarkElementsDirsAsSourceAction) ActionManager.getInstance()
                .getAction("net.galsazo.logic.idea.actions.UnMarkElementsDirsAsSourceAction");
        String name = dir.getFileName().toString();

        // Marking two roots in one call adds the elements folders found under both of them.
        mark.modifyLogicRootDirs(module, new VirtualFile[] {file("CalculationLogic"), file("WorkflowFormula")});
        assertEquals(List.of(name + "/CalculationLogic/Margin/elements", name + "/CalculationLogic/Pricing/elements",
                name + "/WorkflowFormula/Approval/elements"), sourceFolders(false));

        // Unmarking only CalculationLogic removes its two folders and leaves the WorkflowFormula
        // one in place.
        unmark.modifyLogicRootDirs(module, new VirtualFile[] {file("CalculationLogic")});
        assertEquals(List.of(name + "/WorkflowFormula/Approval/elements"), sourceFolders(false));
    }

    @Test
    void liveTemplatesAreBundledForGroovy() throws Exception {
        // Each default live template name is loaded as a class-path resource with .xml appended;
        // assertNotNull names the missing file.
        for (String file : new PfxTemplateProvider().getDefaultLiveTemplateFiles()) {
            try (InputStream in = getClass().getClassLoader().getResourceAsStream(file + ".xml")) {
                assertNotNull(in, file);
                NodeList templates = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("template");
                assertTrue(templates.getLength() > 0);
                for (int i = 0; i < templates.getLength(); i++) {
                    Element template = (Element) templates.item(i);
                    assertFalse(template.getAttribute("name").isEmpty());
                    assertFalse(template.getAttribute("value").isEmpty());
                    // The first option element of each template must be named GROOVY.
                    assertEquals("GROOVY", ((Element) template.getElementsByTagName("option").item(0)).getAttribute("name"));
                }
            }
        }
    }

    /**
     * Minimal FrameworkSupportModel for addSupport: it returns the test's project and ignores
     * listeners, and UserDataHolderBase supplies the user data methods.
     */
    private final class SupportModel extends UserDataHolderBase implements FrameworkSupportModel {
        @Override public Project getProject() { return project; }
        @Override public void addFrameworkListener(FrameworkSupportModelListener listener) { }
    }
}
