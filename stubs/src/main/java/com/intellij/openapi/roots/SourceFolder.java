// Stand-in of the IntelliJ Platform API: com.intellij.openapi.roots.SourceFolder.
package com.intellij.openapi.roots;

public interface SourceFolder extends ContentFolder {
    boolean isTestSource();
}
