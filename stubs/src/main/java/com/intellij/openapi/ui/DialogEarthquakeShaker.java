// Stand-in of the IntelliJ Platform API: com.intellij.openapi.ui.DialogEarthquakeShaker, shakes a window sideways.
package com.intellij.openapi.ui;

import javax.swing.Timer;
import java.awt.Point;
import java.awt.Window;

public class DialogEarthquakeShaker {
    public static void shake(Window window) {
        if (window == null) return;
        Point start = window.getLocation();
        int[] step = {0};
        Timer timer = new Timer(30, null);
        timer.addActionListener(e -> {
            step[0]++;
            if (step[0] > 10) {
                window.setLocation(start);
                timer.stop();
                return;
            }
            window.setLocation(start.x + (step[0] % 2 == 0 ? 8 : -8), start.y);
        });
        timer.start();
    }
}
