// Stand-in of the IntelliJ Platform API: com.intellij.openapi.util.Pair.
package com.intellij.openapi.util;

/**
 * Compares by identity here; the platform's Pair compares both values.
 */
public class Pair<A, B> {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> create(A first, B second) { return new Pair<>(first, second); }

    public static <A, B> Pair<A, B> pair(A first, B second) { return new Pair<>(first, second); }

    public A getFirst() { return first; }

    public B getSecond() { return second; }
}
