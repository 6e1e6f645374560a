// Stand-in of the IntelliJ Platform API: com.intellij.openapi.roots.libraries.LibraryTable.
package com.intellij.openapi.roots.libraries;

public interface LibraryTable {
    Library createLibrary(String name);

    Library getLibraryByName(String name);

    Library[] getLibraries();
}
