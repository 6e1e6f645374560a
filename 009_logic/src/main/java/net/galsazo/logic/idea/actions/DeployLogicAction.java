/*
 * Deploys the one logic that the selected file belongs to. It resolves the logic file, its module
 * and the cached logic for the file's directory, then hands a single-entry type-to-objects map to
 * the active deploy panel for a background deploy. update enables the action only while a logic
 * file can be found.
 */
package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashMap;
import java.util.Map;

import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.idea.LogicSerializerIdea;
import net.galsazo.logic.idea.ui.DeployToolPanel;
import net.galsazo.logic.idea.ui.DeployToolWindow;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.logic.idea.util.ObjectCache;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class DeployLogicAction extends FileEvaluationAction {

	@Override
	public void actionPerformed( AnActionEvent e ) {
		VirtualFile logicFile = LogicSerializerIdea.findLogicFile( getFile(e) );
		if (logicFile == null) return;

		Module module = LogicManagerUtil.getModuleForFile( e.getProject(), logicFile );
		if (module == null) return;

		// The cache is looked up by the directory that holds the logic file.
		AbstractFormula logic = ObjectCache.getInstance(module).getCachedLogic(logicFile.getParent());
		Map<TypeDescriptor, ObjectHolder[]> objectMap = new HashMap<>();
		// The map holds one type with a one-element array.
		objectMap.put( logic.getTypeDescriptor(), new ObjectHolder[] { logic } );

		DeployToolPanel toolWindow = DeployToolWindow.getInstance(e.getProject()).getActiveCard();
		toolWindow.runBackgroundDeploy(objectMap);
	}

	@Override
	public void update( AnActionEvent e ) {
		VirtualFile logicFile = LogicSerializerIdea.findLogicFile( getFile(e) );
		Presentation p = e.getPresentation();
		// Replaces the inherited update, so the evaluating flag plays no part here.
		p.setEnabled( logicFile != null );
	}
}
