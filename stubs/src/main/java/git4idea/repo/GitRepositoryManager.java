// Stand-in of the IntelliJ Platform API: git4idea.repo.GitRepositoryManager: a directory inside a git work tree belongs to the repository of that tree.
package git4idea.repo;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vfs.VirtualFile;
import standin.ide.GitCli;

import java.io.File;
import java.util.List;

public class GitRepositoryManager {
    private final Project project;

    public GitRepositoryManager(Project project) { this.project = project; }

    /**
     * A new instance per call, unlike the platform's shared one.
     */
    public GitRepository getRepositoryForRootQuick(VirtualFile root) {
        if (root == null) return null;
        try {
            List<String> top = GitCli.run(new File(root.getPath()), "rev-parse", "--show-toplevel");
            return top.isEmpty() ? null : new GitRepository(project, new File(top.get(0)));
        } catch (VcsException e) {
            return null;
        }
    }
}
