/*
 * Saves a downloaded stream as a file in a fixed directory and registers it with the IDE's local
 * file system. It can optionally open the file with the operating system, reporting failures to
 * open on the project's console.
 */
package net.galsazo.logic.idea.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.restapiclient.client.FileDownloadHandler;

public class FileDownloader implements FileDownloadHandler {

	private Project project; // Used to report errors to the console
	private Path downloadDir; // The location where the downloaded file goes
	private boolean openFileAfterDownload;

	public FileDownloader(Project project, Path donwloadDir) {
		this(project, donwloadDir, false);
	}

	public FileDownloader(Project project, Path downloadDir, boolean openFileAfterDownload) {
		this.project = project;
		this.downloadDir = downloadDir;
		this.openFileAfterDownload = openFileAfterDownload;
	}

	@Override
	public void handle(String filename, InputStream inputStream) throws IOException {
		// Both paths are normalized so that a name such as "../x", which resolves outside the
		// directory, or ".", which resolves to it, is rejected before anything is written.
		Path baseDir = downloadDir.toAbsolutePath().normalize();
		Path path = baseDir.resolve(filename).normalize();
		if (!path.startsWith(baseDir) || path.equals(baseDir)) {
			throw new IOException("Invalid download file name: " + filename);
		}
		// An existing file with the same name is overwritten; the file is also scheduled for
		// deletion when the JVM exits.
		Files.copy(inputStream, path, StandardCopyOption.REPLACE_EXISTING);
		File file = path.toFile();
		file.deleteOnExit();

		// Make the IDE's virtual file system aware of the new file
		LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file);

		if (openFileAfterDownload) {
			openFileAfterDownload(file);
		}
	}

	/**
	 * Open failures are logged, not thrown, so the download itself still succeeds.
	 */
	private void openFileAfterDownload(File file) {
		try {
			Desktop.getDesktop().open(file);
		} catch (IOException ex) {
			ConsoleToolWindow.getInstance(project).errorNoLog("Could not open rendered file by operating system", ex);
		}

	}
}
