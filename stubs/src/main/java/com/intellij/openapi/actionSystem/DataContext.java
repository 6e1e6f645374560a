// Stand-in of the IntelliJ Platform API: com.intellij.openapi.actionSystem.DataContext.
package com.intellij.openapi.actionSystem;

public interface DataContext {
    Object getData(String dataId);

    @SuppressWarnings("unchecked")
    default <T> T getData(DataKey<T> key) { return (T) getData(key.getName()); }
}
