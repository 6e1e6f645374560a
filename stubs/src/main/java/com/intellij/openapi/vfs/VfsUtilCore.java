// Stand-in of the IntelliJ Platform API: com.intellij.openapi.vfs.VfsUtilCore.
package com.intellij.openapi.vfs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class VfsUtilCore {
    public static boolean isAncestor(VirtualFile ancestor, VirtualFile file, boolean strict) {
        for (VirtualFile f = strict ? file.getParent() : file; f != null; f = f.getParent()) {
            if (f.equals(ancestor)) return true;
        }
        return false;
    }

    public static String getRelativePath(VirtualFile file, VirtualFile ancestor, char separator) {
        if (!isAncestor(ancestor, file, false)) return null;
        StringBuilder path = new StringBuilder();
        for (VirtualFile f = file; !f.equals(ancestor); f = f.getParent()) {
            if (path.length() > 0) path.insert(0, separator);
            path.insert(0, f.getName());
        }
        return path.toString();
    }

    /**
     * Always decodes as UTF-8 here; the platform uses the file's charset.
     */
    public static String loadText(VirtualFile file) throws IOException {
        return new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
    }
}
