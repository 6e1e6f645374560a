// Stand-in of the IntelliJ Platform API: git4idea.GitLocalBranch.
package git4idea;

public class GitLocalBranch extends GitBranch {
    public GitLocalBranch(String name) { super(name); }

    @Override public boolean isRemote() { return false; }
    @Override public String getFullName() { return "refs/heads/" + myName; }
}
