/*
 * Adds Galsazo support to a Java module. The configurable shows an explanatory label, then
 * addSupport finds the folder holding the jar that contains ResultMatrix. It sorts that folder's
 * files into classes, javadoc and sources jars, and builds or updates the project library through
 * addProjectLibrary. The library is linked to the module once, and element folders become sources
 * and CalculationLogicTest a test source in each content entry. Support counts as present when the
 * module has a facet with PFXFacet.ID.
 */
package net.galsazo.logic.idea.framework;

import com.intellij.framework.FrameworkTypeEx;
import com.intellij.framework.addSupport.FrameworkSupportInModuleConfigurable;
import com.intellij.framework.addSupport.FrameworkSupportInModuleProvider;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportModel;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportModelListener;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportProvider;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.JavaModuleType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.JavadocOrderRootType;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModifiableModelsProvider;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.roots.libraries.LibraryTablesRegistrar;
import com.intellij.openapi.roots.ui.configuration.FacetsProvider;
import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.galsazo.logic.idea.actions.MarkElementsDirsAsSourceAction;
import net.galsazo.server.dto.calculation.ResultMatrix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adds Galsazo support to Java modules: a project library built from the plugin's jar folder, plus
 * source folders.
 */
class PFXSupportInModuleProvider extends FrameworkSupportInModuleProvider {
    @NotNull
    @Override
    public FrameworkTypeEx getFrameworkType() {
        return PFXFrameworkType.getFrameworkType();
    }

    @NotNull
    @Override
    public FrameworkSupportInModuleConfigurable createConfigurable(@NotNull FrameworkSupportModel model) {

        return new PFXSupportConfigurable(model);
    }

    @Override
    public boolean isEnabledForModuleType(@NotNull ModuleType moduleType) {
        // Restricts the offer to JavaModuleType; subclasses of it also pass the instanceof check.
        return moduleType instanceof JavaModuleType;
    }

    @Override
    public boolean isSupportAlreadyAdded(@NotNull Module module, @NotNull FacetsProvider facetsProvider) {
        // Detection is by facet, not by library: a module that has the Galsazo API library but no
        // facet of this type is still reported as lacking support.
        return !facetsProvider.getFacetsByType(module, PFXFacet.ID).isEmpty();
    }

    private static Library addProjectLibrary(final Project project, final String libraryName, final List<File> classesJars, final List<File> javadocJars, final List<File> sourcesJars) {
        // Library table changes must run under a write action; WriteAction.compute runs the block
        // there and hands its result back.
        final Library projectLibrary = WriteAction.compute(() -> {
            final LibraryTable libraryTable = LibraryTablesRegistrar.getInstance().getLibraryTable(project);
            // Reusing the library found by name means calling addSupport again updates the same
            // project library instead of creating another.
            Library library = libraryTable.getLibraryByName(libraryName);
            if (library == null) {
                library = libraryTable.createLibrary(libraryName);
            }
            // Roots are collected on a modifiable model and only take effect at commit. A null
            // list simply adds no roots of that kind.
            final Library.ModifiableModel libraryModel = library.getModifiableModel();

            if(classesJars != null) {
                for (File classesJarFile : classesJars) {
                    VirtualFile virtualFileFile = LocalFileSystem.getInstance().findFileByIoFile(classesJarFile);
                    // Each file must already be known to the local file system and be a jar, since
                    // the asserts demand both the VirtualFile and its jar root. The jar root, not
                    // the file, becomes the library root.
                    assert virtualFileFile != null;
                    VirtualFile virtualJarFile = JarFileSystem.getInstance().getJarRootForLocalFile(virtualFileFile);
                    assert virtualJarFile != null;
                    libraryModel.addRoot(virtualJarFile, OrderRootType.CLASSES);
                }
            }

            if(sourcesJars != null) {
                for (File sourcesJarFile : sourcesJars) {
                    VirtualFile virtualFileFile = LocalFileSystem.getInstance().findFileByIoFile(sourcesJarFile);
                    assert virtualFileFile != null;
                    VirtualFile virtualJarFile = JarFileSystem.getInstance().getJarRootForLocalFile(virtualFileFile);
                    assert virtualJarFile != null;
                    libraryModel.addRoot(virtualJarFile, OrderRootType.SOURCES);
                }
            }

            if(javadocJars != null) {
                for (File javadocJarFile : javadocJars) {
                    VirtualFile virtualFileFile = LocalFileSystem.getInstance().findFileByIoFile(javadocJarFile);
                    assert virtualFileFile != null;
                    VirtualFile virtualJarFile = JarFileSystem.getInstance().getJarRootForLocalFile(virtualFileFile);
                    assert virtualJarFile != null;
                    // The javadoc jars become the library's documentation roots through
                    // JavadocOrderRootType.
                    libraryModel.addRoot(virtualJarFile, JavadocOrderRootType.getInstance());
                }
            }

            libraryModel.commit();
            return library;
        });

        return projectLibrary;
    }

    private class PFXSupportConfigurable extends FrameworkSupportInModuleConfigurable implements FrameworkSupportModelListener {
        private final Logger log = Logger.getInstance(PFXSupportConfigurable.class);

        private PFXSupportConfigurable(FrameworkSupportModel model) {
            // Registering as a framework listener has no effect beyond the subscription, since the
            // three callbacks below are empty.
            model.addFrameworkListener(this);
        }


        @Nullable
        @Override
        public JComponent createComponent() {
            // The label is the whole settings panel for this framework; it only describes what
            // adding support does and offers no options.
            return new JLabel("<html>" +
                        "When you add this framework to your project, some libraries will be added to the project and " +
                        "that will enable you to:<br>" +
                        "<ul>" +
                            "<li>Use auto-completion of Galsazo Groovy API functions and display their parameters.</li>" +
                            "<li>Use the offline JavaDoc documentation of the Galsazo Groovy API functions. A popup window with " +
                                "JavaDoc is opened by pressing 'F1' / 'Ctrl+J' (Mac) or 'Ctrl+Q' (Windows) on the API function name. " +
                            "</li>" +
                            "<li>Run debugging of the logics.</li>" +
                        "</ul>" +
                    "</html>"
                );
        }

        @Override
        public void addSupport(@NotNull Module module, @NotNull ModifiableRootModel rootModel, @NotNull ModifiableModelsProvider modifiableModelsProvider) {
            log.info("PFXSupportConfigurable.addSupport");
            final Project project = rootModel.getProject();
            // The plugin's jars sit in the folder of the jar that holds ResultMatrix. If that path
            // cannot be found, no library and no source folders are added.
            String jarPathForClass = PathManager.getJarPathForClass(ResultMatrix.class);
            if (jarPathForClass != null) {
                // Add project libraries.
                File folder = new File(jarPathForClass).getParentFile();
                List<File> pfxClassesJarFiles = new ArrayList<>();
                List<File> javadocFiles = new ArrayList<>();
                List<File> jarSourceFiles = new ArrayList<>();

                // Order of tests matters: a name is first checked for -javadoc.jar, then for
                // -sources.jar, so groovy-x-javadoc.jar goes to javadoc. After that, a -dsl.jar
                // always counts as classes. Any other file counts as classes unless its name
                // matches groovy-*.* or starts with galsazo-studio-idea. For example,
                // groovy-all.jar is skipped while groovy-dsl.jar is kept.
                for (File file : folder.listFiles()) {
                    if (file.getName().endsWith("-javadoc.jar")) {
                        javadocFiles.add(file);
                    } else if (file.getName().endsWith("-sources.jar")) {
                        jarSourceFiles.add(file);
                    } else if(file.getName().endsWith("-dsl.jar") || (!file.getName().matches("groovy-.*\\..*") && !file.getName().startsWith("galsazo-studio-idea"))) {
                        pfxClassesJarFiles.add(file);
                    }
                }

                Library pfxApiLibrary = addProjectLibrary(project, "Galsazo API", pfxClassesJarFiles, javadocFiles, jarSourceFiles);

                LibraryOrderEntry libraryOrderEntry = rootModel.findLibraryOrderEntry(pfxApiLibrary);
                // Adds the module dependency only when the module does not already reference this
                // library, so repeated runs leave a single entry.
                if(libraryOrderEntry == null) {
                    rootModel.addLibraryEntry(pfxApiLibrary);
                }


                final VirtualFile[] contentRoots = rootModel.getContentRoots();
                // The action is fetched by its registered id and cast, so that id must resolve to
                // a MarkElementsDirsAsSourceAction; only its getElementsDirs helper is used.
                final MarkElementsDirsAsSourceAction markElementsDirsAsSourceAction = (MarkElementsDirsAsSourceAction)ActionManager.getInstance()
                        .getAction("net.galsazo.logic.idea.actions.MarkElementsDirsAsSourceAction");
                if(contentRoots.length > 0) {
                    // Only the first content root is searched for the CalculationLogic and
                    // WorkflowFormula folders. findChild yields null for a missing one, and that
                    // null goes into the array passed to getElementsDirs.
                    final VirtualFile moduleDir = contentRoots[0];
                    final VirtualFile calculationLogicDir = moduleDir.findChild("CalculationLogic");
                    final VirtualFile workflowFormulaDir = moduleDir.findChild("WorkflowFormula");
                    // Built as a URL because addSourceFolder accepts one, so the test folder is
                    // registered without a VirtualFile for it.
                    final String calculationLogicTestUrl = moduleDir.getUrl() + "/CalculationLogicTest";
                    final List<VirtualFile> elementsDirs = markElementsDirsAsSourceAction.getElementsDirs(new VirtualFile[] {calculationLogicDir, workflowFormulaDir});
                    final ContentEntry[] contentEntries = rootModel.getContentEntries();
                    for (ContentEntry contentEntry : contentEntries) {
                        // Add existing elements' folders to the module's content entries.
                        for (VirtualFile elementsDir : elementsDirs) {
                            // false marks these as production sources, in contrast to the true
                            // used for the test folder.
                            contentEntry.addSourceFolder(elementsDir, false);
                        }
                        // Register CalculationLogicTest as a test source folder.
                        contentEntry.addSourceFolder(calculationLogicTestUrl, true);
                    }
                }
            }
        }

        /**
         * Selection changes and wizard updates are ignored; all work happens in addSupport.
         */
        @Override
        public void frameworkSelected(@NotNull FrameworkSupportProvider provider) {
        }

        @Override
        public void frameworkUnselected(@NotNull FrameworkSupportProvider provider) {
        }

        @Override
        public void wizardStepUpdated() {
        }
    }
}
