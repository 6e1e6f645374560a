// Stand-in of the IntelliJ Platform API: git4idea.GitRemoteBranch.
package git4idea;

public abstract class GitRemoteBranch extends GitBranch {
    protected GitRemoteBranch(String name) { super(name); }

    @Override public boolean isRemote() { return true; }
    @Override public String getFullName() { return "refs/remotes/" + myName; }

    public String getNameForRemoteOperations() { return myName.substring(myName.indexOf('/') + 1); }
}
