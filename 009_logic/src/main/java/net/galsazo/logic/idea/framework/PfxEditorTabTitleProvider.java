/*
 * Gives editor tabs of logic.json files a readable title. It uses the cached logic's unique name
 * when the module has one cached for the file's folder, else the folder name. For example,
 * .../PriceCalc/logic.json with no cached logic shows as PriceCalc.
 */
package net.galsazo.logic.idea.framework;

import com.intellij.openapi.fileEditor.impl.EditorTabTitleProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;

import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.idea.util.ObjectCache;

import org.jetbrains.annotations.Nullable;

public class PfxEditorTabTitleProvider implements EditorTabTitleProvider {

    @Override
    @Nullable
    public String getEditorTabTitle(Project project, VirtualFile logicFile) {
        if("logic.json".equals(logicFile.getName())) {
            Module module = ProjectFileIndex.getInstance(project).getModuleForFile(logicFile);
            if (module != null) {
                AbstractFormula formula = ObjectCache.getInstance(module).getCachedLogic(logicFile.getParent());
                if (formula != null) {
                    return formula.getUniqueName();
                }
            }

            return logicFile.getParent().getName();
        }
        // Null for any other file leaves the title to other providers and the platform's default
        // naming.
        return null;
    }
}
