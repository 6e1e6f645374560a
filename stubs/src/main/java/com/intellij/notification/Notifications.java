// Stand-in of the IntelliJ Platform API: com.intellij.notification.Notifications: a notification goes to the log and, for balloon groups, to a balloon.
package com.intellij.notification;

import com.intellij.openapi.project.Project;
import standin.ide.NotificationLog;

public interface Notifications {
    void notify(Notification notification);

    class Bus {
        public static void notify(Notification notification) { notify(notification, null); }

        public static void notify(Notification notification, Project project) { NotificationLog.add(notification, project); }
    }
}
