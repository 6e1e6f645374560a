// Stand-in of the IntelliJ Platform API: com.intellij.util.PathUtil.
package com.intellij.util;

public class PathUtil {
    /** A name that is valid as a file name on every common system. */
    public static boolean isValidFileName(String name) {
        if (name == null || name.isEmpty() || name.equals(".") || name.equals("..")) return false;
        for (char c : name.toCharArray()) {
            if (c < 32 || "/\\:*?\"<>|".indexOf(c) >= 0) return false;
        }
        return true;
    }
}
