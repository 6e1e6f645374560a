// Stand-in of the IntelliJ Platform API: com.intellij.openapi.roots.libraries.LibraryTablesRegistrar.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.project.Project;
import standin.ide.ModuleRoots;

public class LibraryTablesRegistrar {
    private static final LibraryTablesRegistrar INSTANCE = new LibraryTablesRegistrar();

    public static LibraryTablesRegistrar getInstance() { return INSTANCE; }

    public LibraryTable getLibraryTable(Project project) { return ModuleRoots.libraries(project); }
}
