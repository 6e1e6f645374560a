// Stand-in of the IntelliJ Platform API: a VirtualFile over a file of the disk. Writes through it tell the VFS
// listeners (VirtualFileManager.VFS_CHANGES and LocalFileSystem's VirtualFileListeners). The file system hands out one
// object per path, so a file is equal only to itself.
package standin.ide;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

public class DiskFile extends VirtualFile {
    private File file;
    private final LocalFileSystemImpl fs;

    DiskFile(LocalFileSystemImpl fs, File file) {
        this.fs = fs;
        this.file = file;
    }

    public File getIoFile() { return file; }

    /** After a rename the same object stands for the file under its new path, as the platform's files do. */
    void setIoFile(File file) { this.file = file; }

    @Override
    public String getName() {
        String name = file.getName();
        return name.isEmpty() ? file.getPath() : name;
    }

    @Override
    public String getPath() { return LocalFileSystemImpl.pathOf(file); }

    @Override
    public boolean isDirectory() { return file.isDirectory(); }

    @Override
    public boolean isValid() { return file.exists(); }

    @Override
    public VirtualFile getParent() {
        File parent = file.getParentFile();
        return parent == null ? null : fs.fileFor(parent);
    }

    @Override
    public VirtualFile[] getChildren() {
        File[] files = file.listFiles();
        if (files == null) return EMPTY_ARRAY;
        Arrays.sort(files);
        VirtualFile[] result = new VirtualFile[files.length];
        for (int i = 0; i < files.length; i++) result[i] = fs.fileFor(files[i]);
        fs.markListed(file);
        return result;
    }

    @Override
    public VirtualFile findChild(String name) {
        File child = new File(file, name);
        return child.exists() && child.getName().equals(name) ? fs.fileFor(child) : null;
    }

    @Override
    public byte[] contentsToByteArray() throws IOException { return Files.readAllBytes(file.toPath()); }

    @Override
    public long getTimeStamp() { return file.lastModified(); }

    @Override
    public long getLength() { return file.length(); }

    @Override
    public OutputStream getOutputStream(Object requestor) throws IOException {
        return new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
                boolean created = !file.exists();
                Files.write(file.toPath(), toByteArray());
                if (created) fs.fireCreated(requestor, DiskFile.this);
                else fs.fireContentChanged(requestor, DiskFile.this);
            }
        };
    }

    @Override
    public VirtualFile createChildData(Object requestor, String name) throws IOException {
        File child = new File(file, name);
        if (child.exists()) throw new IOException("File already exists: " + child);
        if (!child.createNewFile()) throw new IOException("Cannot create " + child);
        DiskFile result = fs.fileFor(child);
        fs.fireCreated(requestor, result);
        return result;
    }

    @Override
    public VirtualFile createChildDirectory(Object requestor, String name) throws IOException {
        File child = new File(file, name);
        if (child.exists()) throw new IOException("Directory already exists: " + child);
        if (!child.mkdirs()) throw new IOException("Cannot create " + child);
        DiskFile result = fs.fileFor(child);
        fs.fireCreated(requestor, result);
        return result;
    }

    @Override
    public void delete(Object requestor) throws IOException {
        fs.fireBeforeDelete(requestor, this);
        deleteRecursively(file);
        fs.fireDeleted(requestor, this);
    }

    private static void deleteRecursively(File f) throws IOException {
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) deleteRecursively(k);
        if (f.exists() && !f.delete()) throw new IOException("Cannot delete " + f);
    }

    @Override
    public void rename(Object requestor, String newName) throws IOException {
        File target = new File(file.getParentFile(), newName);
        String oldName = getName();
        if (!file.renameTo(target)) throw new IOException("Cannot rename " + file + " to " + newName);
        fs.moved(file, target);
        fs.fireRenamed(requestor, this, oldName, newName);
    }

    @Override
    public void refresh(boolean asynchronous, boolean recursive) {
        if (asynchronous) Host.application().executeOnPooledThread(() -> fs.refresh(this, recursive));
        else fs.refresh(this, recursive);
    }
}
