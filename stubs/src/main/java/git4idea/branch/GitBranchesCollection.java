// Stand-in of the IntelliJ Platform API: git4idea.branch.GitBranchesCollection: the local and remote branches of a repository, with their commits.
package git4idea.branch;

import com.intellij.openapi.vcs.VcsException;
import com.intellij.vcs.log.Hash;
import git4idea.GitBranch;
import git4idea.GitLocalBranch;
import git4idea.GitRemoteBranch;
import git4idea.GitStandardRemoteBranch;
import standin.ide.GitCli;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GitBranchesCollection {
    private final List<GitLocalBranch> local = new ArrayList<>();
    private final List<GitRemoteBranch> remote = new ArrayList<>();
    private final Map<GitBranch, String> hashes = new HashMap<>();

    public static GitBranchesCollection read(File root) {
        GitBranchesCollection c = new GitBranchesCollection();
        try {
            for (String line : GitCli.run(root, "for-each-ref", "--format=%(refname) %(objectname)", "refs/heads", "refs/remotes")) {
                int space = line.lastIndexOf(' ');
                if (space < 0) continue;
                String ref = line.substring(0, space);
                String hash = line.substring(space + 1);
                if (ref.startsWith("refs/heads/")) {
                    GitLocalBranch b = new GitLocalBranch(ref.substring("refs/heads/".length()));
                    c.local.add(b);
                    c.hashes.put(b, hash);
                } else if (ref.startsWith("refs/remotes/") && !ref.endsWith("/HEAD")) {
                    GitRemoteBranch b = new GitStandardRemoteBranch(ref.substring("refs/remotes/".length()));
                    c.remote.add(b);
                    c.hashes.put(b, hash);
                }
            }
        } catch (VcsException e) {
            // not a repository (any more): no branches
        }
        return c;
    }

    public Collection<GitLocalBranch> getLocalBranches() { return new ArrayList<>(local); }

    public Collection<GitRemoteBranch> getRemoteBranches() { return new ArrayList<>(remote); }

    public Hash getHash(GitBranch branch) {
        String hash = hashes.get(branch);
        // Each call yields a new lambda compared by identity, unlike the platform's hashes, which
        // are equal by value.
        return hash == null ? null : () -> hash;
    }
}
