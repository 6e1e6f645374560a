// Stand-in of the IntelliJ Platform API: com.intellij.openapi.fileEditor.ex.FileEditorManagerEx.
package com.intellij.openapi.fileEditor.ex;

import com.intellij.openapi.fileEditor.FileEditorManager;

public abstract class FileEditorManagerEx extends FileEditorManager {
}
