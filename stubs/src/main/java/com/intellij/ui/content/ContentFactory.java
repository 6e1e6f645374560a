// Stand-in of the IntelliJ Platform API: com.intellij.ui.content.ContentFactory.
package com.intellij.ui.content;

import javax.swing.JComponent;

public interface ContentFactory {
    Content createContent(JComponent component, String displayName, boolean isLockable);
}
