// Stand-in of the IntelliJ Platform API: com.intellij.openapi.project.ProjectUtil.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

public class ProjectUtil {
    public static VirtualFile guessProjectDir(Project project) {
        return project.getBasePath() == null ? null : LocalFileSystem.getInstance().findFileByPath(project.getBasePath());
    }
}
