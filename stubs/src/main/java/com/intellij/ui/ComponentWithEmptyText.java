// Stand-in of the IntelliJ Platform API: com.intellij.ui.ComponentWithEmptyText.
package com.intellij.ui;

import com.intellij.util.ui.StatusText;

public interface ComponentWithEmptyText {
    StatusText getEmptyText();
}
