/*
 * Writes a Margin logic whose logic.json lists Zeta, Cost and Alpha, an order that is neither
 * alphabetical nor grouped by extension, plus a Leftover.groovy it does not list. It then opens a
 * ProjectView and expands CalculationLogic, Margin and elements by name. Each child of elements is
 * recorded as its presentable text, followed by its tooltip in parentheses when there is one.
 */
package net.galsazo.logic.idea.psi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.IdeMain;
import standin.ide.ProjectView;

/**
 * The project view lists a logic's element files in the order of logic.json; a file that logic.json does not list
 * comes last, flagged.
 */
class PFXLogicTreeStructureProviderTest {

    @TempDir
    Path dir;

    /**
     * Searches the direct children by tree node name, expands the one found and returns it, so the
     * next level is searched beneath it; throws AssertionError naming the parent when no child
     * matches.
     */
    private static DefaultMutableTreeNode open(JTree tree, DefaultMutableTreeNode node, String name) {
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
            if (name.equals(((AbstractTreeNode<?>) child.getUserObject()).getName())) {
                tree.expandPath(new TreePath(child.getPath()));
                return child;
            }
        }
        throw new AssertionError(name + " not under " + node);
    }

    @Test
    void elementsFollowLogicJsonAndAnUnlistedFileIsFlagged() throws Exception {
        Path elements = Files.createDirectories(dir.resolve("CalculationLogic/Margin/elements"));
        // Zeta, Cost, Alpha is not sorted order, so a view that sorted by name would fail the
        // assertion.
        Files.writeString(dir.resolve("CalculationLogic/Margin/logic.json"), "{\"uniqueName\":\"Margin\",\"elements\":["
                + "{\"elementName\":\"Zeta\",\"combinationType\":\"FUNCTION\"},"
                + "{\"elementName\":\"Cost\",\"combinationType\":\"FUNCTION\"},"
                + "{\"elementName\":\"Alpha\",\"combinationType\":\"ADD\"}]}");
        // The files are written in alphabetical order, so their creation order cannot produce the
        // expected order either.
        for (String f : new String[]{"Alpha.add", "Cost.groovy", "Zeta.groovy", "Leftover.groovy"}) Files.writeString(elements.resolve(f), "return 1");
        Project project = IdeMain.openProject(dir.toFile());
        try {
            ProjectView view = new ProjectView(project);
            JTree tree = view.getTree();
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getModel().getRoot();
            node = open(tree, open(tree, open(tree, node, "CalculationLogic"), "Margin"), "elements");

            List<String> shown = new ArrayList<>();
            for (int i = 0; i < node.getChildCount(); i++) {
                AbstractTreeNode<?> child = (AbstractTreeNode<?>) ((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject();
                PresentationData p = child.getPresentation();
                // A tooltip is appended only when present, e.g. Leftover.groovy (Element is
                // missing in logic.json).
                shown.add(p.getPresentableText() + (p.getTooltip() == null ? "" : " (" + p.getTooltip() + ")"));
            }
            assertEquals(List.of("Zeta.groovy", "Cost.groovy", "Alpha.add", "Leftover.groovy (Element is missing in logic.json)"), shown);
        } finally {
            IdeMain.closeProject(project);
        }
    }
}
