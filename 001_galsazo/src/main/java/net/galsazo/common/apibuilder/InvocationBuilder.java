/*
 * Each build call returns a new, empty Invocations list.
 */
package net.galsazo.common.apibuilder;

public class InvocationBuilder<T> {
    public Invocations<T> build(){
        return new Invocations<T>();
    }
}
