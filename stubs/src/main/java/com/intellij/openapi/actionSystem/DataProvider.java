// Stand-in of the IntelliJ Platform API: com.intellij.openapi.actionSystem.DataProvider.
package com.intellij.openapi.actionSystem;

public interface DataProvider {
    Object getData(String dataId);
}
