// Stand-in of the IntelliJ Platform API: com.intellij.ide.projectView.actions.MarkRootActionBase: marks or unmarks the
// selected directories in the module's content entry.
package com.intellij.ide.projectView.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.SourceFolder;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

public abstract class MarkRootActionBase extends DumbAwareAction {
    public MarkRootActionBase() { }

    protected abstract void modifyRoots(VirtualFile file, ContentEntry entry);

    protected abstract boolean isEnabled(RootsSelection selection, Module module);

    protected void modifyRoots(AnActionEvent e, Module module, VirtualFile[] files) { modifyRoots(module, files); }

    protected void modifyRoots(Module module, VirtualFile[] files) {
        ModifiableRootModel model = ModuleRootManager.getInstance(module).getModifiableModel();
        for (VirtualFile file : files) {
            for (ContentEntry entry : model.getContentEntries()) {
                if (entry.getFile() != null && VfsUtilCore.isAncestor(entry.getFile(), file, false)) modifyRoots(file, entry);
            }
        }
        // Commits directly; the platform commits the modified root model inside a write action.
        model.commit();
    }

    private static VirtualFile[] selected(AnActionEvent e) {
        VirtualFile[] files = e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY);
        return files != null ? files : new VirtualFile[0];
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        VirtualFile[] files = selected(e);
        if (files.length == 0 || e.getProject() == null) return;
        // Only the first file's module is used; the platform's action gives no module, and so does
        // nothing, when the selected files belong to different modules.
        Module module = ModuleUtilCore.findModuleForFile(files[0], e.getProject());
        if (module != null) modifyRoots(e, module, files);
    }

    @Override
    public void update(AnActionEvent e) {
        VirtualFile[] files = selected(e);
        Module module = files.length == 0 || e.getProject() == null ? null : ModuleUtilCore.findModuleForFile(files[0], e.getProject());
        if (module == null) {
            e.getPresentation().setEnabledAndVisible(false);
            return;
        }
        RootsSelection selection = new RootsSelection();
        ContentEntry[] entries = ModuleRootManager.getInstance(module).getContentEntries();
        for (VirtualFile f : files) {
            if (!f.isDirectory()) continue;
            SourceFolder root = null;
            for (ContentEntry entry : entries) for (SourceFolder s : entry.getSourceFolders()) if (f.equals(s.getFile())) root = s;
            if (root != null) selection.mySelectedRoots.add(root); else selection.mySelectedDirectories.add(f);
        }
        e.getPresentation().setEnabledAndVisible(isEnabled(selection, module));
    }

    public static class RootsSelection {
        public final List<SourceFolder> mySelectedRoots = new ArrayList<>();
        public final List<VirtualFile> mySelectedDirectories = new ArrayList<>();
    }
}
