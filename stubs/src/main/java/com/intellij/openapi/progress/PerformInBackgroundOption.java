// Stand-in of the IntelliJ Platform API: com.intellij.openapi.progress.PerformInBackgroundOption.
package com.intellij.openapi.progress;

public interface PerformInBackgroundOption {
    /**
     * Returns true here, unlike the platform's DEAF, which returns false.
     */
    PerformInBackgroundOption DEAF = new PerformInBackgroundOption() {
        @Override public boolean shouldStartInBackground() { return true; }
    };
    PerformInBackgroundOption ALWAYS_BACKGROUND = DEAF;

    boolean shouldStartInBackground();

    default void processSentToBackground() { }
}
