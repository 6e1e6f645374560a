// Stand-in of the IntelliJ Platform API: com.intellij.openapi.project.ProjectManager.
package com.intellij.openapi.project;

import standin.ide.Host;

public class ProjectManager {
    private static final ProjectManager INSTANCE = new ProjectManager();

    public static ProjectManager getInstance() { return INSTANCE; }

    public Project[] getOpenProjects() { return Host.projects().toArray(new Project[0]); }
}
