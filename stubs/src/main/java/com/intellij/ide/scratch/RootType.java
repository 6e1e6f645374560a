// Stand-in of the IntelliJ Platform API: com.intellij.ide.scratch.RootType: a kind of scratch file, with its own folder.
package com.intellij.ide.scratch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class RootType {
    private static final Map<String, RootType> registered = new ConcurrentHashMap<>();
    private final String id;
    private final String displayName;

    protected RootType(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public static void register(RootType type) { registered.put(type.getId(), type); }

    public static RootType findById(String id) { return registered.get(id); }

    public String getId() { return id; }

    public String getDisplayName() { return displayName; }
}
