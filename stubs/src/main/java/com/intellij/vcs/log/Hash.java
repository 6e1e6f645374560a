// Stand-in of the IntelliJ Platform API: com.intellij.vcs.log.Hash.
package com.intellij.vcs.log;

public interface Hash {
    String asString();

    default String toShortString() { return asString().substring(0, Math.min(7, asString().length())); }
}
