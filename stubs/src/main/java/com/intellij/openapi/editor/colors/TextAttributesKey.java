// Stand-in of the IntelliJ Platform API: com.intellij.openapi.editor.colors.TextAttributesKey.
package com.intellij.openapi.editor.colors;

public class TextAttributesKey implements Comparable<TextAttributesKey> {
    private final String name;

    public TextAttributesKey(String name) { this.name = name; }

    /**
     * A new key is built on every call, while IntelliJ keeps one shared key per name; equality by
     * name makes the copies interchangeable here.
     */
    public static TextAttributesKey createTextAttributesKey(String name) { return new TextAttributesKey(name); }

    public String getExternalName() { return name; }

    @Override
    public int compareTo(TextAttributesKey o) { return name.compareTo(o.name); }

    @Override
    public boolean equals(Object o) { return o instanceof TextAttributesKey && ((TextAttributesKey) o).name.equals(name); }

    @Override
    public int hashCode() { return name.hashCode(); }
}
