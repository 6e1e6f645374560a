// Stand-in of the IntelliJ Platform API: com.intellij.ProjectTopics.
package com.intellij;

import com.intellij.openapi.project.ModuleListener;
import com.intellij.util.messages.Topic;

public class ProjectTopics {
    public static final Topic<ModuleListener> MODULES = new Topic<>("modules added or removed from project", ModuleListener.class);
}
