// Stand-in of the IntelliJ Platform API: com.intellij.ui.AnActionButtonRunnable.
package com.intellij.ui;

public interface AnActionButtonRunnable {
    void run(AnActionButton button);
}
