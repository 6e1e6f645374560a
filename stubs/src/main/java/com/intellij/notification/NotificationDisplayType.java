// Stand-in of the IntelliJ Platform API: com.intellij.notification.NotificationDisplayType.
package com.intellij.notification;

public enum NotificationDisplayType {
    NONE, BALLOON, STICKY_BALLOON, TOOL_WINDOW
}
