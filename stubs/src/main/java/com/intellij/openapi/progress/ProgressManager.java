// Stand-in of the IntelliJ Platform API: com.intellij.openapi.progress.ProgressManager.
package com.intellij.openapi.progress;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.impl.BackgroundableProcessIndicator;

public class ProgressManager {
    private static final ProgressManager INSTANCE = new ProgressManager();
    private static final ThreadLocal<ProgressIndicator> current = new ThreadLocal<>();

    public static ProgressManager getInstance() { return INSTANCE; }

    public static void checkCanceled() throws ProcessCanceledException {
        ProgressIndicator indicator = current.get();
        if (indicator != null && indicator.isCanceled()) throw new ProcessCanceledException();
    }

    public ProgressIndicator getProgressIndicator() { return current.get(); }

    static void runWithIndicator(ProgressIndicator indicator, Runnable runnable) {
        ProgressIndicator before = current.get();
        current.set(indicator);
        try {
            runnable.run();
        } finally {
            current.set(before);
        }
    }

    public void run(Task task) {
        // Only backgroundable tasks run in this stub, and any other task fails this cast, unlike
        // the platform, which also runs modal tasks.
        Task.Backgroundable background = (Task.Backgroundable) task;
        BackgroundableProcessIndicator indicator = new BackgroundableProcessIndicator(background);
        ApplicationManager.getApplication().executeOnPooledThread(() -> background.runWith(indicator));
    }
}
