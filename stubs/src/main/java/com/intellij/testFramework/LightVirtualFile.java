// Stand-in of the IntelliJ Platform API: com.intellij.testFramework.LightVirtualFile, a file that lives in memory only.
package com.intellij.testFramework;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LightVirtualFile extends VirtualFile {
    private String name;
    private final FileType fileType;
    private CharSequence content;
    private long timeStamp = System.currentTimeMillis();

    public LightVirtualFile(String name) { this(name, null, ""); }

    public LightVirtualFile(String name, FileType fileType, CharSequence content) {
        this.name = name;
        this.fileType = fileType;
        this.content = content;
    }

    public CharSequence getContent() { return content; }

    public void setContent(Object requestor, CharSequence content, boolean fireEvent) {
        this.content = content;
        timeStamp = System.currentTimeMillis();
    }

    @Override public FileType getFileType() { return fileType != null ? fileType : FileTypeRegistry.getInstance().getFileTypeByFileName(name); }
    @Override public String getName() { return name; }
    @Override public String getPath() { return "/" + name; }
    @Override public String getUrl() { return "mock://" + name; }
    @Override public boolean isDirectory() { return false; }
    @Override public boolean isValid() { return true; }
    @Override public VirtualFile getParent() { return null; }
    @Override public VirtualFile[] getChildren() { return EMPTY_ARRAY; }
    /**
     * Always UTF-8 here, where the platform encodes with the file's charset.
     */
    @Override public byte[] contentsToByteArray() { return content.toString().getBytes(StandardCharsets.UTF_8); }
    @Override public long getTimeStamp() { return timeStamp; }
    @Override public long getLength() { return contentsToByteArray().length; }
    @Override public void refresh(boolean asynchronous, boolean recursive) { }

    @Override
    public OutputStream getOutputStream(Object requestor) {
        return new ByteArrayOutputStream() {
            @Override
            public void close() { setContent(requestor, new String(toByteArray(), StandardCharsets.UTF_8), true); }
        };
    }

    @Override
    public VirtualFile createChildData(Object requestor, String name) throws IOException { throw new IOException("Not a directory: " + this.name); }

    @Override
    public VirtualFile createChildDirectory(Object requestor, String name) throws IOException { throw new IOException("Not a directory: " + this.name); }

    @Override
    public void delete(Object requestor) { }

    @Override
    public void rename(Object requestor, String newName) { name = newName; }
}
