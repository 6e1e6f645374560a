// Stand-in of the IntelliJ Platform API: com.intellij.util.Consumer.
package com.intellij.util;

public interface Consumer<T> {
    void consume(T t);
}
