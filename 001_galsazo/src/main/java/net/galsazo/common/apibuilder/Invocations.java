/*
 * Append-only call log; get returns the live backing list itself, not a copy.
 */
package net.galsazo.common.apibuilder;

import java.util.ArrayList;

public class Invocations<T> {
    private ArrayList<T> invocations = new ArrayList<>();

    public void add(T invocation){
        invocations.add(invocation);
    }

    public ArrayList<T> get() {
        return invocations;
    }
}
