/*
 * Reorders the project view for an "elements" directory whose parent holds logic.json. The
 * elements that logic.json lists, as read from the module's cached logic, come first, keyed by
 * their position in that list. Files in the directory that the list lacks are still shown, flagged
 * as errors with the highest sort key and logged as warnings. Children that are not file nodes
 * pass through unchanged, and every other directory's children are returned as given.
 */
package net.galsazo.logic.idea.psi;

import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.BasePsiNode;
import com.intellij.ide.projectView.impl.nodes.PsiDirectoryNode;
import com.intellij.ide.projectView.impl.nodes.PsiFileNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiUtilCore;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.AbstractFormulaElement;
import net.galsazo.logic.idea.filesystem.VirtualFileSystemOps;
import net.galsazo.logic.idea.psi.impl.nodes.PFXLogicElementNode;
import net.galsazo.logic.idea.util.ObjectCache;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("ALL")
public class PFXLogicTreeStructureProvider implements TreeStructureProvider {

    private static final Logger log = Logger.getInstance(PFXLogicTreeStructureProvider.class);
    /**
     * The project is used to create element nodes and to look up their PSI files.
     */
    private final Project myProject;

    private PFXLogicTreeStructureProvider(Project project) {
        myProject = project;
    }

    public @NotNull Collection<AbstractTreeNode<?>> modify(@NotNull AbstractTreeNode<?> parent, @NotNull Collection<AbstractTreeNode<?>> children, ViewSettings settings) {
        // Only directories named "elements" are rewritten.
        if ("elements".equals(parent.getName())) {

            // The logic directory is the one that contains "elements", so its marker file is
            // looked up there.
            VirtualFile logicDir = ((PsiDirectoryNode) parent.getParent()).getVirtualFile();
            Map<VirtualFile, BasePsiNode<? extends PsiElement>> virtualFilesProcessed = new HashMap<>();
            // Without logic.json beside it, the directory keeps its original children.
            if (logicDir != null && logicDir.findChild("logic.json")!= null ) {

                Collection<AbstractTreeNode<?>> result  = new ArrayList<>(children.size());
                Module module = ProjectFileIndex.getInstance(parent.getProject()).getModuleForFile(logicDir);
                if (module != null) {
                    // Elements listed in logic.json come first; other files are still shown, marked as errors
                    Collection<BasePsiNode<? extends PsiElement>> psiSubNodes = getLogicElementsFromJsonAsPsiNodes(module, logicDir, settings);

                    for (BasePsiNode<? extends PsiElement> next : psiSubNodes) {
                        result.add(next);
                        // Recording each shown file lets the loop below skip children already
                        // represented by a listed element.
                        virtualFilesProcessed.put(next.getVirtualFile(), next );
                    }

                    for (AbstractTreeNode<?> child : children) {
                        // Non-file children, such as subdirectories, are added unchanged by the
                        // else branch; file children are kept only when logic.json did not list
                        // them.
                        if (child instanceof PsiFileNode) {

                            VirtualFile childVF = ((PsiFileNode) child).getVirtualFile();

                            if (!virtualFilesProcessed.containsKey(childVF)) {
                                // Integer.MAX_VALUE is above every index given to a listed
                                // element, so unlisted files get the highest key.
                                PFXLogicElementNode node = new PFXLogicElementNode(myProject, ((PsiFileNode) child).getValue(), settings, Integer.MAX_VALUE);
                                node.setError(true);
                                log.warn("Node " + childVF.getName() + " does not exist in logic.json");
                                result.add(node);
                            }
                        }
                        else
                            result.add(child);
                    }
                }

                return result;
            }
        }
        return children;
    }

    public @Nullable Object getData(@NotNull Collection<AbstractTreeNode<?>> selected, @NotNull String dataId) {
        // No data is supplied for any selection or key.
        return null;
    }

    private @NotNull Collection<BasePsiNode<? extends PsiElement>> getLogicElementsFromJsonAsPsiNodes(Module module, VirtualFile logicDir, ViewSettings settings) {
        log.debug("Parsing logic dir = " + logicDir);
        // The logic comes from the module's ObjectCache; when none is cached for this directory,
        // an empty list is returned and the caller shows only unlisted files.
        AbstractFormula logic = ObjectCache.getInstance(module).getCachedLogic(logicDir);
        Collection<BasePsiNode<? extends PsiElement>> result = new ArrayList<>();
        if (logic == null) {
            return result;
        }

        int sortKey = 0;
        // Sort key keeps the order of the elements in logic.json
        Iterator<AbstractFormulaElement> it = logic.getElementsIterator();

        while (it.hasNext())
        {
            AbstractFormulaElement element = it.next();
            // Each element's file is resolved relative to the logic directory path.
            VirtualFile elementFile = VirtualFileSystemOps.getElementFile(Paths.get(logicDir.getPath()), element);
            // Elements whose file is absent get no node.
            if (elementFile != null && elementFile.exists()) {
                PsiFile psiFile = PsiUtilCore.getPsiFile(myProject, elementFile);
                PFXLogicElementNode node = new PFXLogicElementNode(myProject, psiFile, settings, sortKey);
                result.add(node);
            }
            // The key advances even for skipped elements, so keys match positions in logic.json:
            // for elements A, B with no file, and C, the keys are 0 and 2.
            sortKey++;
        }
        return result;
    }
}
