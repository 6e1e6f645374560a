// Stand-in of the IntelliJ Platform API: git4idea.changes.GitCommittedChangeList.
package git4idea.changes;

import com.intellij.openapi.vcs.changes.Change;

import java.util.ArrayList;
import java.util.Collection;

public class GitCommittedChangeList {
    private final String revision;
    private final Collection<Change> changes;

    public GitCommittedChangeList(String revision, Collection<Change> changes) {
        this.revision = revision;
        this.changes = changes;
    }

    public String getRevision() { return revision; }

    public Collection<Change> getChanges() { return new ArrayList<>(changes); }
}
