// Stand-in of the IntelliJ Platform API: com.intellij.openapi.fileTypes.FileTypeRegistry: the file types by extension (the plug-in's, Groovy, JSON, text).
package com.intellij.openapi.fileTypes;

import com.intellij.json.JsonFileType;
import org.jetbrains.plugins.groovy.GroovyFileType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileTypeRegistry implements FileTypeConsumer {
    private static final FileTypeRegistry INSTANCE = new FileTypeRegistry();
    private final Map<String, FileType> byExtension = new ConcurrentHashMap<>();

    protected FileTypeRegistry() {
        consume(GroovyFileType.GROOVY_FILE_TYPE);
        consume(JsonFileType.INSTANCE);
        consume(PlainTextFileType.INSTANCE, "txt;sql;xml;yml;md;properties");
    }

    public static FileTypeRegistry getInstance() { return INSTANCE; }

    @Override
    public void consume(FileType fileType) { consume(fileType, fileType.getDefaultExtension()); }

    @Override
    public void consume(FileType fileType, String semicolonDelimitedExtensions) {
        if (semicolonDelimitedExtensions == null) return;
        for (String ext : semicolonDelimitedExtensions.split(";")) {
            if (!ext.trim().isEmpty()) byExtension.put(ext.trim().toLowerCase(), fileType);
        }
    }

    public FileType getFileTypeByExtension(String extension) {
        // An unknown or empty extension gives plain text in this stub, unlike the platform, which
        // gives the unknown file type.
        return byExtension.getOrDefault(extension == null ? "" : extension.toLowerCase(), PlainTextFileType.INSTANCE);
    }

    public FileType getFileTypeByFileName(String name) {
        int dot = name.lastIndexOf('.');
        return getFileTypeByExtension(dot < 0 ? "" : name.substring(dot + 1));
    }
}
