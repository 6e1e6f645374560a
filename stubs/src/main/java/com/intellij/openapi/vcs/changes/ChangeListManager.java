// Stand-in of the IntelliJ Platform API: com.intellij.openapi.vcs.changes.ChangeListManager.
package com.intellij.openapi.vcs.changes;

import com.intellij.openapi.project.Project;
import git4idea.changes.GitChangeUtils;

import java.util.Collection;

public abstract class ChangeListManager {
    /**
     * Unlike the platform, each call returns a new manager.
     */
    public static ChangeListManager getInstance(Project project) {
        return new ChangeListManagerEx() {
            @Override
            public Collection<Change> getAllChanges() { return GitChangeUtils.getLocalChanges(project); }
        };
    }

    public abstract Collection<Change> getAllChanges();
}
