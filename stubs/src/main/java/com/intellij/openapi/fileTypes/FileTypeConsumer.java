// Stand-in of the IntelliJ Platform API: com.intellij.openapi.fileTypes.FileTypeConsumer.
package com.intellij.openapi.fileTypes;

public interface FileTypeConsumer {
    void consume(FileType fileType);

    void consume(FileType fileType, String semicolonDelimitedExtensions);
}
