// Stand-in of the IntelliJ Platform API: com.intellij.openapi.ui.DialogWrapperPeer.
package com.intellij.openapi.ui;

import java.awt.Window;

public abstract class DialogWrapperPeer {
    public abstract Window getWindow();
}
