// Stand-in of the IntelliJ Platform API: com.intellij.openapi.fileEditor.NavigatableFileEditor.
package com.intellij.openapi.fileEditor;

public interface NavigatableFileEditor extends FileEditor {
}
