package net.galsazo.logic.idea.git;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.ChangeListManager;
import com.intellij.openapi.vcs.changes.ChangeListManagerEx;
import com.intellij.openapi.vcs.changes.ContentRevision;
import com.intellij.openapi.vfs.VirtualFile;

import git4idea.GitUtil;
import git4idea.changes.GitChangeUtils;
import git4idea.changes.GitCommittedChangeList;
import git4idea.repo.GitRepository;
import git4idea.repo.GitRepositoryManager;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.galsazo.logic.idea.util.DescriptorUtil;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

import org.jetbrains.annotations.NotNull;

public class GitHelper {

    private Module module;
    private Project project;

    public GitHelper(@NotNull Module module) {
        this.module = module;
        this.project = module.getProject();
    }

    /**
     * Return the git repository for the deployment
     *
     * @throws VcsException if git repository does not exist
     */
    public static GitRepository getGitRepository(@NotNull Module module) throws VcsException {
        // Only a repository whose root is exactly the module directory is found, not one that
        // merely contains it.
        final VirtualFile repositoryRoot = LogicManagerUtil.getModuleDir(module);

        GitRepositoryManager service = GitUtil.getRepositoryManager(module.getProject());
        final GitRepository repositoryForRoot = service.getRepositoryForRootQuick(repositoryRoot);

        if (repositoryForRoot == null) {
            throw new VcsException("No Git repository for this project");
        }

        return repositoryForRoot;
    }

    /**
     * Get current revision of the module's git repository
     *
     * @param module - current deployment
     * @return current revision of the repository
     * @throws VcsException if there is no repository or no current revision
     */
    public static String getCurrentRevision(@NotNull Module module) throws VcsException {
        final GitRepository repositoryForRoot = getGitRepository(module);

        // The revision can be null when the repository has no revision to report; callers get a
        // VcsException instead of null.
        if (repositoryForRoot.getCurrentRevision() == null) {
            throw new VcsException("Cannot get retrieve current revision");
        }

        return repositoryForRoot.getCurrentRevision();
    }

    public String getCurrentRevision() throws VcsException {
        return getCurrentRevision(module);
    }

    /**
     * Get the list of changes in a specific revision
     *
     * @param revision of the changes
     */
    public GitCommittedChangeList getRevisionChanges(String revision) throws VcsException {
        return GitChangeUtils.getRevisionChanges(project, LogicManagerUtil.getModuleDir(module),
            revision, false, true, true);
    }

    /**
     * Returns the list of changes in working directory compared to REVISION version
     */
    public Collection<Change> getModifiedOnDiskChanges() {
        // These are all local changes known to the project, not just those under this module.
        final ChangeListManagerEx changeListManager = (ChangeListManagerEx) ChangeListManager.getInstance(project);
        return changeListManager.getAllChanges();
    }

    /**
     * Changes between the current revision and the target revision
     */
    public Collection<Change> getDiffChanges(String targetRevision) throws VcsException {
        // Throws if there is no repository or no current revision, because the diff starts from
        // the current revision.
        return GitChangeUtils.getDiff(getGitRepository(module), getCurrentRevision(), targetRevision, false);
    }

    /**
     * Changed objects recognized by the plugin, grouped by type
     *
     * @param changes      - a collection of all changes
     * @param showDeleted  return only deleted files instead of existing ones
     */
    public Map<TypeDescriptor, Set<Path>> getChangedObjects(@NotNull Collection<Change> changes, boolean showDeleted) {
        final Map<TypeDescriptor, Set<Path>> changesMap = new HashMap<>();

        for (final Change change : changes) {
            // Deleted files only exist in the before revision, so that side is read when
            // showDeleted is set.
            final ContentRevision contentRevision = showDeleted ? change.getBeforeRevision() : change.getAfterRevision();

            // we proceed only changed files
            if (contentRevision == null || (showDeleted && change.getAfterRevision() != null)) {
                // With showDeleted, files that still exist afterwards are skipped; otherwise
                // deletions are skipped because they have no after revision.
                continue;
            }

            final Path file = Paths.get(contentRevision.getFile().getPath());
            // Paths are relative to the project directory, e.g. /work/proj/Logics/X/a.groovy
            // becomes Logics/X/a.groovy, which is the form the type lookup expects.
            Path relativePath = Paths.get(ProjectUtil.guessProjectDir(project).getPath()).relativize(file);

            // Files that map to no known object type are left out of the result.
            final TypeDescriptor typeDescriptor = LogicManagerUtil.getTypeDescriptor(relativePath);
            if (typeDescriptor == null) {
                continue;
            }

            // A set per type, so the same path reported twice appears once.
            changesMap.computeIfAbsent(typeDescriptor, n -> new HashSet<>()).add(relativePath);
        }

        return changesMap;
    }

    /**
     * Get name of the extracted object
     *
     * @return return null for ignored files
     */
    public static String getExtractedObjectName(@NotNull TypeDescriptor typeDescriptor, @NotNull Path relativePath) {
        // At least two path elements are required, even for plain types that read only the first.
        if (relativePath.getNameCount() < 2)
            throw new IllegalArgumentException("Object name must be the 2nd subdir");

        // Plain types are named by the first element; others by the second, e.g.
        // Logics/MyLogic/a.groovy gives MyLogic.
        int subDirIndex = DescriptorUtil.isPlain(typeDescriptor) ? 0 : 1;

        // special handling for Security
        if ("Security".equals(relativePath.getName(0).toString()) && relativePath.getNameCount() > 1) {
            String lastName = relativePath.getName(relativePath.getNameCount()-1).toString();

            if ("users.csv".equals(lastName) || "userGroups.csv".equals(lastName))
                return null;

            // Other Security objects are named by the third element, e.g.
            // Security/Roles/Admin.json gives Admin.
            subDirIndex = 2;
        }

        String objectName = relativePath.getName(subDirIndex).toString();

        // Only a ".json" suffix is removed ("Admin.json" becomes "Admin"); other extensions stay
        // in the name.
        return objectName.endsWith(".json") ? objectName.substring(0, objectName.length() - 5) : objectName;
    }
}
