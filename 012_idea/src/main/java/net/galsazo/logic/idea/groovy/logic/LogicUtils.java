package net.galsazo.logic.idea.groovy.logic;

import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonBooleanLiteral;
import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonNumberLiteral;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiQualifiedNamedElement;
import com.intellij.psi.PsiType;
import com.intellij.testFramework.LightVirtualFile;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import net.galsazo.logic.idea.groovy.PfxInput;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.groovy.lang.psi.GrQualifiedReference;
import org.jetbrains.plugins.groovy.lang.psi.GroovyFile;
import org.jetbrains.plugins.groovy.lang.psi.GroovyFileBase;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.blocks.GrClosableBlock;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.expressions.GrReferenceExpression;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.typedef.GrTypeDefinition;

public class LogicUtils {
	
	private LogicUtils() {
	}
	
	
	/**
	 * Determines the elements directory for a given file and project.
	 */
	@Nullable
	public static PsiDirectory findElementsDir(@Nullable PsiFile placeFile, @NotNull Project project) {
		// Null input yields null, and callers then skip everything that depends on the logic
		// directory.
		if (placeFile == null) return null;
		
		VirtualFile virtualFile = placeFile.getVirtualFile();
		if (virtualFile instanceof LightVirtualFile) {
			
			// The name of an in-memory file is read as a path. Its parent must exist on the local
			// file system, otherwise the result is null.
			Path logicDirPath = Paths.get(virtualFile.getName()).getParent();
			VirtualFile virtualLogicDir = logicDirPath != null ? LocalFileSystem.getInstance().findFileByPath(logicDirPath.toString()) : null;
			return (virtualLogicDir != null) ? PsiManager.getInstance(project).findDirectory(virtualLogicDir) : null;
		} else {
			return placeFile.getParent();
		}
	}
	
	/**
	 * Finds the list of GroovyFiles under elements directory for given logic.json.
	 * @param filterFile filter the returned elements by filtering out a file with specific name (so we don't obtain recursively the current file element).
	 */
	@NotNull
	public static List<GroovyFile> findElementFiles(@Nullable JsonFile logicJson, @Nullable PsiFile filterFile) {
		// The elements directory is expected as a direct child named "elements" of the directory
		// holding logic.json.
		PsiDirectory elementsDir = Optional.ofNullable(logicJson).map(PsiFile::getParent).map(parentDir -> parentDir.findSubdirectory("elements")).orElse(null);
		return findElementFiles(elementsDir, filterFile);
	}
	
	
	/**
	 * Finds the list of GroovyFiles under elements directory.
	 * @param filterFile filter the returned elements by filtering out a file with specific name (so we don't obtain recursively the current file element).
	 */
	@NotNull
	public static List<GroovyFile> findElementFiles(@Nullable PsiDirectory elementsDir, @Nullable PsiFile filterFile) {
		// Returns an empty, immutable list when there is no directory.
		if (elementsDir == null) return Collections.emptyList();
		
		PsiElement[] psiElements = elementsDir.getChildren();
		// Filtering is by file name only, so any file in the directory with the same name as
		// filterFile is dropped.
		String filterName = (filterFile == null) ? null : filterFile.getName();
		return Arrays.stream(psiElements)
				.filter(f -> f instanceof GroovyFile)
				.map(f -> (GroovyFile)f)
				.filter(gf -> filterName == null || !gf.getName().equals(filterName))
				.collect(Collectors.toList());
	}
	
	/**
	 * Checks each direct subdirectory for a logic.json whose formulaNature equals "library",
	 * ignoring case. Matching files are added to the result.
	 */
	private static void addLibraryLogicJsonFiles (@Nullable PsiDirectory calcLogicDir, @NotNull List<JsonFile> result) {
		if (calcLogicDir != null) {
			for (PsiDirectory logicDir : calcLogicDir.getSubdirectories()) {
				PsiFile psiFile = logicDir.findFile("logic.json");
				if (psiFile instanceof JsonFile) {
					JsonFile logicJsonFile = (JsonFile)psiFile;
					String formulaNature = LogicUtils.getValueFromJsonObject(logicJsonFile.getTopLevelValue(), "formulaNature");
					if ("library".equalsIgnoreCase(formulaNature)) {
						result.add(logicJsonFile);
					}
				}
			}
		}
	}
	
	/**
	 * Finds all library logic.json present in current module, and its dependencies.
	 */
	@NotNull
	public static List<JsonFile> findLibraryLogicJsonFiles(@NotNull PfxInput input) {
		List<JsonFile> logicJsonFiles = new ArrayList<>();
		
		// find directory with elements in the current logic
		PsiDirectory elementsDir = findElementsDir(input.file, input.project);
		
		// iterate over all logic.json in the current module
		PsiDirectory calcLogicDir = Optional.ofNullable(elementsDir)
				.map(PsiDirectory::getParent)
				.map(PsiDirectory::getParent).orElse(null);
		if (calcLogicDir != null) {
			// Libraries of the current module are collected first. Dependency modules follow, in
			// the order the module root manager returns them.
			addLibraryLogicJsonFiles(calcLogicDir, logicJsonFiles);
			
			// now iterate over module dependencies and collect all library modules
			VirtualFile baseLogicDirectoryFile = calcLogicDir.getVirtualFile();
			// If the directory belongs to no module, only the libraries found locally are
			// returned.
			Module module = ProjectFileIndex.SERVICE.getInstance(input.project).getModuleForFile(baseLogicDirectoryFile);
			if (module != null) {
				Module[] moduleDependencies = ModuleRootManager.getInstance(module).getModuleDependencies();
				for (Module subModule : moduleDependencies) {
					VirtualFile[] contentRoots = ModuleRootManager.getInstance(subModule).getContentRoots();
					for (VirtualFile virtualFile : contentRoots) {
						PsiDirectory directory = PsiManager.getInstance(input.project).findDirectory(virtualFile);
						if (directory != null) {
							// Each dependency's content root is expected to hold its logics
							// directly under "CalculationLogic". A root without it adds nothing.
							PsiDirectory subCalcLogicDir = directory.findSubdirectory("CalculationLogic");
							addLibraryLogicJsonFiles(subCalcLogicDir, logicJsonFiles);
						}
					}
				}
			}
		}
		return logicJsonFiles;
	}
	
	
	/**
	 * Finds the JsonFile for logic.json of current logic, when having an elements directory.
	 */
	@Nullable
	public static JsonFile findLogicJsonFile(@Nullable PsiDirectory elementsDir) {
		// The cast is safe because the filter keeps only JsonFile instances or yields empty.
		return (JsonFile) Optional.ofNullable(elementsDir)
				.map(PsiDirectory::getParent)
				.map(dir -> dir.findFile("logic.json"))
				.filter(file -> file instanceof JsonFile)
				.orElse(null);
	}
	
	
	
	/**
	 * Extracts a value from JsonValue.
	 */
	@Nullable
	public static <E> E getValueFromJsonObject(@Nullable JsonValue json, @NotNull String propertyName) {
		// Returns null for a null or non-object input, a missing property, or a value of an
		// unhandled kind such as JSON null.
		Object result = Optional.ofNullable(json)
				.filter(jv -> jv instanceof JsonObject)
				.map(jv -> (JsonObject)jv)
				.map(jv -> jv.findProperty(propertyName))
				.map(JsonProperty::getValue)
				.map(jsonValue -> {
					if (jsonValue instanceof JsonStringLiteral) {
						return ((JsonStringLiteral)jsonValue).getValue();
					}
					else if (jsonValue instanceof JsonBooleanLiteral) {
						return ((JsonBooleanLiteral)jsonValue).getValue();
					}
					else if (jsonValue instanceof JsonNumberLiteral) {
						// Numbers come back as double, so callers need a Double or Number target
						// type.
						return ((JsonNumberLiteral)jsonValue).getValue();
					}
					else if (jsonValue instanceof JsonObject) {
						// Objects and arrays are returned as PSI values, not converted to Java
						// values.
						return jsonValue;
					}
					else if (jsonValue instanceof JsonArray) {
						return jsonValue;
					}
					else return null;
				})
				.orElse(null);
		
		// This cast is unchecked. A caller whose expected type does not match the stored value
		// fails with ClassCastException at its own assignment, not here.
		return (E) result;
	}
	
	
	
	/**
	 * Extracts the name of a main GroovyScriptClass, so it can be accessed as a root script variable.
	 */
	@Nullable
	public static String getScriptClassName(@Nullable PsiFile psiFile) {
		return Optional.ofNullable(psiFile)
				.filter(file -> file instanceof GroovyFile)
				.map(file -> (GroovyFile)file)
				.map(GroovyFileBase::getScriptClass)
				.map(PsiQualifiedNamedElement::getName)
				.orElse(null);
	}
	
	
	/**
	 * Returns the qualifier for a reference expression.
	 */
	@Nullable
	public static String getGrReferenceExpressionQualifier(@Nullable PsiElement place) {
		return Optional.ofNullable(place)
				.filter(p -> p instanceof GrReferenceExpression)
				.map(p -> (GrReferenceExpression)p)
				.map(GrQualifiedReference::getQualifier)
				.map(PsiElement::getText)
				.orElse(null);
	}
	
	
	/**
	 * Converts string containing expression of PsiType to PsiType.
	 * Supports also types with `$` containing class (JSON value: class named "net.Some$Other" is marked as "net.Some.Other").
	 */
	@NotNull
	public static PsiType convertToPsiType(@NotNull String type, @NotNull PsiElement place) {
		// Every "$" is replaced, so "a.B$C$D" becomes "a.B.C.D".
		return JavaPsiFacade.getElementFactory(place.getProject()).createTypeFromText(type.replace("$", "."), place);
	}
	
	
	/**
	 * Returns true if place is inside annotation.
	 */
	public static boolean insideAnnotation(@Nullable PsiElement place) {
		PsiElement p = place;
		while (p != null) {
			if (p instanceof PsiAnnotation) {
				return true;
			}
			else if (p instanceof GrClosableBlock || p instanceof GrTypeDefinition || p instanceof PsiFile) {
				return false;
			}
			p = p.getParent();
		}
		
		return false;
	}
	
	
	/**
	 * Shorthand for null safe compare.
	 */
	public static boolean isEquals(@Nullable Object first, @Nullable Object second) {
		return Objects.equals(first, second);
	}
	
	/**
	 * Shorthand for null safe non-compare.
	 */
	public static boolean isNotEquals(@Nullable Object first, @Nullable Object second) {
		return !isEquals(first, second);
	}
	
	
	/**
	 * Removes quotes at the beginning and end of string when found.
	 * Properly works also for empty string `""`. A single character is returned unchanged.
	 */
	@Nullable
	public static String valueWithoutQuotes(@Nullable String text) {
		// Strings shorter than two characters, and null, are returned as given.
		if (text != null && text.length() >= 2) {
			// The quotes must be of the same kind at both ends, so "'x\"" is returned unchanged.
			if ((text.startsWith("\"") && text.endsWith("\"")) || (text.startsWith("'") && text.endsWith("'"))) {
				return text.substring(1, text.length() - 1); // substring(1, 1) works even if length is 2;
			}
		}
		
		return text;
	}
}
