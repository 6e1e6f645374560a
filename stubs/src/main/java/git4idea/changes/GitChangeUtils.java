// Stand-in of the IntelliJ Platform API: git4idea.changes.GitChangeUtils: the changes of a commit, between two
// commits and in the work tree, read with the git command.
package git4idea.changes;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.ContentRevision;
import com.intellij.openapi.vfs.VirtualFile;
import git4idea.repo.GitRepository;
import standin.ide.GitCli;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class GitChangeUtils {
    public static GitCommittedChangeList getRevisionChanges(Project project, VirtualFile root, String revision, boolean skipDiffsForMerge,
                                                            boolean local, boolean revertable) throws VcsException {
        File dir = new File(root.getPath());
        File top = new File(GitCli.run(dir, "rev-parse", "--show-toplevel").get(0));
        // skipDiffsForMerge, local and revertable are ignored in this stub; the platform method
        // honours them.
        List<String> lines = GitCli.run(dir, "diff-tree", "--no-commit-id", "--name-status", "-r", "--root", revision);
        return new GitCommittedChangeList(revision, changes(top, lines, revision + "^", revision));
    }

    public static Collection<Change> getDiff(GitRepository repository, String oldRevision, String newRevision, boolean detectRenames)
            throws VcsException {
        List<String> lines = GitCli.run(repository.getRootDir(), "diff", "--name-status", detectRenames ? "-M" : "--no-renames", oldRevision, newRevision);
        return changes(repository.getRootDir(), lines, oldRevision, newRevision);
    }

    /** The changes of the project's work tree against HEAD (and the untracked files). */
    public static Collection<Change> getLocalChanges(Project project) {
        File dir = new File(project.getBasePath());
        try {
            File top = new File(GitCli.run(dir, "rev-parse", "--show-toplevel").get(0));
            List<Change> result = new ArrayList<>();
            for (String line : GitCli.run(top, "status", "--porcelain", "--untracked-files=all")) {
                if (line.length() < 4) continue;
                String code = line.substring(0, 2);
                String path = line.substring(3);
                if (path.contains(" -> ")) path = path.substring(path.indexOf(" -> ") + 4);
                File file = new File(top, path);
                ContentRevision before = code.contains("?") || code.contains("A") ? null : revision(top, "HEAD", file);
                ContentRevision after = code.contains("D") ? null : current(file);
                result.add(new Change(before, after));
            }
            return result;
        } catch (VcsException e) {
            return Collections.emptyList();
        }
    }

    private static List<Change> changes(File top, List<String> lines, String oldRevision, String newRevision) {
        List<Change> result = new ArrayList<>();
        for (String line : lines) {
            String[] parts = line.split("\t");
            if (parts.length < 2) continue;
            char status = parts[0].charAt(0);
            File before = new File(top, parts[1]);
            File after = new File(top, parts[parts.length - 1]);
            ContentRevision b = status == 'A' ? null : revision(top, oldRevision, before);
            ContentRevision a = status == 'D' ? null : revision(top, newRevision, after);
            result.add(new Change(b, a));
        }
        return result;
    }

    private static FilePath path(File file) { return () -> file.getPath().replace(File.separatorChar, '/'); }

    private static ContentRevision revision(File top, String revision, File file) {
        return new ContentRevision() {
            @Override
            public FilePath getFile() { return path(file); }

            @Override
            public String getContent() throws VcsException {
                String rel = top.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
                return String.join("\n", GitCli.run(top, "show", revision + ":" + rel));
            }
        };
    }

    private static ContentRevision current(File file) {
        return new ContentRevision() {
            @Override
            public FilePath getFile() { return path(file); }

            @Override
            public String getContent() throws VcsException {
                try {
                    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                } catch (java.io.IOException e) {
                    throw new VcsException(e.getMessage(), e);
                }
            }
        };
    }
}
