// Stand-in of the IntelliJ Platform API: com.intellij.ide.scratch.ScratchFileService: scratch roots are folders under ~/.galsazo-studio/scratches.
package com.intellij.ide.scratch;

import java.io.File;

public class ScratchFileService {
    private static final ScratchFileService INSTANCE = new ScratchFileService();

    public static ScratchFileService getInstance() { return INSTANCE; }

    public String getRootPath(RootType rootType) {
        String dir = System.getProperty("standin.config.dir", System.getProperty("user.home") + File.separator + ".galsazo-studio");
        return (dir + File.separator + "scratches" + File.separator + rootType.getId()).replace(File.separatorChar, '/');
    }
}
