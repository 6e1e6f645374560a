// Stand-in of the IntelliJ Platform API: com.intellij.util.TripleFunction.
package com.intellij.util;

public interface TripleFunction<A, B, C, R> {
    R fun(A a, B b, C c);
}
