// Stand-in of the IntelliJ Platform API: com.intellij.openapi.actionSystem.DataKey.
package com.intellij.openapi.actionSystem;

public class DataKey<T> {
    private final String name;

    private DataKey(String name) { this.name = name; }

    /**
     * Makes a new key on each call; the platform caches one key per name.
     */
    public static <T> DataKey<T> create(String name) { return new DataKey<>(name); }

    public String getName() { return name; }

    public boolean is(String dataId) { return name.equals(dataId); }

    public T getData(DataContext context) { return context.getData(this); }

    @Override
    public String toString() { return name; }
}
