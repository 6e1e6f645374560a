// Stand-in of the IntelliJ Platform API: com.intellij.notification.NotificationListener.
package com.intellij.notification;

import javax.swing.event.HyperlinkEvent;

public interface NotificationListener {
    void hyperlinkUpdate(Notification notification, HyperlinkEvent event);
}
