// Stand-in of the IntelliJ Platform API: com.intellij.openapi.vfs.VirtualFile, a file of the disk (or of memory, see LightVirtualFile).
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.util.UserDataHolderBase;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class VirtualFile extends UserDataHolderBase {
    public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];

    public abstract String getName();

    public abstract String getPath();

    public abstract boolean isDirectory();

    public abstract boolean isValid();

    public abstract VirtualFile getParent();

    public abstract VirtualFile[] getChildren();

    public abstract byte[] contentsToByteArray() throws IOException;

    public abstract OutputStream getOutputStream(Object requestor) throws IOException;

    public abstract VirtualFile createChildData(Object requestor, String name) throws IOException;

    public abstract VirtualFile createChildDirectory(Object requestor, String name) throws IOException;

    public abstract void delete(Object requestor) throws IOException;

    public abstract void rename(Object requestor, String newName) throws IOException;

    public abstract long getTimeStamp();

    public abstract long getLength();

    public abstract void refresh(boolean asynchronous, boolean recursive);

    /**
     * Always the local file system here; the platform returns each file's own system.
     */
    public VirtualFileSystem getFileSystem() { return LocalFileSystem.getInstance(); }

    public boolean exists() { return isValid(); }

    public String getCanonicalPath() { return getPath(); }

    public String getUrl() { return "file://" + getPath(); }

    /**
     * Always true here, unlike the platform, where read-only files give false.
     */
    public boolean isWritable() { return true; }

    public String getExtension() {
        String name = getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : name.substring(dot + 1);
    }

    public String getNameWithoutExtension() {
        String name = getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public FileType getFileType() { return FileTypeRegistry.getInstance().getFileTypeByFileName(getName()); }

    /**
     * Fixed UTF-8 here; the platform gives the file's detected or configured encoding.
     */
    public Charset getCharset() { return StandardCharsets.UTF_8; }

    public InputStream getInputStream() throws IOException { return new ByteArrayInputStream(contentsToByteArray()); }

    public VirtualFile findChild(String name) {
        VirtualFile[] children = getChildren();
        if (children == null) return null;
        for (VirtualFile child : children) if (child.getName().equals(name)) return child;
        return null;
    }

    public VirtualFile findFileByRelativePath(String relPath) {
        VirtualFile file = this;
        for (String part : relPath.replace('\\', '/').split("/")) {
            if (part.isEmpty() || part.equals(".")) continue;
            file = part.equals("..") ? file.getParent() : file.findChild(part);
            if (file == null) return null;
        }
        return file;
    }

    public void setBinaryContent(byte[] content) throws IOException { setBinaryContent(content, -1, -1, this); }

    /**
     * Both stamp arguments are ignored here, unlike the platform.
     */
    public void setBinaryContent(byte[] content, long newModificationStamp, long newTimeStamp, Object requestor) throws IOException {
        try (OutputStream out = getOutputStream(requestor)) {
            out.write(content);
        }
    }

    @Override
    public String toString() { return getUrl(); }
}
