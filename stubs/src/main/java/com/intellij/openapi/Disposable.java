// Stand-in of the IntelliJ Platform API: com.intellij.openapi.Disposable.
package com.intellij.openapi;

public interface Disposable {
    void dispose();
}
