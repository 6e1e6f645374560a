// Stand-in of the IntelliJ Platform API: com.intellij.ui.TextAccessor.
package com.intellij.ui;

public interface TextAccessor {
    String getText();

    void setText(String text);
}
