// Stand-in of the IntelliJ Platform API: git4idea.GitUtil.
package git4idea;

import com.intellij.openapi.project.Project;
import git4idea.repo.GitRepositoryManager;

public class GitUtil {
    /**
     * A new manager per call, unlike the platform's project service.
     */
    public static GitRepositoryManager getRepositoryManager(Project project) { return new GitRepositoryManager(project); }
}
