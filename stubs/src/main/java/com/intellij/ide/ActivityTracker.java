// Stand-in of the IntelliJ Platform API: com.intellij.ide.ActivityTracker: a counter of UI activity; toolbars update on each change.
package com.intellij.ide;

import java.util.concurrent.atomic.AtomicInteger;

public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private final AtomicInteger count = new AtomicInteger();

    public static ActivityTracker getInstance() { return INSTANCE; }

    public void inc() { count.incrementAndGet(); }

    public int getCount() { return count.get(); }
}
