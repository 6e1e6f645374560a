// Stand-in of the IntelliJ Platform API: com.intellij.openapi.application.PathManager.
package com.intellij.openapi.application;

import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;

public class PathManager {
    /** The jar (or class directory) a class was loaded from. */
    public static String getJarPathForClass(Class<?> aClass) {
        CodeSource source = aClass.getProtectionDomain().getCodeSource();
        if (source == null || source.getLocation() == null) return null;
        try {
            return new File(source.getLocation().toURI()).getPath();
        } catch (URISyntaxException e) {
            return source.getLocation().getPath();
        }
    }
}
