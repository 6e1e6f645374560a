/*
 * Tool window that gives each module its own EmailTemplatePanel, built in createToolPanel, and
 * leaves module handling to ModulePfxToolWindow. The constructor registers listeners before
 * calling init.
 */
package net.galsazo.logic.idea.messageTemplateEditor;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import net.galsazo.logic.idea.ui.ModulePfxToolWindow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tool window showing an email template panel for the selected module.
 */
public class EmailTemplatesWindow extends ModulePfxToolWindow<EmailTemplatePanel> {

	public EmailTemplatesWindow(@Nullable Project project) {
		super(project);
		addListeners();
		init();
	}


	@Override
	protected EmailTemplatePanel createToolPanel(@NotNull Module module) {
		return new EmailTemplatePanel(module);
	}
}
