// Stand-in of the IntelliJ Platform API: com.intellij.openapi.progress.Task. A backgroundable task runs on a pooled
// thread with a BackgroundableProcessIndicator; onSuccess / onCancel / onThrowable and onFinished follow on the
// Swing thread.
package com.intellij.openapi.progress;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.impl.BackgroundableProcessIndicator;
import com.intellij.openapi.project.Project;
import standin.ide.Host;

public abstract class Task {
    public Project myProject;
    public String myTitle;
    private final boolean canBeCancelled;

    protected Task(Project project, String title, boolean canBeCancelled) {
        myProject = project;
        myTitle = title;
        this.canBeCancelled = canBeCancelled;
    }

    public abstract void run(ProgressIndicator indicator);

    public void onSuccess() { }

    public void onCancel() { }

    public void onThrowable(Throwable error) { Host.LOG.error("Task " + myTitle + " failed", error); }

    public void onFinished() { }

    public String getTitle() { return myTitle; }

    public Project getProject() { return myProject; }

    public boolean isCancellable() { return canBeCancelled; }

    public abstract void queue();

    public abstract static class Backgroundable extends Task implements PerformInBackgroundOption {
        public Backgroundable(Project project, String title) { this(project, title, true); }

        public Backgroundable(Project project, String title, boolean canBeCancelled) { this(project, title, canBeCancelled, null); }

        /**
         * The option is ignored in this stub, and shouldStartInBackground answers true whatever is
         * passed.
         */
        public Backgroundable(Project project, String title, boolean canBeCancelled, PerformInBackgroundOption option) {
            super(project, title, canBeCancelled);
        }

        @Override
        public boolean shouldStartInBackground() { return true; }

        @Override
        public void queue() { ProgressManager.getInstance().run(this); }

        void runWith(BackgroundableProcessIndicator indicator) {
            Throwable error = null;
            indicator.start();
            try {
                ProgressManager.runWithIndicator(indicator, () -> run(indicator));
            } catch (ProcessCanceledException e) {
                indicator.cancel();
            } catch (Throwable t) {
                error = t;
            } finally {
                indicator.stop();
            }
            Throwable failure = error;
            ApplicationManager.getApplication().invokeLater(() -> {
                try {
                    if (failure != null) onThrowable(failure);
                    else if (indicator.isCanceled()) onCancel();
                    else onSuccess();
                } finally {
                    onFinished();
                }
            });
        }
    }
}
