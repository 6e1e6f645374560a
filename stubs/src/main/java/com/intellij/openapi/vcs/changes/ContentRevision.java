// Stand-in of the IntelliJ Platform API: com.intellij.openapi.vcs.changes.ContentRevision.
package com.intellij.openapi.vcs.changes;

import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.VcsException;

public interface ContentRevision {
    FilePath getFile();

    String getContent() throws VcsException;
}
