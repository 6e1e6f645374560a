// Stand-in of the IntelliJ Platform API: com.intellij.openapi.roots.OrderEntry.
package com.intellij.openapi.roots;

public interface OrderEntry {
    String getPresentableName();
}
