// Stand-in of the IntelliJ Platform API: com.intellij.ui.LanguageTextField.
package com.intellij.ui;

import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;

public class LanguageTextField extends EditorTextField {
    public LanguageTextField(Project project, String value, boolean oneLineMode) {
        // Plain text: no language, PSI or highlighting.
        super(new DocumentImpl(value == null ? "" : value), project, null, false, oneLineMode);
    }
}
