// Stand-in of the IntelliJ Platform API: com.intellij.openapi.util.Disposer, a parent-child disposal tree.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Disposer {
    private static final Map<Disposable, List<Disposable>> children = new IdentityHashMap<>();
    private static final Map<Disposable, Boolean> disposed = new IdentityHashMap<>();

    public static synchronized void register(Disposable parent, Disposable child) {
        // A parent that is already disposed is accepted here, and its new child is then never
        // disposed; the platform's Disposer rejects this.
        children.computeIfAbsent(parent, k -> new ArrayList<>()).add(child);
    }

    public static void dispose(Disposable disposable) {
        List<Disposable> kids;
        synchronized (Disposer.class) {
            if (disposable == null || disposed.containsKey(disposable)) return;
            disposed.put(disposable, Boolean.TRUE);
            kids = children.remove(disposable);
        }
        if (kids != null) {
            for (int i = kids.size() - 1; i >= 0; i--) dispose(kids.get(i));
        }
        disposable.dispose();
    }

    public static synchronized boolean isDisposed(Disposable disposable) { return disposed.containsKey(disposable); }
}
