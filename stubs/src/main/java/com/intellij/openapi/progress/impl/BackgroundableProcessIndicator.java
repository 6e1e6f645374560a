// Stand-in of the IntelliJ Platform API: com.intellij.openapi.progress.impl.BackgroundableProcessIndicator: the indicator of a background task; with a
// frame, it shows in the status bar with a button that cancels it.
package com.intellij.openapi.progress.impl;

import com.intellij.openapi.progress.Task;
import com.intellij.openapi.progress.util.ProgressIndicatorBase;
import standin.ide.Host;
import standin.ide.IdeFrame;

public class BackgroundableProcessIndicator extends ProgressIndicatorBase {
    private final Task.Backgroundable task;

    public BackgroundableProcessIndicator(Task.Backgroundable task) { this.task = task; }

    public Task.Backgroundable getTask() { return task; }

    @Override
    public void start() {
        super.start();
        IdeFrame frame = Host.frame();
        if (frame != null) frame.showProgress(this, task.getTitle());
    }

    @Override
    public void stop() {
        super.stop();
        IdeFrame frame = Host.frame();
        if (frame != null) frame.hideProgress(this);
    }
}
