// Stand-in of the IntelliJ Platform API: com.intellij.openapi.keymap.KeymapManager: named keymaps; "$default" is the active one.
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.Shortcut;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public class KeymapManager {
    public static final String DEFAULT_IDEA_KEYMAP = "$default";
    private static final KeymapManager INSTANCE = new KeymapManager();
    private final Map<String, KeymapImpl> keymaps = new LinkedHashMap<>();
    private final List<BiConsumer<String, Shortcut>> listeners = new CopyOnWriteArrayList<>();

    public static KeymapManager getInstance() { return INSTANCE; }

    public synchronized Keymap getKeymap(String name) {
        // Creates an empty keymap for any unknown name, unlike the platform, which returns null.
        return keymaps.computeIfAbsent(name, KeymapImpl::new);
    }

    /**
     * Always the "$default" keymap in this stub, unlike the platform, which returns the keymap the
     * user selected.
     */
    public Keymap getActiveKeymap() { return getKeymap(DEFAULT_IDEA_KEYMAP); }

    /** Tells the listener of every shortcut added to the active keymap (the frame binds them). */
    public void addActiveShortcutListener(BiConsumer<String, Shortcut> listener) { listeners.add(listener); }

    private final class KeymapImpl implements Keymap {
        private final String name;
        private final Map<String, List<Shortcut>> shortcuts = new LinkedHashMap<>();

        KeymapImpl(String name) { this.name = name; }

        @Override
        public String getName() { return name; }

        @Override
        public void addShortcut(String actionId, Shortcut shortcut) {
            synchronized (this) {
                shortcuts.computeIfAbsent(actionId, k -> new ArrayList<>()).add(shortcut);
            }
            if (name.equals(DEFAULT_IDEA_KEYMAP)) for (BiConsumer<String, Shortcut> l : listeners) l.accept(actionId, shortcut);
        }

        @Override
        public synchronized Shortcut[] getShortcuts(String actionId) {
            return shortcuts.getOrDefault(actionId, new ArrayList<>()).toArray(new Shortcut[0]);
        }
    }
}
