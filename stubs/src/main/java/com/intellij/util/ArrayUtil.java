// Stand-in of the IntelliJ Platform API: com.intellij.util.ArrayUtil.
package com.intellij.util;

import java.util.Objects;

public class ArrayUtil {
    public static <T> int indexOf(T[] array, T element) {
        for (int i = 0; i < array.length; i++) if (Objects.equals(array[i], element)) return i;
        return -1;
    }
}
