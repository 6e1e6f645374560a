// Stand-in of the IntelliJ Platform API: the event log of notifications. Each notification is printed and kept; with
// a frame, those of balloon groups also show as a balloon (a small window at the frame's bottom right corner) whose
// links go to the notification's listener.
package standin.ide;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationDisplayType;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.project.Project;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.HyperlinkEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class NotificationLog {
    private static final List<Notification> log = new CopyOnWriteArrayList<>();
    private static final List<Consumer<Notification>> listeners = new CopyOnWriteArrayList<>();

    private NotificationLog() { }

    public static List<Notification> all() { return new ArrayList<>(log); }

    public static void addListener(Consumer<Notification> listener) { listeners.add(listener); }

    public static void add(Notification n, Project project) {
        log.add(n);
        System.out.println("[" + n.getType() + "] " + n.getGroupId() + ": " + n.getTitle() + " " + n.getContent());
        for (Consumer<Notification> l : listeners) l.accept(n);
        NotificationGroup group = NotificationGroup.findRegisteredGroup(n.getGroupId());
        // Any display type but NONE gives a balloon here, TOOL_WINDOW too, which the IntelliJ
        // Platform shows only in its tool window.
        boolean balloon = group == null || group.getDisplayType() != NotificationDisplayType.NONE;
        IdeFrame frame = Host.frame();
        if (frame != null) frame.setStatus(n.getTitle() + ": " + n.getContent().replaceAll("<[^>]*>", " "));
        if (balloon && frame != null) SwingUtilities.invokeLater(() -> showBalloon(frame, n));
    }

    private static void showBalloon(IdeFrame frame, Notification n) {
        if (!frame.isShowing()) return;
        JWindow window = new JWindow(frame);
        JEditorPane text = new JEditorPane("text/html", "<html><b>" + n.getTitle() + "</b><br>" + n.getContent() + "</html>");
        text.setEditable(false);
        text.setBackground(n.getType() == NotificationType.ERROR ? new Color(0xF5E6E7) : new Color(0xE6EEF7));
        text.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY), BorderFactory.createEmptyBorder(6, 8, 6, 8)));
        text.addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && n.getListener() != null) n.getListener().hyperlinkUpdate(n, e);
        });
        window.add(text);
        text.setSize(new Dimension(320, Short.MAX_VALUE));
        window.setSize(new Dimension(340, Math.min(200, text.getPreferredSize().height + 4)));
        Point p = frame.getLocationOnScreen();
        window.setLocation(p.x + frame.getWidth() - window.getWidth() - 16, p.y + frame.getHeight() - window.getHeight() - 40);
        window.setVisible(true);
        // Every balloon closes after eight seconds, STICKY_BALLOON groups included, whose balloons
        // the IntelliJ Platform keeps until the user closes them.
        Timer close = new Timer(8000, e -> window.dispose());
        close.setRepeats(false);
        close.start();
    }
}
