// Stand-in of the IntelliJ Platform API: com.intellij.notification.Notification.
package com.intellij.notification;

public class Notification {
    private final String groupId;
    private final String title;
    private final String content;
    private final NotificationType type;
    private final NotificationListener listener;

    public Notification(String groupId, String title, String content, NotificationType type) { this(groupId, title, content, type, null); }

    public Notification(String groupId, String title, String content, NotificationType type, NotificationListener listener) {
        this.groupId = groupId;
        this.title = title;
        this.content = content;
        this.type = type;
        this.listener = listener;
    }

    public String getGroupId() { return groupId; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public NotificationType getType() { return type; }
    public NotificationListener getListener() { return listener; }

    public void notify(com.intellij.openapi.project.Project project) { Notifications.Bus.notify(this, project); }
}
