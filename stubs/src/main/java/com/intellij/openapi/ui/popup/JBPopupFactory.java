// Stand-in of the IntelliJ Platform API: com.intellij.openapi.ui.popup.JBPopupFactory: popups are undecorated windows
// (a component, a list to choose from, or a balloon with a title) that close when they lose focus or on Escape.
package com.intellij.openapi.ui.popup;

import com.intellij.ui.awt.RelativePoint;
import com.intellij.util.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Vector;

public class JBPopupFactory {
    private static final JBPopupFactory INSTANCE = new JBPopupFactory();

    public static JBPopupFactory getInstance() { return INSTANCE; }

    /** A popup window around a component. */
    static final class Popup implements JBPopup {
        private final JComponent content;
        private final JComponent focus;
        private JWindow window;

        Popup(JComponent content, JComponent focus) {
            this.content = content;
            this.focus = focus;
        }

        private JWindow window(Component owner) {
            if (window == null) {
                Window parent = owner == null ? null : SwingUtilities.getWindowAncestor(owner);
                window = new JWindow(parent);
                JPanel panel = new JPanel(new BorderLayout());
                panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
                panel.add(content, BorderLayout.CENTER);
                panel.registerKeyboardAction(e -> cancel(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
                window.setContentPane(panel);
                window.setFocusableWindowState(true);
                window.addWindowFocusListener(new WindowAdapter() {
                    @Override
                    public void windowLostFocus(WindowEvent e) { cancel(); }
                });
                window.pack();
            }
            return window;
        }

        private void showAt(Component owner, Point screen) {
            JWindow w = window(owner);
            w.setLocation(screen);
            w.setVisible(true);
            if (focus != null) focus.requestFocusInWindow();
        }

        @Override
        public void showInFocusCenter() {
            JWindow w = window(null);
            // The popup is centred on the whole screen here, whereas the platform centres it on
            // the focused window or component.
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            showAt(null, new Point((screen.width - w.getWidth()) / 2, (screen.height - w.getHeight()) / 2));
        }

        @Override
        public void showInScreenCoordinates(Component owner, Point point) { showAt(owner, point); }

        @Override
        public void showUnderneathOf(Component component) {
            Point p = new Point(0, component.getHeight());
            SwingUtilities.convertPointToScreen(p, component);
            showAt(component, p);
        }

        @Override
        public void cancel() {
            if (window != null) window.dispose();
        }

        @Override
        public boolean isVisible() { return window != null && window.isVisible(); }

        @Override
        public void dispose() { cancel(); }
    }

    public ComponentPopupBuilder createComponentPopupBuilder(JComponent content, JComponent preferableFocusComponent) {
        return () -> new Popup(content, preferableFocusComponent);
    }

    public <T> IPopupChooserBuilder<T> createPopupChooserBuilder(List<? extends T> items) {
        return new IPopupChooserBuilder<T>() {
            private Consumer<? super T> callback;
            private ListCellRenderer<? super T> renderer;
            private String title;

            @Override
            public IPopupChooserBuilder<T> setItemChosenCallback(Consumer<? super T> callback) {
                this.callback = callback;
                return this;
            }

            @Override
            public IPopupChooserBuilder<T> setRenderer(ListCellRenderer<? super T> renderer) {
                this.renderer = renderer;
                return this;
            }

            @Override
            public IPopupChooserBuilder<T> setTitle(String title) {
                this.title = title;
                return this;
            }

            @Override
            public JBPopup createPopup() {
                JList<T> list = new JList<>(new Vector<T>(items));
                if (renderer != null) list.setCellRenderer(renderer);
                JPanel panel = new JPanel(new BorderLayout());
                if (title != null) panel.add(new JLabel(title), BorderLayout.NORTH);
                panel.add(new JScrollPane(list), BorderLayout.CENTER);
                Popup popup = new Popup(panel, list);
                Runnable choose = () -> {
                    T value = list.getSelectedValue();
                    popup.cancel();
                    if (value != null && callback != null) callback.consume(value);
                };
                list.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) { choose.run(); }
                });
                list.registerKeyboardAction(e -> choose.run(), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
                return popup;
            }
        };
    }

    public BalloonBuilder createDialogBalloonBuilder(JComponent content, String title) {
        return new BalloonBuilder() {
            // This stub ignores all four settings: the balloon is a plain popup with no animation
            // or close button, and it closes when it loses focus.
            @Override public BalloonBuilder setAnimationCycle(int time) { return this; }
            @Override public BalloonBuilder setBlockClicksThroughBalloon(boolean block) { return this; }
            @Override public BalloonBuilder setCloseButtonEnabled(boolean enabled) { return this; }
            @Override public BalloonBuilder setHideOnClickOutside(boolean hide) { return this; }

            @Override
            public Balloon createBalloon() {
                JPanel panel = new JPanel(new BorderLayout());
                if (title != null) panel.add(new JLabel(title), BorderLayout.NORTH);
                panel.add(content, BorderLayout.CENTER);
                Popup popup = new Popup(panel, null);
                return new Balloon() {
                    @Override
                    public void show(RelativePoint target, Position position) {
                        Point p = target.getScreenPoint();
                        // Only below is honoured, as a 4-pixel drop. Above, atLeft and atRight put
                        // the balloon's top-left corner at the point, while the platform places
                        // the balloon on that side.
                        popup.showInScreenCoordinates(target.getComponent(), position == Position.below ? new Point(p.x, p.y + 4) : p);
                    }

                    @Override public void hide() { popup.cancel(); }
                    @Override public void dispose() { popup.cancel(); }
                };
            }
        };
    }
}
