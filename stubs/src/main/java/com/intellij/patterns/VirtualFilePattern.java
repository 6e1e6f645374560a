// Stand-in of the IntelliJ Platform API: com.intellij.patterns.VirtualFilePattern.
package com.intellij.patterns;

import com.intellij.openapi.vfs.VirtualFile;

public class VirtualFilePattern extends TreeElementPattern<VirtualFile, VirtualFile, VirtualFilePattern> {
    public VirtualFilePattern() { super(VirtualFile.class); }

    public VirtualFilePattern withExtension(String extension) { return with(o -> extension.equals(((VirtualFile) o).getExtension())); }
}
