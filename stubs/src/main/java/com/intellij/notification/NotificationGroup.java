// Stand-in of the IntelliJ Platform API: com.intellij.notification.NotificationGroup: notifications of one id, shown as balloons or only logged.
package com.intellij.notification;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationGroup {
    private static final Map<String, NotificationGroup> groups = new ConcurrentHashMap<>();
    private final String displayId;
    private final NotificationDisplayType displayType;
    private final boolean logByDefault;

    public NotificationGroup(String displayId, NotificationDisplayType displayType, boolean logByDefault) {
        this.displayId = displayId;
        this.displayType = displayType;
        this.logByDefault = logByDefault;
        groups.putIfAbsent(displayId, this);
    }

    public static synchronized NotificationGroup register(String displayId, NotificationDisplayType displayType, boolean logByDefault) {
        NotificationGroup group = groups.get(displayId);
        return group != null ? group : new NotificationGroup(displayId, displayType, logByDefault);
    }

    public static NotificationGroup balloonGroup(String displayId) { return register(displayId, NotificationDisplayType.BALLOON, true); }

    public static NotificationGroup logOnlyGroup(String displayId) { return register(displayId, NotificationDisplayType.NONE, true); }

    public static NotificationGroup findRegisteredGroup(String displayId) { return groups.get(displayId); }

    public String getDisplayId() { return displayId; }

    public NotificationDisplayType getDisplayType() { return displayType; }

    public boolean isLogByDefault() { return logByDefault; }

    public Notification createNotification(String title, String content, NotificationType type, NotificationListener listener) {
        return new Notification(displayId, title, content, type, listener);
    }
}
