/*
 * Tool window that creates one HttpApiConsoleModulePanel per module through createToolPanel, and
 * after super it calls addListeners and then init from its base class.
 */
package net.galsazo.logic.idea.apitester;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import net.galsazo.logic.idea.ui.ModulePfxToolWindow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HttpApiConsoleWindow extends ModulePfxToolWindow<HttpApiConsoleModulePanel> {

    public HttpApiConsoleWindow(@Nullable Project project) {
        super(project);
        addListeners();
        init();
    }

    @Override
    protected HttpApiConsoleModulePanel createToolPanel(@NotNull Module module) {
        return new HttpApiConsoleModulePanel(module);
    }
}
