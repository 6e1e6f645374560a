// Stand-in of the IntelliJ Platform API: com.intellij.lang.Language.
package com.intellij.lang;

public abstract class Language {
    private final String id;

    protected Language(String id) { this.id = id; }

    public String getID() { return id; }

    public String getDisplayName() { return id; }

    @Override
    public String toString() { return "Language: " + id; }
}
