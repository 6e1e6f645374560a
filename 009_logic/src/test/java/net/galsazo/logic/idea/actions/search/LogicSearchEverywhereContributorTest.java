/*
 * Builds a module on disk with two calculation logics and one workflow logic, opens it as a
 * project and checks three ways to reach a logic: the Logics tab of Search Everywhere,
 * ChooseLogicByNameContributor and navigation from a found item. Search results are PsiLogicJson
 * items named after their logic, and navigating one opens its logic.json. The project is closed in
 * a finally block.
 */
package net.galsazo.logic.idea.actions.search;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.ide.actions.searcheverywhere.SearchEverywhereContributor;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.galsazo.logic.core.PsiLogicJson;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.IdeMain;

/**
 * Go to logic by name and the "Logics" tab of Search Everywhere find the calculation and workflow logics of the module
 * and open their logic.json.
 */
class LogicSearchEverywhereContributorTest {

    @TempDir
    Path dir;

    /**
     * Writes type/name/elements/Price.groovy and, one level up, a logic.json whose unique name and
     * label are the given name and whose single element, Price, is a function.
     */
    private void logic(String type, String name) throws Exception {
        Path logicDir = Files.createDirectories(dir.resolve(type).resolve(name).resolve("elements"));
        Files.writeString(logicDir.resolve("Price.groovy"), "return 1");
        Files.writeString(logicDir.getParent().resolve("logic.json"), "{\"uniqueName\":\"" + name + "\",\"label\":\"" + name
                + "\",\"elements\":[{\"elementName\":\"Price\",\"combinationType\":\"FUNCTION\"}]}");
    }

    @Test
    void logicsTabFindsCalculationAndWorkflowLogicsByPartOfTheNameAndOpensTheirLogicJson() throws Exception {
        logic("CalculationLogic", "MarginCheck");
        logic("CalculationLogic", "ListPrice");
        logic("WorkflowFormula", "MarginApproval");
        Files.writeString(dir.resolve("config.json"), "{}");
        Project project = IdeMain.openProject(dir.toFile());
        try {
            // The data context answers only the project key; every other key gives null.
            AnActionEvent event = new AnActionEvent(null, id -> CommonDataKeys.PROJECT.getName().equals(id) ? project : null, "test", new Presentation());
            SearchEverywhereContributor<Object> logics = new LogicSearchEverywhereContributor.Factory().createContributor(event);

            List<String> found = new ArrayList<>();
            for (Object o : logics.search("margin")) found.add(((PsiLogicJson) o).getName());
            assertEquals("Logics", logics.getGroupName());
            // The search matches part of the name regardless of case and leaves ListPrice out; the
            // asserted order puts the calculation logic first.
            assertEquals(List.of("MarginCheck", "MarginApproval"), found);

            // The lower-case name still finds the single logic ListPrice.
            assertEquals(1, new ChooseLogicByNameContributor().getItemsByName("listprice", "list", project, false).length);
            ((PsiLogicJson) logics.search("approval").get(0)).navigate(true);
            VirtualFile logicJson = LocalFileSystem.getInstance().findFileByIoFile(dir.resolve("WorkflowFormula/MarginApproval/logic.json").toFile());
            // Navigating the item found for approval leaves only its logic.json open.
            assertArrayEquals(new VirtualFile[]{logicJson}, FileEditorManager.getInstance(project).getOpenFiles());
        } finally {
            IdeMain.closeProject(project);
        }
    }
}
