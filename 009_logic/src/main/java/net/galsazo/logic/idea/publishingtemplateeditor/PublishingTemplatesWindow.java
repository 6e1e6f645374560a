/*
 * Tool window that plugs PublishingTemplatePanel into the module-based base window, creating the
 * panel for whichever module the base class passes to createToolPanel.
 */
package net.galsazo.logic.idea.publishingtemplateeditor;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import net.galsazo.logic.idea.ui.ModulePfxToolWindow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PublishingTemplatesWindow extends ModulePfxToolWindow<PublishingTemplatePanel> {
    public PublishingTemplatesWindow(@Nullable Project project) {
        super(project);

        addListeners();
        init();
    }

    @Override
    protected PublishingTemplatePanel createToolPanel(@NotNull Module module) {
        // Each call builds a new panel whose lookup field and render toolbar stay empty until init
        // is called on it with a template map whose type code is recognised.
        return new PublishingTemplatePanel(module);
    }
}
