// Stand-in of the IntelliJ Platform API: com.intellij.openapi.roots.LibraryOrderEntry.
package com.intellij.openapi.roots;

import com.intellij.openapi.roots.libraries.Library;

public interface LibraryOrderEntry extends OrderEntry {
    Library getLibrary();
}
