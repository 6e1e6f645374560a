// Stand-in of the IntelliJ Platform API: com.intellij.ui.content.Content.
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;

import javax.swing.JComponent;

public interface Content extends UserDataHolder, Disposable {
    JComponent getComponent();

    String getDisplayName();

    void setDisplayName(String displayName);
}
