// Stand-in of the IntelliJ Platform API: com.intellij.openapi.vfs.VfsUtil.
package com.intellij.openapi.vfs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public class VfsUtil extends VfsUtilCore {
    /**
     * Always writes UTF-8 here; the platform encodes with the file's own charset.
     */
    public static void saveText(VirtualFile file, String text) throws IOException {
        file.setBinaryContent(text.getBytes(StandardCharsets.UTF_8));
    }

    public static VirtualFile createDirectoryIfMissing(VirtualFile parent, String relativePath) throws IOException {
        VirtualFile dir = parent;
        for (String part : relativePath.replace('\\', '/').split("/")) {
            if (part.isEmpty()) continue;
            VirtualFile child = dir.findChild(part);
            dir = child != null ? child : dir.createChildDirectory(VfsUtil.class, part);
        }
        return dir;
    }

    public static VirtualFile createDirectoryIfMissing(String directoryPath) throws IOException {
        File dir = new File(directoryPath).getAbsoluteFile();
        if (dir.isDirectory()) return LocalFileSystem.getInstance().findFileByIoFile(dir);
        File parent = dir.getParentFile();
        VirtualFile parentFile = parent == null ? null : createDirectoryIfMissing(parent.getPath());
        if (parentFile == null) throw new IOException("Cannot create " + dir);
        return parentFile.createChildDirectory(VfsUtil.class, dir.getName());
    }

    public static VirtualFile findFile(Path path, boolean refreshIfNeeded) { return findFileByIoFile(path.toFile(), refreshIfNeeded); }

    public static VirtualFile findFileByIoFile(File file, boolean refreshIfNeeded) {
        LocalFileSystem fs = LocalFileSystem.getInstance();
        return refreshIfNeeded ? fs.refreshAndFindFileByIoFile(file) : fs.findFileByIoFile(file);
    }
}
