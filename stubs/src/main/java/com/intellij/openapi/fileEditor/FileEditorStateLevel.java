// Stand-in of the IntelliJ Platform API: com.intellij.openapi.fileEditor.FileEditorStateLevel.
package com.intellij.openapi.fileEditor;

public enum FileEditorStateLevel {
    FULL, UNDO, NAVIGATION
}
