// Stand-in of the IntelliJ Platform API: com.intellij.openapi.util.ActionCallback.
package com.intellij.openapi.util;

import java.util.ArrayList;
import java.util.List;

public class ActionCallback {
    public static final ActionCallback DONE = new ActionCallback(true);
    private boolean done;
    private final List<Runnable> whenDone = new ArrayList<>();

    public ActionCallback() { }

    private ActionCallback(boolean done) { this.done = done; }

    public synchronized ActionCallback setDone() {
        done = true;
        for (Runnable r : whenDone) r.run();
        whenDone.clear();
        return this;
    }

    public synchronized boolean isDone() { return done; }

    public synchronized ActionCallback doWhenDone(Runnable runnable) {
        if (done) runnable.run(); else whenDone.add(runnable);
        return this;
    }
}
