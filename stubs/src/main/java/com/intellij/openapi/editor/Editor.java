// Stand-in of the IntelliJ Platform API: com.intellij.openapi.editor.Editor.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;

import javax.swing.JComponent;

public interface Editor extends UserDataHolder {
    Document getDocument();

    CaretModel getCaretModel();

    JComponent getComponent();

    JComponent getContentComponent();

    Project getProject();
}
