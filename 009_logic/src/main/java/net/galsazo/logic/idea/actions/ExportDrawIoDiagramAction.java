/*
 * Queues a DrawIoSerializer built for the module of the selected file; when no module is found
 * nothing happens.
 */
package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import net.galsazo.logic.idea.drawio.model.DrawIoSerializer;
import net.galsazo.logic.idea.util.LogicManagerUtil;

public class ExportDrawIoDiagramAction extends AnAction {

	@Override
	public void actionPerformed(AnActionEvent anActionEvent) {
		Project project = anActionEvent.getProject();

		Module module = LogicManagerUtil.getModuleForFile( project, anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE) );
		if (module != null) {
			DrawIoSerializer serializer = new DrawIoSerializer(module);
			serializer.queue();
		}
	}

	@Override
	public void update(AnActionEvent e) {
	}
}
