// Stand-in of the IntelliJ Platform API: com.intellij.openapi.extensions.ExtensionPointName: the extensions plugin.xml registers under a name.
package com.intellij.openapi.extensions;

import standin.ide.Extensions;

import java.util.List;

public class ExtensionPointName<T> {
    private final String name;

    public ExtensionPointName(String name) { this.name = name; }

    public static <T> ExtensionPointName<T> create(String name) { return new ExtensionPointName<>(name); }

    public String getName() { return name; }

    private String tag() { return name.startsWith("com.intellij.") ? name.substring("com.intellij.".length()) : name; }

    @SuppressWarnings("unchecked")
    public List<T> getExtensionList() { return (List<T>) Extensions.instances(tag(), Object.class); }

    public <V extends T> V findExtension(Class<V> type) {
        for (Object o : Extensions.instances(tag(), Object.class)) if (type.isInstance(o)) return type.cast(o);
        return null;
    }
}
