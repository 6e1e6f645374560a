// Stand-in of the IntelliJ Platform API: com.intellij.openapi.roots.ModifiableRootModel.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.libraries.Library;

public interface ModifiableRootModel extends ModuleRootModel {
    Project getProject();

    LibraryOrderEntry addLibraryEntry(Library library);

    LibraryOrderEntry findLibraryOrderEntry(Library library);

    void commit();

    void dispose();
}
