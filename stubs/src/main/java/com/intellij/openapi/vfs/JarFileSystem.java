// Stand-in of the IntelliJ Platform API: com.intellij.openapi.vfs.JarFileSystem. A jar's root stands for the jar file itself here.
package com.intellij.openapi.vfs;

public class JarFileSystem {
    private static final JarFileSystem INSTANCE = new JarFileSystem();

    public static JarFileSystem getInstance() { return INSTANCE; }

    public VirtualFile getJarRootForLocalFile(VirtualFile file) { return file; }
}
