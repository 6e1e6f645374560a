// Stand-in of the IntelliJ Platform API: com.intellij.openapi.progress.ProgressIndicator.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
    void start();

    void stop();

    boolean isRunning();

    void cancel();

    boolean isCanceled();

    void setText(String text);

    String getText();

    void setText2(String text);

    String getText2();

    double getFraction();

    void setFraction(double fraction);

    boolean isIndeterminate();

    void setIndeterminate(boolean indeterminate);

    default void checkCanceled() {
        if (isCanceled()) throw new ProcessCanceledException();
    }
}
