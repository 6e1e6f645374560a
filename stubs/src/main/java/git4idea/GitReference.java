// Stand-in of the IntelliJ Platform API: git4idea.GitReference.
package git4idea;

public abstract class GitReference implements Comparable<GitReference> {
    protected final String myName;

    protected GitReference(String name) { myName = name; }

    public String getName() { return myName; }

    public abstract String getFullName();

    @Override
    public int compareTo(GitReference o) { return getFullName().compareTo(o.getFullName()); }

    @Override
    public boolean equals(Object o) { return o instanceof GitReference && ((GitReference) o).getFullName().equals(getFullName()); }

    @Override
    public int hashCode() { return getFullName().hashCode(); }

    @Override
    public String toString() { return getName(); }
}
