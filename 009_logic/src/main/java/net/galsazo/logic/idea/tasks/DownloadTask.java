/*
 * Runs a REST call as a cancellable background task and passes its result to a FileDownloader that
 * writes into the target directory. run only delegates to download. download first links the IDE
 * progress indicator's cancellation to the call and then executes the call. Client failures are
 * reported to the console tool window instead of being thrown.
 */
package net.galsazo.logic.idea.tasks;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.progress.impl.BackgroundableProcessIndicator;
import com.intellij.openapi.progress.util.AbstractProgressIndicatorExBase;
import com.intellij.openapi.project.Project;

import java.nio.file.Path;

import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.logic.idea.util.FileDownloader;
import net.galsazo.restapiclient.PfxClientException;
import net.galsazo.restapiclient.calls.CallWrapper;

import org.jetbrains.annotations.NotNull;

public class DownloadTask extends Task.Backgroundable
{
    Path downloadDir;
    CallWrapper call;

    public DownloadTask(Project project, String title, Path downloadDir, CallWrapper call)
    {
        // The true flag makes the background task cancellable, which is what allows the cancel
        // delegate below to fire.
        super(project, title, true);
        this.downloadDir = downloadDir;
        this.call = call;
    }

    public void run(@NotNull ProgressIndicator progressIndicator)
    {
        download(progressIndicator);
    }

    public void download(@NotNull ProgressIndicator progressIndicator)
    {
        try
        {
            // Only a BackgroundableProcessIndicator accepts state delegates, so with any other
            // indicator, cancelling the task does not reach the call.
            if (progressIndicator instanceof BackgroundableProcessIndicator)
            {
                ((BackgroundableProcessIndicator)progressIndicator).addStateDelegate(new AbstractProgressIndicatorExBase()
                {
                    @Override public void cancel()
                    {
                        super.cancel();
                        call.cancel();
                    }
                });
            }

            FileDownloader fileDownloader = new FileDownloader(getProject(), downloadDir, true);
            call.execute(fileDownloader);
        }
        catch (PfxClientException e)
        {
            // The failure is shown in the console together with the task title, and the task then
            // ends normally.
            ConsoleToolWindow.getInstance(getProject()).errorNoLog(getTitle() + " failed", e);
        }
    }
}
