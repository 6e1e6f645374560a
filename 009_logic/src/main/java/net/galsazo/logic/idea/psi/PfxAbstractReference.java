/*
 * Base for PSI references that need the module of the containing file and a partition of its
 * configuration. The module comes from user data on the file or from LogicManagerUtil, and the
 * partition comes from the picker tool window if it exists, otherwise from the config. The
 * partition is used both for the metadata cache and as the client. multiResolve here returns no
 * results, so resolve yields null unless a subclass supplies exactly one.
 */
package net.galsazo.logic.idea.psi;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;

import java.util.Map;

import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.idea.config.ConfigFactory;
import net.galsazo.logic.idea.metadata.MetadataComponent;
import net.galsazo.logic.idea.ui.MetaDataPickerToolWindow;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.restapiclient.PfxClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PfxAbstractReference extends PsiReferenceBase<PsiElement> implements PsiPolyVariantReference {

    public PfxAbstractReference(@NotNull PsiElement element) {
        super(element);
    }

    protected Partition getSelectedPartition(Module module) {
        // The tool window is only consulted if it already exists, so resolving a reference never
        // creates it.
        MetaDataPickerToolWindow window = MetaDataPickerToolWindow.getInstanceIfCreated(module.getProject());
        if (window != null) {
            return window.getSelectedPartition(module);
        } else {
            final Map<String, Map<String, Partition>> envs = ConfigFactory.getConfigAndLoadIfNotLoaded(module).getEnvs();
            if (envs != null) {
                // The first partition of the first non-null environment is returned, so which one
                // is picked depends on the maps' iteration order.
                for (Map<String, Partition> partitions : envs.values()) {
                    if (partitions != null) {
                        for (Partition partition : partitions.values()) {
                            return partition;
                        }
                    }
                }
            }
        }
        // Null when no tool window exists and no environment holds a partition.
        return null;
    }

    protected MetadataCache getMetadataCache() {
        Module module = getModule();
        // A null partition is passed on to getMetadataInstance as is.
        return module == null ? null : MetadataComponent.getInstance(module).getMetadataInstance(getSelectedPartition(module));
    }

    protected PfxClient getClient() {
        Module module = getModule();
        // The selected partition is itself returned as the client, which the return type requires
        // Partition to be.
        return module == null ? null : getSelectedPartition(module);
    }

    private VirtualFile getContainingFile() {
        // getOriginalFile maps a non-physical copy of a file back to the original, so a virtual
        // file can be found for it.
        return myElement.getContainingFile().getOriginalFile().getVirtualFile();
    }

    @Override
    public @NotNull ResolveResult[] multiResolve(boolean incompleteCode) {
        return new ResolveResult[0];
    }

    @Nullable
    public PsiElement resolve() {
        ResolveResult[] results = multiResolve(false);
        // Zero or several results both give null, so only an unambiguous match resolves.
        return results.length == 1 ? results[0].getElement() : null;
    }

    public Module getModule() {
        Project project = myElement.getProject();
        VirtualFile containingFile = getContainingFile();
        if (containingFile == null) {
            return null;
        }
        // A module stored on the file as user data is preferred; the LogicManagerUtil lookup runs
        // only when none is stored.
        Module module = containingFile.getUserData(ModuleUtilCore.KEY_MODULE);
        if (module == null) {
            module = LogicManagerUtil.getModuleForFile(project, containingFile);
        }
        return module;
    }
}
