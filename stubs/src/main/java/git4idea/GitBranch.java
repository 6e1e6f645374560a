// Stand-in of the IntelliJ Platform API: git4idea.GitBranch.
package git4idea;

public abstract class GitBranch extends GitReference {
    protected GitBranch(String name) { super(name); }

    public abstract boolean isRemote();
}
