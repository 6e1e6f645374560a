// Stand-in of the IntelliJ Platform API: com.intellij.openapi.fileEditor.FileEditorState.
package com.intellij.openapi.fileEditor;

public interface FileEditorState {
    FileEditorState INSTANCE = (otherState, level) -> true;

    boolean canBeMergedWith(FileEditorState otherState, FileEditorStateLevel level);
}
