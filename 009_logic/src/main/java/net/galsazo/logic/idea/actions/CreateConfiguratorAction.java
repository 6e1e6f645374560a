package net.galsazo.logic.idea.actions;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidator;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.PathUtil;

import java.io.IOException;

import net.galsazo.logic.idea.configuratorbuilder.domain.Configuration;
import net.galsazo.logic.idea.configuratorbuilder.util.ConfigurationWriter;
import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.logic.idea.util.LogicManagerUtil;

/**
 * Action that creates a new empty configurator file under the module's AdvancedConfiguration
 * folder, asking the user for its name first.
 */
public class CreateConfiguratorAction extends AnAction {

	private static final Logger log = Logger.getInstance(CreateConfiguratorAction.class);

	@Override
	public void actionPerformed( AnActionEvent e ) {
		doAction( e.getProject(), e.getData( CommonDataKeys.VIRTUAL_FILE ) );
	}

	/**
	 * A null project ends the action silently; a file with no module shows an error dialog
	 * instead.
	 */
	public void doAction( Project project, VirtualFile file ) {
		if (project == null) return;

		Module module = LogicManagerUtil.getModuleForFile( project, file );
		if (module == null) {
			Messages.showErrorDialog( "No module found for file '" + file.getCanonicalPath() + "'", "Module Not Found" );
			return;
		}

		VirtualFile baseDir = LogicManagerUtil.getModuleDir( module );
		assert fileExists( baseDir );

		// propose free name in advancedConfiguration folder
		final VirtualFile advancedConfigFolder = baseDir.findChild("AdvancedConfiguration");
		// Proposed before the dialog opens, so the default text already avoids names taken in the
		// folder.
		String proposedFileName = proposeFreeFileName(advancedConfigFolder);

		// user will now enter name for the new configuration in an input dialog
		InputValidator validator = new InputValidator() {
			@Override
			public boolean checkInput( String s ) {
				// must start with the word 'configurator'
				if (!s.startsWith("configurator")) return false;

				// filename must be valid
				if (!PathUtil.isValidFileName( s )) return false;

				// When the folder does not exist yet no name can clash, so the existence check is
				// skipped here.
				if (!fileExists( advancedConfigFolder )) return true;

				// file must not already exists
				return !fileExists( advancedConfigFolder.findFileByRelativePath( getCompleteTxtFileName(s) ) );
			}

			@Override
			public boolean canClose( String s ) {
				return true;
			}
		};

		// the name without the .txt extension gets preselected as the editable part of the string
		TextRange textRange = new TextRange(0, proposedFileName.length()-4);

		String finalFileName = Messages.showInputDialog( project, "New Configurator", "New Configurator", Messages.getQuestionIcon(), proposedFileName, validator, textRange );
		// A null result means the dialog was cancelled, and nothing is written.
		if (finalFileName != null) {
			finalFileName = getCompleteTxtFileName(finalFileName);
			Configuration configuration;
			try {
				// create empty config
				configuration = new Configuration(finalFileName.substring(0, finalFileName.length() - 4));

				// save new configuration
				saveConfig( module, baseDir, finalFileName, configuration );

			} catch ( JsonProcessingException jpe ) {
				Messages.showErrorDialog( "Error saving file '" + finalFileName + "'", "Error Saving File" );
			}
		}
	}

	/**
	 * Serializes before entering the write command, so a JsonProcessingException reaches the
	 * caller before any file or folder is created.
	 */
	public void saveConfig( final Module module, final VirtualFile baseDir, final String fileName, final Configuration configuration ) throws JsonProcessingException {
		Project project = module.getProject();
		final String fileContent = ConfigurationWriter.toJson(configuration);

			WriteCommandAction.runWriteCommandAction( project, () -> {
				try {
					// The folder is looked up again here because it may not have existed when the
					// dialog was shown.
					VirtualFile advancedConfigFolder = baseDir.findChild("AdvancedConfiguration");
					if (advancedConfigFolder == null || !advancedConfigFolder.exists()) {
						advancedConfigFolder = baseDir.createChildDirectory(this, "AdvancedConfiguration");
					}
					// The file name arrives already completed with the ".txt" extension, matching
					// the form the validator compares against.
					VirtualFile configuratorFile = advancedConfigFolder.createChildData(this, fileName);
					writeConfigFile(project, configuratorFile, fileContent);

					// open the newly created file for editing
					LogicManagerUtil.openFile(project, configuratorFile);

				} catch (IOException ex) {
					// IO failures are logged and shown in the console rather than rethrown,
					// because the lambda cannot throw checked exceptions.
					String msg = "Error when writing Configurator file";
					log.warn( msg, ex );
					ConsoleToolWindow.getInstance( project ).errorNoLog( msg, ex );
				}
			});
	}

	/** append '.txt' extension unless the fileName already ends with it */
	private String getCompleteTxtFileName(String fileName) {
		if (!fileName.endsWith(".txt")) return fileName+".txt";
		return fileName;
	}

	/** returns true if the file is not null and exists */
	private boolean fileExists( VirtualFile file ) {
		return file != null && file.exists();
	}


	/**
	 * returns propose configurator file name (configurator.txt or configurator_1.txt, ...)
	 */
	private String proposeFreeFileName( final VirtualFile advancedConfigDir ) {
		// Numbering starts at 1, so the order is configurator.txt, then configurator_1.txt,
		// configurator_2.txt and so on until a free name is found.
		int counter = 1;
		String proposedFileName = "configurator.txt";
		if ( !fileExists(advancedConfigDir) ) {
			return proposedFileName;
		}
		VirtualFile file = advancedConfigDir.findFileByRelativePath( proposedFileName );
		while ( fileExists(file) ) {
			proposedFileName = "configurator_" + (counter++) + ".txt";
			file = advancedConfigDir.findFileByRelativePath( proposedFileName );
		}
		return proposedFileName;
	}

	// ==================================================== IDEA API ===========================================================================

	private void writeConfigFile( Project project, VirtualFile file, String text ) {

		// The text goes through the PSI document, not the raw file, so that it can be reformatted
		// before being saved to disk.
		WriteAction.run(() -> {
			// write the configurator.txt file
			PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
			// Without a PSI file nothing is written and the created file stays empty.
			if (psiFile != null) {
				Document document = PsiDocumentManager.getInstance(project).getDocument(psiFile);

				document.setText(text);
				CodeStyleManager.getInstance(project).reformatText(psiFile, 0, text.length());
				FileDocumentManager.getInstance().saveDocument(document);
			}
		});
	}

}
