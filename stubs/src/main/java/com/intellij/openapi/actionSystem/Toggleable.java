// Stand-in of the IntelliJ Platform API: com.intellij.openapi.actionSystem.Toggleable.
package com.intellij.openapi.actionSystem;

import java.util.Map;
import java.util.WeakHashMap;

public interface Toggleable {
    Map<Presentation, Boolean> SELECTED = java.util.Collections.synchronizedMap(new WeakHashMap<>());

    static void setSelected(Presentation presentation, boolean selected) { SELECTED.put(presentation, selected); }

    static boolean isSelected(Presentation presentation) { return Boolean.TRUE.equals(SELECTED.get(presentation)); }
}
