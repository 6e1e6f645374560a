// Stand-in of the IntelliJ Platform API: com.intellij.openapi.command.WriteCommandAction: runs inline.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.ThrowableRunnable;

public abstract class WriteCommandAction<T> {
    /**
     * Records no undoable command, unlike the platform's version.
     */
    public static void runWriteCommandAction(Project project, Runnable runnable) { runnable.run(); }

    public static Builder writeCommandAction(PsiFile file) { return new Builder() { }; }

    public static Builder writeCommandAction(Project project) { return new Builder() { }; }

    public interface Builder {
        default <E extends Throwable> void run(ThrowableRunnable<E> action) throws E { action.run(); }
    }
}
