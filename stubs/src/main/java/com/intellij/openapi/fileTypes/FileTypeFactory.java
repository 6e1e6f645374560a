// Stand-in of the IntelliJ Platform API: com.intellij.openapi.fileTypes.FileTypeFactory.
package com.intellij.openapi.fileTypes;

public abstract class FileTypeFactory {
    public abstract void createFileTypes(FileTypeConsumer consumer);
}
