// Stand-in of the IntelliJ Platform API: com.intellij.openapi.util.IconLoader. Bitmap icons (png, gif, jpg) found on the
// classpath are loaded; any other path (the platform's and the SVG icons) gives a placeholder: a small framed square
// with the first letter of the icon's name.
package com.intellij.openapi.util;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IconLoader {
    private static final Map<String, Icon> cache = new ConcurrentHashMap<>();

    public static Icon getIcon(String path) { return getIcon(path, IconLoader.class); }

    public static Icon getIcon(String path, Class<?> aClass) {
        return cache.computeIfAbsent(path, p -> {
            String lower = p.toLowerCase();
            if (lower.endsWith(".png") || lower.endsWith(".gif") || lower.endsWith(".jpg")) {
                URL url = aClass.getResource(p.startsWith("/") ? p : "/" + p);
                if (url == null) url = Thread.currentThread().getContextClassLoader().getResource(p.startsWith("/") ? p.substring(1) : p);
                if (url != null) return new ImageIcon(url);
            }
            return new Placeholder(p);
        });
    }

    public static Icon getDisabledIcon(Icon icon) {
        if (icon instanceof ImageIcon) return new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon) icon).getImage()));
        if (icon == null) return null;
        BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        icon.paintIcon(null, g, 0, 0);
        g.dispose();
        return new ImageIcon(GrayFilter.createDisabledImage(image));
    }

    public static Image toImage(Icon icon) {
        BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        icon.paintIcon(null, g, 0, 0);
        g.dispose();
        return image;
    }

    /** A 16x16 placeholder: a framed square with the first letter of the icon's file name. */
    private static final class Placeholder implements Icon {
        private final String letter;
        private final Color color;

        Placeholder(String path) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            letter = name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase();
            float hue = (path.hashCode() & 0xFFFF) / 65535f;
            color = Color.getHSBColor(hue, 0.45f, 0.75f);
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(color);
            g.drawRoundRect(x + 1, y + 1, 13, 13, 4, 4);
            g.setFont(new Font(Font.DIALOG, Font.BOLD, 10));
            g.drawString(letter, x + 5, y + 12);
        }

        @Override public int getIconWidth() { return 16; }
        @Override public int getIconHeight() { return 16; }
    }
}
