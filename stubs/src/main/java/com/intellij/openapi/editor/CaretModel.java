// Stand-in of the IntelliJ Platform API: com.intellij.openapi.editor.CaretModel.
package com.intellij.openapi.editor;

public interface CaretModel {
    int getOffset();

    void moveToOffset(int offset);
}
