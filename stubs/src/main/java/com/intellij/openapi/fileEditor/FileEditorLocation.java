// Stand-in of the IntelliJ Platform API: com.intellij.openapi.fileEditor.FileEditorLocation, with only the members the plug-in uses.
package com.intellij.openapi.fileEditor;

public interface FileEditorLocation extends Comparable<FileEditorLocation> {
}
