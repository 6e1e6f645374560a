// Stand-in of the IntelliJ Platform API: com.intellij.notification.NotificationType.
package com.intellij.notification;

public enum NotificationType {
    INFORMATION, WARNING, ERROR
}
