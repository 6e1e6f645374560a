// Stand-in of the IntelliJ Platform API: com.intellij.util.IconUtil.
package com.intellij.util;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.Image;

public class IconUtil {
    public static Icon toSize(Icon icon, int width, int height) {
        if (icon == null) return null;
        return new ImageIcon(IconLoader.toImage(icon).getScaledInstance(width, height, Image.SCALE_SMOOTH));
    }
}
