// Stand-in of the IntelliJ Platform API: git4idea.repo.GitRepository: read with the git command.
package git4idea.repo;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import git4idea.branch.GitBranchesCollection;
import standin.ide.GitCli;

import java.io.File;
import java.util.List;

public class GitRepository {
    private final Project project;
    private final File root;

    public GitRepository(Project project, File root) {
        this.project = project;
        this.root = root;
    }

    public Project getProject() { return project; }

    public File getRootDir() { return root; }

    public VirtualFile getRoot() { return LocalFileSystem.getInstance().findFileByIoFile(root); }

    /** The commit HEAD points at, or null in a repository without commits. */
    public String getCurrentRevision() {
        try {
            List<String> out = GitCli.run(root, "rev-parse", "--verify", "-q", "HEAD");
            return out.isEmpty() ? null : out.get(0).trim();
        } catch (VcsException e) {
            return null;
        }
    }

    public String getCurrentBranchName() {
        try {
            List<String> out = GitCli.run(root, "symbolic-ref", "--short", "-q", "HEAD");
            return out.isEmpty() ? null : out.get(0).trim();
        } catch (VcsException e) {
            return null;
        }
    }

    /**
     * Runs git on every call, whereas the platform returns branches from its cached repository
     * state.
     */
    public GitBranchesCollection getBranches() { return GitBranchesCollection.read(root); }
}
