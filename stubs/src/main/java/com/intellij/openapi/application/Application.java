// Stand-in of the IntelliJ Platform API: com.intellij.openapi.application.Application.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public interface Application extends ComponentManager {
    void invokeLater(Runnable runnable);

    /**
     * Ignores the modality state, which the platform honors when queuing.
     */
    default void invokeLater(Runnable runnable, ModalityState state) { invokeLater(runnable); }

    void invokeAndWait(Runnable runnable);

    Future<?> executeOnPooledThread(Runnable runnable);

    <T> Future<T> executeOnPooledThread(Callable<T> callable);

    void saveAll();

    void runWriteAction(Runnable action);

    boolean isDispatchThread();
}
