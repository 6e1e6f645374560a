// Stand-in of the IntelliJ Platform API: git4idea.GitStandardRemoteBranch.
package git4idea;

public class GitStandardRemoteBranch extends GitRemoteBranch {
    public GitStandardRemoteBranch(String name) { super(name); }
}
