// Stand-in of the IntelliJ Platform API: com.intellij.openapi.vcs.changes.Change.
package com.intellij.openapi.vcs.changes;

public class Change {
    public enum Type { MODIFICATION, NEW, DELETED, MOVED }

    private final ContentRevision before;
    private final ContentRevision after;

    public Change(ContentRevision before, ContentRevision after) {
        this.before = before;
        this.after = after;
    }

    public ContentRevision getBeforeRevision() { return before; }

    public ContentRevision getAfterRevision() { return after; }

    public Type getType() {
        if (before == null) return Type.NEW;
        if (after == null) return Type.DELETED;
        return before.getFile().getPath().equals(after.getFile().getPath()) ? Type.MODIFICATION : Type.MOVED;
    }

    @Override
    public String toString() { return getType() + " " + (after != null ? after.getFile().getPath() : before.getFile().getPath()); }
}
