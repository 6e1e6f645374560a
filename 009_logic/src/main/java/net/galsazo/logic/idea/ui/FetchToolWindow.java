/*
 * Supplies FetchToolPanel as the per-module panel of the ModulePfxToolWindow base under the id
 * "PfxFetch"; getInstance returns the instance registered as a service of the given project.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FetchToolWindow extends ModulePfxToolWindow<FetchToolPanel> {

    public final static String ID = "PfxFetch";

    public FetchToolWindow(@Nullable Project project) {
        super(project);
        addListeners();
        init();
    }

    @Override
    protected FetchToolPanel createToolPanel(@NotNull Module module) {
        return new FetchToolPanel(module);
    }

    public static FetchToolWindow getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, FetchToolWindow.class);
    }

}
