/*
 * Reads and writes a logic definition on disk through the IntelliJ virtual file system. Its
 * logic.json sits in a logic directory, with one file per formula element under "elements",
 * parameter presets under "parameters", run results under "results", and per-element test files
 * under a module's CalculationLogicTest directory. Static helpers resolve or create files from any
 * starting file, while instance methods work from the logicFile given to the constructor and the
 * onDiskLogic model held by the superclass. VFS changes run inside write actions and reads inside
 * a read action, as the platform requires.
 */
package net.galsazo.logic.idea;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableList;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.galsazo.logic.core.AbstractLogicSerializer;
import net.galsazo.logic.core.LogicSerializer;
import net.galsazo.logic.core.Utils;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.AbstractFormulaElement;
import net.galsazo.logic.core.model.ElementCombinationType;
import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.logic.idea.filesystem.VirtualFileSystemOps;
import net.galsazo.logic.idea.model.ContextParameterIdea;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.pckg.filesystem.FS_SupplierFactory;
import net.galsazo.pckg.memory.ReplyingSupplierFactory;
import net.galsazo.pckg.processing.ProcessingContextImpl;
import net.galsazo.pckg.processing.ProcessingException;
import net.galsazo.pckg.transform.Transformations;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

import org.jetbrains.annotations.NotNull;

/**
 * A serializer bound to VirtualFile, whose sibling directories are found from the parent of
 * logicFile.
 */
public class LogicSerializerIdea extends AbstractLogicSerializer<VirtualFile> {
	/**
	 * onDiskLogic is stored by the superclass and is the model that writeLogicJsonFile serializes.
	 * logicFile is kept to locate sibling directories.
	 */
	public LogicSerializerIdea(@NotNull AbstractFormula onDiskLogic, @NotNull VirtualFile logicFile) {
		super(onDiskLogic);
		this.logicFile = logicFile;
	}
	
	public static VirtualFile getLogicJson(@NotNull VirtualFile logicDir) {
		return logicDir.findChild("logic.json");
	}
	
	/**
	 * Returns null when the logic directory has no "elements" child. It never creates the
	 * directory.
	 */
	public static VirtualFile getElementsDir(@NotNull VirtualFile logicFile) {
		return logicFile.getParent().findChild("elements");
	}
	
	/**
	 * A null element yields null. Otherwise the child name comes from getFileNameForElement, and a
	 * missing child also yields null.
	 */
	public static VirtualFile getElementFile(@NotNull VirtualFile logicFile, AbstractFormulaElement element) {
		if (element == null) {
			return null;
		}
		return getElementsDir(logicFile).findChild(getFileNameForElement(element));
	}
	
	public VirtualFile getElementFile(AbstractFormulaElement element) {
		return getElementFile(logicFile, element);
	}
	
	/**
	 * Only directories may be created here, never the test file itself. The result is null when
	 * the element is null, when the test directory is absent and not created, or when no file with
	 * the test name exists yet.
	 */
	public VirtualFile getElementTestFile(Module module, AbstractFormulaElement element, boolean createIfNotExists) throws IOException {
		if (element == null) {
			return null;
		}
		
		VirtualFile logicTestDir = getLogicTestDir(module, createIfNotExists);
		if (logicTestDir == null) {
			return null;
		}
		return logicTestDir.findChild(getTestFileNameForElement(element));
	}
	
	public VirtualFile getParamsDir() {
		return logicFile.getParent().findChild("parameters");
	}
	
	/**
	 * A missing "parameters" directory is an error, while a missing preset file inside an existing
	 * directory yields null. For example, "base" is looked up as "base.json".
	 */
	public VirtualFile getParamsJsonFile(String paramsFileName) throws IOException {
		VirtualFile paramsDir = getParamsDir();
		if (paramsDir == null) {
			throw new IOException("Directory does not exists");
		}
		return paramsDir.findChild(paramsFileName + ".json");
	}
	
	public static String getElementNameFromFile(VirtualFile elementFile) {
		return elementFile.getNameWithoutExtension();
	}
	
	/**
	 * An existing child is returned without entering a write action. The AtomicReference carries
	 * the created file out of the lambda, and if creation fails the error is only logged and null
	 * is returned. writeFile, writeParamsJson and writeResultsJson also call this from inside
	 * their own write actions.
	 */
	public static VirtualFile createFileIfNotExists(@NotNull VirtualFile parentDir, String name) throws IOException {
		AtomicReference<VirtualFile> child = new AtomicReference<>(parentDir.findChild(name));
		if (child.get() != null) {
			return child.get();
		}
		log.debug(String.format("Create file %s in %s", name, parentDir));
		
		Runnable r = () -> {
			try {
				child.set(parentDir.createChildData(LocalFileSystem.getInstance(), name));
			} catch (IOException e) {
				String msg = String.format("Cannot create file %s in %s", name, parentDir);
				log.error(msg, e);
			}
		};
		
		ApplicationManager.getApplication().runWriteAction(r);
		
		return child.get();
	}
	
	/**
	 * Bytes are read inside a read action and decoded as UTF-8. A failure is rethrown with the
	 * file's canonical path in the message.
	 */
	public static String readFile(@NotNull VirtualFile file) throws IOException {
		try {
			return ReadAction.compute(() -> new String(file.contentsToByteArray(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			String msg = String.format("Cannot read %s", file.getCanonicalPath());
			throw new IOException(msg, e);
		}
	}
	
	/**
	 * The cast is unchecked, so the caller's T must match typeRef or a ClassCastException surfaces
	 * later at the use site.
	 */
	public static <T> T readJsonFile(@NotNull VirtualFile file, TypeReference typeRef) throws IOException {
		return (T) objectMapper.readValue(readFile(file), typeRef);
	}
	
	public String readFormulaExpressionFromFile(@NotNull AbstractFormulaElement element) throws IOException {
		VirtualFile file = getElementFile(logicFile, element);
		return readFile(file);
	}
	
	/**
	 * The "elements" directory and the element file are both created on demand, then the whole
	 * content is replaced. A null formula expression is written as an empty file.
	 */
	public void writeElementAsFile(@NotNull AbstractFormulaElement element) throws IOException {
		
		WriteAction.run(() -> {
			VirtualFile elementDir = VfsUtil.createDirectoryIfMissing(logicFile.getParent(), "elements");
			String filename = getFileNameForElement(element);
			VirtualFile elementFile = elementDir.findChild(filename);
			if (elementFile == null) {
				elementFile = elementDir.createChildData(LocalFileSystem.getInstance(), filename);
				log.debug(String.format("(Over)writing logic element file %s", elementFile));
			}
			
			VfsUtil.saveText(elementFile, element.getFormulaExpression() != null ? element.getFormulaExpression() : "");
		});
	}
	
	/**
	 * Reuses the file if it exists and always overwrites its text with content.
	 */
	public static VirtualFile writeFile(@NotNull VirtualFile parentDir, String name, String content) throws IOException {
		
		return WriteAction.compute(() -> {
			VirtualFile createdFile = createFileIfNotExists(parentDir, name);
			VfsUtil.saveText(createdFile, content);
			return createdFile;
		});
	}
	
	/**
	 * Passes true, so CalculationLogicTest and the logic's own subdirectory are created as needed
	 * before the file is written.
	 */
	public VirtualFile writeElementTestFile(Module module, @NotNull AbstractFormulaElement element, String content) throws IOException {
		return writeFile(getLogicTestDir(module, true), getTestFileNameForElement(element), content);
	}
	
	/**
	 * The file is renamed only when the name or the combination type differs, since both feed the
	 * file name. ElementCombinationType.valueOf throws for a string that is not an enum constant.
	 * logic.json is rewritten in every case from onDiskLogic as it stands.
	 */
	public void writeLogicJsonWithRenameElement(@NotNull AbstractFormulaElement newElement, @NotNull AbstractFormulaElement oldElement) throws IOException {
		WriteAction.run(() -> {
			if (!StringUtil.equals(newElement.getElementName(), oldElement.getElementName()) ||
					!StringUtil.equals(newElement.getCombinationType(), oldElement.getCombinationType())) {
				VirtualFile oldFileName = getElementFile(oldElement);
				if (oldFileName != null) {
					String newFileName = AbstractLogicSerializer.getFileName(newElement.getElementName(),
							ElementCombinationType.valueOf(newElement.getCombinationType()));
					
					oldFileName.rename(LocalFileSystem.getInstance(), newFileName);
				}
			}
			writeLogicJsonFile();
		});
	}
	
	public void deleteElement(@NotNull AbstractFormulaElement element) throws IOException {
		// The element is removed from the model by its name's index, and logic.json is rewritten
		// before the element file is touched. An element file that is already gone is treated as
		// done.
		int index = onDiskLogic.getElementIndexByName(element.getElementName());
		
		List<AbstractFormulaElement> elements = onDiskLogic.getElements();
		if (elements == null) {
			throw new IOException("Field elements is not a JSON array");
		}
		elements.remove(index);
		
		writeLogicJsonFile();
		
		VirtualFile elementFile = getElementFile(element);
		log.debug("Removing logic element file {}", elementFile);
		if (elementFile == null || !elementFile.exists()) {
			return;
		}
		
		WriteAction.run(() -> elementFile.delete(LocalFileSystem.getInstance()));
	}
	
	public void writeLogicJsonFile() throws IOException {
		WriteAction.run(() -> {
			// Goes through the superclass writeCanonicalJson to logic.json under the Path
			// logicDir, with a fresh ProcessingContextImpl on each call.
			writeCanonicalJson(new ProcessingContextImpl(), logicDir.resolve("logic.json"), onDiskLogic.toNode());
		});
	}
	
	public BufferedWriter writer(Path pathToWrite) throws IOException {
		// Opens logicFile's output stream with this serializer as requestor, UTF-8 encoded,
		// wrapped for buffering.
		Writer writer = new OutputStreamWriter(logicFile.getOutputStream(this), StandardCharsets.UTF_8.newEncoder());
		return new BufferedWriter(writer);
	}
	
	/**
	 * Prefers the parent of logicFile. Otherwise it refreshes and looks up the Path logicDir,
	 * which yields null if that directory is not on disk.
	 */
	public VirtualFile getLogicDir() {
		if (logicFile != null) {
			return logicFile.getParent();
		}
		return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(logicDir.toFile());
	}
	
	/**
	 * With a null dir, null is returned. With createIfNotExists false, the existing subdirectory or
	 * null is returned. Only the creating branch needs a write action.
	 */
	public static VirtualFile createDirectoryIfMissing(VirtualFile dir, String subDirName, boolean createIfNotExists) throws IOException {
		final VirtualFile result;
		if (dir == null || !createIfNotExists) {
			result = dir == null ? null : dir.findChild(subDirName);
		} else {
			result = WriteAction.compute(() -> VfsUtil.createDirectoryIfMissing(dir, subDirName));
		}
		return result;
	}
	
	/**
	 * An existing CalculationLogicTest directory is returned whatever createIfNotExists says. Only
	 * a missing one depends on the flag.
	 */
	public static VirtualFile getTestDir(Module module, boolean createIfNotExists) throws IOException {
		VirtualFile moduleDir = LogicManagerUtil.getModuleDir(module);
		VirtualFile testsDir = moduleDir.findChild("CalculationLogicTest");
		if (testsDir == null) {
			return createDirectoryIfMissing(moduleDir, "CalculationLogicTest", createIfNotExists);
		} else {
			return testsDir;
		}
	}
	
	/**
	 * The per-logic folder is named by the logic's unique name, giving
	 * CalculationLogicTest/<uniqueName> under the module directory.
	 */
	public VirtualFile getLogicTestDir(Module module, boolean createIfNotExists) throws IOException {
		VirtualFile testDir = getTestDir(module, createIfNotExists);
		if (testDir == null) {
			return null;
		}
		VirtualFile logicTestDir = testDir.findChild(onDiskLogic.getUniqueName());
		if (logicTestDir == null) {
			return createDirectoryIfMissing(testDir, onDiskLogic.getUniqueName(), createIfNotExists);
		} else {
			return logicTestDir;
		}
	}
	
	public void writeParamsJson(List<ContextParameterIdea> parameters, String fileName) throws IOException {
		WriteAction.run(() -> {
			// The "parameters" directory and <fileName>.json are created on demand, and the file's
			// previous content is replaced by the serialized list.
			VirtualFile paramsDir = VfsUtil.createDirectoryIfMissing(getLogicDir(), "parameters");
			VirtualFile paramsFile = createFileIfNotExists(paramsDir, fileName + ".json");
			String content = Utils.serializeToJSONAsString(parameters);
			
			log.debug("Writing parameter file " + paramsFile);
			VfsUtil.saveText(paramsFile, content);
		});
	}
	
	/**
	 * Lists every child of "parameters" and strips a trailing ".json". For example, "base.json"
	 * becomes "base", while other names, subdirectories included, are kept whole. A missing
	 * directory gives an empty array.
	 */
	public String[] readParamFiles() {
		VirtualFile paramsDir = null;
		paramsDir = getParamsDir();
		if (paramsDir == null) {
			return new String[]{};
		}
		VirtualFile[] list = paramsDir.getChildren();
		if (list == null) {
			return new String[]{};
		}
		String[] result = new String[list.length];
		for (int i = 0; i < list.length; i++) {
			result[i] = list[i].getName();
			if (result[i].endsWith(".json")) {
				result[i] = result[i].substring(0, result[i].length() - ".json".length());
			}
		}
		return result;
	}
	
	/**
	 * After reading, configurator values are turned from raw JSON structures into typed parameter
	 * lists.
	 */
	public List<ContextParameterIdea> readParamsFile(String fileName) throws IOException {
		VirtualFile paramsFile = getParamsJsonFile(fileName);
		log.debug("Reading parameters " + paramsFile);
		
		return convertConfigurators(readJsonFile(paramsFile, new TypeReference<List<ContextParameterIdea>>() {
		}));
	}
	
	// Configurator parameters hold nested parameter lists as raw values; convert them recursively
	protected static List<ContextParameterIdea> convertConfigurators(List<ContextParameterIdea> contextParameters) {
		for (ContextParameterIdea contextParameter : contextParameters) {
			if (contextParameter.isConfigurator()) {
				// convertValue maps the raw value onto List<ContextParameterIdea>. Each parameter
				// is modified in place, and the same list that was passed in is returned.
				List<ContextParameterIdea> params = Utils.getObjectMapper().convertValue(contextParameter.getValue(), new TypeReference<List<ContextParameterIdea>>() {
				});
				convertConfigurators(params);
				contextParameter.setValue(params);
			}
		}
		return contextParameters;
	}
	
	/**
	 * Throws when the "parameters" directory is missing, like getParamsJsonFile.
	 */
	public void deleteParamsFile(String fileName) throws IOException {
		VirtualFile paramsFile = getParamsJsonFile(fileName);
		log.debug("Deleting " + paramsFile);
		WriteAction.run(() -> paramsFile.delete(LocalFileSystem.getInstance()));
		
	}
	
	
	/**
	 * Results go to results/<presetName>.json, creating the directory and file if needed and
	 * replacing any earlier content.
	 */
	public void writeResultsJson(String presetName, Iterable<FormulaErrorElementResult> results) throws IOException {
		WriteAction.run(() -> {
			VirtualFile resultsDir = VfsUtil.createDirectoryIfMissing(getLogicDir(), "results");
			VirtualFile resultsFile = createFileIfNotExists(resultsDir, presetName + ".json");
			String content = Utils.serializeToJSONAsString(results);
			
			log.debug("Writing result file " + resultsFile);
			VfsUtil.saveText(resultsFile, content);
		});
	}
	
	/**
	 * Builds a file-system supplier over modulePath that uses VFS operations. It then runs a
	 * shallow transformation limited to the part named by the descriptor, feeding the replying
	 * factory's consumer. IOException and URISyntaxException are wrapped in a ProcessingException
	 * that names the descriptor.
	 */
	public static ReplyingSupplierFactory getReplyingSupplierFactory(@NotNull Path modulePath, @NotNull TypeDescriptor typeDescriptor) throws ProcessingException {
		try {
			FS_SupplierFactory supplierFactory = new FS_SupplierFactory(modulePath)
					.with(new VirtualFileSystemOps());
			ReplyingSupplierFactory replyingSupplierFactory = new ReplyingSupplierFactory();
			
			new Transformations(supplierFactory, replyingSupplierFactory.consumerFactory())
					.onlyParts(ImmutableList.of(typeDescriptor.getName()))
					.shallow(true).transform();
			
			return replyingSupplierFactory;
		} catch (IOException | URISyntaxException e) {
			throw new ProcessingException(typeDescriptor, String.format("Cannot read %s", typeDescriptor.getName()), e);
		}
	}
	
	// Resolves logic.json for an element file, a logic.json itself, or an in-memory element file
	public static VirtualFile findLogicFile(VirtualFile file) {
		if (file instanceof LightVirtualFile) {
			// An in-memory file's name is treated as a path. For example, "a/elements/x" has
			// parent "a/elements", whose own parent "a" is handed to getLogicJsonPath, and the
			// real file at that path replaces file.
			Path parent = Paths.get(file.getName()).getParent();
			if (parent != null) {
				String logicJsonPath = LogicSerializer.getLogicJsonPath(parent.getParent()).toString();
				if (logicJsonPath != null) {
					file = LocalFileSystem.getInstance().findFileByPath(logicJsonPath);
				}
			}
		}
		
		if (file != null) {
			// A file directly inside an "elements" directory maps to the logic.json beside that
			// directory, which may be null if absent. Any other file survives only if it is itself
			// named logic.json.
			if (file.getParent() != null && file.getParent().getParent() != null && "elements".equals(file.getParent().getName())) {
				file = file.getParent().getParent().findChild("logic.json");
			} else if (!"logic.json".equals(file.getName())) {
				file = null;
			}
			return file;
		}
		
		return null;
	}
	
	public void removeElementTestFile(@NotNull Module module, @NotNull AbstractFormulaElement element) throws IOException {
		// Passes false so that removing a test never creates test directories. A missing test file
		// makes this a no-op.
		VirtualFile testFile = getElementTestFile(module, element, false);
		if (testFile == null || !testFile.exists()) {
			return;
		}
		
		WriteAction.run(() -> testFile.delete(LocalFileSystem.getInstance()));
	}
	
	/**
	 * The logic.json this instance works on. Its parent directory is the root for "elements",
	 * "parameters" and "results".
	 */
	private VirtualFile logicFile;
	/**
	 * Shared mapper from Utils, used by readJsonFile.
	 */
	private static ObjectMapper objectMapper = Utils.getObjectMapper();
	
	final private static Logger log = Logger.getInstance(LogicSerializerIdea.class);

}
