// Stand-in of the IntelliJ Platform API: com.intellij.util.ui.AnimatedIcon: a spinning busy indicator, running until suspended.
package com.intellij.util.ui;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;
import javax.swing.Timer;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public abstract class AnimatedIcon extends JComponent implements Disposable {
    private final String name;
    private final int size;
    private final Timer timer;
    private int step;
    private boolean running = true;

    protected AnimatedIcon(String name, int size) {
        this.name = name;
        this.size = size;
        timer = new Timer(100, e -> {
            step = (step + 1) % 8;
            repaint();
        });
        setPreferredSize(new Dimension(size, size));
        setToolTipText(name);
    }

    public void suspend() {
        running = false;
        timer.stop();
        setVisible(false);
    }

    public void resume() {
        running = true;
        setVisible(true);
        if (isShowing()) timer.start();
    }

    public boolean isRunning() { return running; }

    @Override
    public void addNotify() {
        super.addNotify();
        if (running) timer.start();
    }

    @Override
    public void removeNotify() {
        timer.stop();
        super.removeNotify();
    }

    @Override
    public void dispose() { timer.stop(); }

    @Override
    protected void paintComponent(Graphics g) {
        if (!running) return;
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        int r = size / 2 - 2;
        for (int i = 0; i < 8; i++) {
            double a = Math.PI * 2 * i / 8;
            int shade = 80 + ((i - step + 8) % 8) * 20;
            g2.setColor(new Color(shade, shade, shade));
            int x = cx + (int) (Math.cos(a) * r * 0.7);
            int y = cy + (int) (Math.sin(a) * r * 0.7);
            g2.fillOval(x - 2, y - 2, 4, 4);
        }
        g2.dispose();
    }
}
