// Stand-in of the IntelliJ Platform API: com.intellij.codeHighlighting.BackgroundEditorHighlighter, with only the members the plug-in uses.
package com.intellij.codeHighlighting;

public interface BackgroundEditorHighlighter {
}
