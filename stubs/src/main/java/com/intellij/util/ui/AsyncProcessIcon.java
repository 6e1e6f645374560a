// Stand-in of the IntelliJ Platform API: com.intellij.util.ui.AsyncProcessIcon.
package com.intellij.util.ui;

public class AsyncProcessIcon extends AnimatedIcon {
    public AsyncProcessIcon(String name) { super(name, 16); }

    protected AsyncProcessIcon(String name, int size) { super(name, size); }

    public static class Big extends AsyncProcessIcon {
        public Big(String name) { super(name, 32); }
    }
}
