// Stand-in of the IntelliJ Platform API: com.intellij.openapi.util.io.FileUtil.
package com.intellij.openapi.util.io;

import java.io.File;

public class FileUtil {
    /** Whether two paths name the same file (separators and a trailing separator do not matter). */
    public static boolean pathsEqual(String path1, String path2) {
        if (path1 == null || path2 == null) return path1 == path2;
        return normalize(path1).equals(normalize(path2));
    }

    private static String normalize(String path) {
        String p = path.replace('\\', '/');
        while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        // Case is ignored only on Windows here; the platform also ignores it on macOS.
        return File.separatorChar == '\\' ? p.toLowerCase() : p;
    }
}
