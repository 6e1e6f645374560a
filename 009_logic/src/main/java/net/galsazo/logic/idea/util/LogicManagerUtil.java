/*
 * Static helpers for the IDE plugin: opening a formula's element files in editors, resolving
 * modules, module directories and type descriptors for virtual files, and finding the classes of a
 * package next to Product on the classpath. It also formats run-status strings and wraps or
 * unwraps text in html tags. getOpenFileDescriptor produces descriptors for openFileInEditor,
 * which opens the file only if it still exists.
 */
package net.galsazo.logic.idea.util;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.Icon;

import net.galsazo.domain.Product;
import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.AbstractFormulaElement;
import net.galsazo.logic.core.model.ElementPoint;
import net.galsazo.logic.core.model.PricingFormula;
import net.galsazo.logic.idea.filesystem.VirtualFileSystemOps;
import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptors;

import org.jetbrains.annotations.NotNull;

public final class LogicManagerUtil {

    private LogicManagerUtil() {
    }

	/**
	 * A null file is reported on the console and gives an empty editor array instead of an
	 * exception.
	 */
	public static FileEditor[] openFile(@NotNull Project project, VirtualFile file) {
        if(file == null) {
        	ConsoleToolWindow.getInstance(project).errorNoLog("File does not exists", "");
            return new FileEditor[]{};
        }

        return FileEditorManager.getInstance(project).openFile(file, true);
    }

	public static void openFileInEditor(OpenFileDescriptor descriptor) {

		if(descriptor == null) {
			return;
		}

		// A missing or deleted file is reported with its name when known, instead of the editor
		// being opened.
		VirtualFile file = descriptor.getFile();
		if (file != null && file.exists()) {
			FileEditorManager.getInstance(descriptor.getProject()).openTextEditor(descriptor, true);
		} else {
			String message = "Cannot open element file" +
				(file != null ? " " + file.toString() : "") + "." + System.lineSeparator() + "It must have been renamed or deleted.";
			ConsoleToolWindow.getInstance(descriptor.getProject()).errorNoLog("Open element", message);
		}
	}

	/**
	 * The error message is parsed into an element point carrying a position and element names,
	 * which the overload below then resolves.
	 */
	public static OpenFileDescriptor getOpenFileDescriptor(Module module, String elementName, String errorMessage, @NotNull AbstractFormula logic) {
		ElementPoint elementPoint = ElementPoint.parseElementResult(errorMessage);
		return getOpenFileDescriptor(module, elementName, elementPoint, logic);
	}

	public static OpenFileDescriptor getOpenFileDescriptor(Module module, String elementName, ElementPoint elementPoint, @NotNull AbstractFormula logic) {
		int x = -1;
		int y = -1;
		String elName = elementName;
		if(elementPoint != null) {
			x = elementPoint.x;
			y = elementPoint.y;
			// When the point names a library element, each Groovy library is searched first and
			// the first one containing that element wins; only if none does is the given formula
			// used.
			if(elementPoint.getVieElementName() != null) {
				List<PricingFormula> groovyLibraries = ObjectCache.getInstance(module).getGroovyLibraries();
				for (PricingFormula groovyLib: groovyLibraries) {
					OpenFileDescriptor descriptor = getFileDescriptor(module.getProject(), groovyLib, elementPoint.getVieElementName(), x, y);
					if (descriptor != null) {
						return descriptor;
					}
				}
			}
			// An explicit element name takes precedence over the one parsed from the point, and
			// the coordinates stay -1 when there is no point.
			if (elName == null) {
				elName = elementPoint.getElementName();
			}
		}
		return getFileDescriptor(module.getProject(), logic, elName, x, y);
	}

	/**
	 * Returns null when the formula has no element of that name, which lets the library search
	 * above move on to the next library.
	 */
	public static OpenFileDescriptor getFileDescriptor(Project project, AbstractFormula logic, String elementName, int x, int y) {
		Path dirPath = logic.getDirPath();
		AbstractFormulaElement element = logic.getElementByName(elementName);
		if (element != null) {
			VirtualFile elementFile = VirtualFileSystemOps.getElementFile(dirPath, element);
			return new OpenFileDescriptor(project, elementFile, x, y);
		} else {
			return null;
		}
	}

	public static Icon getIconForFileExtension(String fileExtension) {
		return SpecialTheme.getIcon(FileTypeRegistry.getInstance().getFileTypeByExtension(fileExtension).getIcon());
    }

	/**
	 * Uses the first content root; a module without roots is logged as an error and falls back to
	 * the parent of the project file's directory.
	 */
	public static VirtualFile getModuleDir(@NotNull Module module) {
		VirtualFile[] contentRoots = ModuleRootManager.getInstance(module).getContentRoots();
		if(contentRoots.length > 0) {
			return contentRoots[0];
		} else {
			String msg = String.format("No path for the module %s is defined", module.getName());
			ConsoleToolWindow.getInstance(module.getProject()).error("Module with no paths", msg);
            return module.getProject().getProjectFile().getParent().getParent();
		}
	}

	public static Path getModulePath(@NotNull Module module) {
		return Paths.get(getModuleDir(module).getCanonicalPath());
	}

	/**
	 * A LightVirtualFile's name is read as a path, and its parent directory, looked up on the
	 * local file system, decides the module; a name without a parent gives null.
	 */
	public static Module getModuleForFile(@NotNull Project project, @NotNull VirtualFile file) {
		VirtualFile fileToCheck = file;
		if (file instanceof LightVirtualFile) {
			Path logicDirPath = Paths.get(file.getName()).getParent();
			if (logicDirPath == null) {
				return null;
			}
			fileToCheck = LocalFileSystem.getInstance().findFileByPath(logicDirPath.toString());
		}
		return ProjectFileIndex.SERVICE.getInstance(project).getModuleForFile(fileToCheck);
	}

	public static TypeDescriptor getTypeDescriptor(@NotNull VirtualFile moduleDir, @NotNull VirtualFile file) {
		return getTypeDescriptor(getCommonPath(moduleDir, file));
	}
	public static TypeDescriptor getTypeDescriptor(Path commonPath) {
		if(commonPath != null) {
			return TypeDescriptors.fromPath(commonPath);
		}
		return null;
	}

	/**
	 * Strict ancestry is required, so the module directory itself or a file outside it gives null,
	 * and getTypeDescriptor then returns null too.
	 */
	public static Path getCommonPath(@NotNull VirtualFile moduleDir, @NotNull VirtualFile file) {
		if (VfsUtil.isAncestor(moduleDir, file, true)) {
			return Paths.get(VfsUtilCore.getRelativePath(file, moduleDir, File.separatorChar));
		}
		return null;
	}

	/**
	 * A missing class is rethrown unchecked, so one unloadable entry aborts the whole scan.
	 */
	private static Class<?> loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("Unexpected ClassNotFoundException loading class '" + className + "'");
		}
	}

	public static List<Class<?>> processJarfile(URL resource, String pkgname) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		String relPath = pkgname.replace('.', '/');
		String resPath = resource.getPath();
		// For a resource path like "file:/a/b.jar!/net/x/Product.class" this yields "/a/b.jar",
		// with "%20" turned back into spaces.
		String jarPath = resPath.replaceFirst("[.]jar[!].*", ".jar").replaceFirst("file:", "").replaceAll("%20", " ");
		JarFile jarFile;
		try {
			jarFile = new JarFile(jarPath);
		} catch (IOException e) {
			throw new RuntimeException("Unexpected IOException reading JAR File '" + jarPath + "'", e);
		}
		Enumeration<JarEntry> entries = jarFile.entries();
		String classSuffix = ".class";
		while (entries.hasMoreElements()) {
			JarEntry entry = entries.nextElement();
			String entryName = entry.getName();
			String className = null;
			// Entries must end in ".class", lie under the package path and be longer than that
			// path plus a slash; subpackages match too, while names with "$" are skipped below.
			if (entryName.endsWith(classSuffix) && entryName.startsWith(relPath)
					&& entryName.length() > (relPath.length() + "/".length())) {
				className = entryName.replace('/', '.').replace('\\', '.').replace(classSuffix, "");
			}
			if(className != null && !className.contains("$")) {
				classes.add(loadClass(className));
			}
		}
		return classes;
	}

	public static List<Class<?>> getClassesForPackage(String packageName) {
		ArrayList<Class<?>> classes = new ArrayList<>();
		// The jar or class folder holding Product is the one scanned.
		String productClassPath = '/' + Product.class.getName().replace('.', '/') + ".class";
		URL resource = Product.class.getResource(productClassPath);
		if (resource == null) {
			throw new RuntimeException("Unexpected problem: No resource for " + productClassPath);
		}
		// Only "jar:" and "file:" URLs are scanned; any other protocol gives an empty list.
		if (resource.toString().startsWith("jar:")) {
			classes.addAll(processJarfile(resource, packageName));
		} else if (resource.toString().startsWith("file:")) {
			// The class-folder root is the resource path with Product's own relative path cut off.
			// Only the package directory's direct .class files are listed, and a missing directory
			// gives no classes.
			File root = new File(resource.getPath().replace("%20", " ").replace(productClassPath, ""));
			File[] classFiles = new File(root, packageName.replace('.', '/')).listFiles((dir, name) -> name.endsWith(".class") && !name.contains("$"));
			for (File classFile : classFiles == null ? new File[0] : classFiles) {
				classes.add(loadClass(packageName + "." + classFile.getName().replace(".class", "")));
			}
		}
		return classes;
	}

	/**
	 * Status strings for a partition run, each built from the partition's name and environment.
	 */
	public static String running(@NotNull Partition partition) {
		return String.format("Running ... [%s] ", partition.getNameAndEnv());
	}

	public static String finished(@NotNull Partition partition, long duration) {
		return String.format("Finished, %s [%s]", prettyFormatDuration(duration), partition.getNameAndEnv());
	}

	public static String failed(@NotNull Partition partition) {
		return String.format("Failed [%s]", partition.getNameAndEnv());
	}

	/**
	 * Appends minutes, seconds within the minute and leftover milliseconds, each only when its
	 * source value is nonzero and each followed by a space. For example, 61500 gives "1m 1s 500ms
	 * ", 60000 gives "1m 0s " and 0 gives an empty string.
	 */
	public static String prettyFormatDuration(long millis) {
		long ms = millis % 1000;
		long secs = (millis / 1000);
		long mins = secs / 60;
		StringBuffer prettyString = new StringBuffer();
		if (mins > 0)
			prettyString.append(mins).append("m ");
		if (secs > 0)
			prettyString.append(secs % 60).append("s ");
		if (ms > 0)
			prettyString.append(ms).append("ms ");
		return prettyString.toString();
	}

	/**
	 * Text is wrapped in html tags only when it contains both '<' and '>'; stripHtml reverses
	 * this.
	 */
	public static String enrichHtml(String text) {
		if(text == null) {
			return null;
		}
		if(text.contains("<") && text.contains(">")) {
			return "<html>" + text + "</html>";
		} else {
			return text;
		}
	}

	public static Object stripHtml(Object value) {
		if(value instanceof String) {
			return stripHtml((String) value);
		} else {
			return value;
		}
	}

	/**
	 * The offsets 6 and 7 are the lengths of "<html>" and "</html>", so only a fully wrapped
	 * string is unwrapped.
	 */
	public static String stripHtml(String text) {
	    return (text != null && text.startsWith("<html>") && text.endsWith("</html>")) ? text.substring(6, text.length() - 7) : text;
	}

	/**
	 * Returns a new HashMap with String values unwrapped and all other values as they are; a null
	 * map gives null.
	 */
	public static <K> Map<K, Object> stripHtml(Map<K, Object> item) {

		if(item == null) {
			return null;
		}

		Map<K, Object> stripped = new HashMap<>();
		for (Map.Entry<K, Object> e : item.entrySet()) {
			stripped.put(e.getKey(), stripHtml(e.getValue()));
		}
		return stripped;
	}
}
