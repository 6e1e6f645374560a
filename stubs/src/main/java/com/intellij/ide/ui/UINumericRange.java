// Stand-in of the IntelliJ Platform API: com.intellij.ide.ui.UINumericRange.
package com.intellij.ide.ui;

public class UINumericRange {
    public final int initial;
    public final int min;
    public final int max;

    public UINumericRange(int initial, int min, int max) {
        this.initial = initial;
        this.min = min;
        this.max = max;
    }

    public int fit(int value) { return Math.max(min, Math.min(max, value)); }
}
