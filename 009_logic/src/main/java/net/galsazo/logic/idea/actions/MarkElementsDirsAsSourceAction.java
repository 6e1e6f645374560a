package net.galsazo.logic.idea.actions;

import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * This action marks 'Elements' folder as source folder for IntelliJ.
 */

public class MarkElementsDirsAsSourceAction extends UnMarkElementsDirsAsSourceAction {

    /**
     * Marks the same 'Elements' folder as source that the parent action unmarks; the false flag
     * adds it as a production root, not a test root.
     */
    @Override
    protected void modifyRoots(@NotNull VirtualFile elementsDir, @NotNull ContentEntry entry) {
        entry.addSourceFolder(elementsDir, false);
    }

}
