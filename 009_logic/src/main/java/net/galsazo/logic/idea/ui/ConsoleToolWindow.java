/*
 * Sends the plugin's messages to the IDE notification system and to the IDE log file for one
 * project, whose instance comes from ServiceManager. Three notification groups set where a message
 * shows: only in the Event Log, as a balloon also kept in the Event Log, or as a balloon kept out
 * of the Event Log. Each public method picks a group and a NotificationType, posts a Notification
 * on the project's bus, and then writes the same title and message to the Logger. The Partition
 * overloads use getNameAndEnv as the title. Error overloads that take an OpenFileDescriptor attach
 * a listener that opens that file in the editor when a link in the message is clicked, and
 * toHyperLink builds that link.
 */
package net.galsazo.logic.idea.ui;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationDisplayType;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;

import net.galsazo.logic.core.config.Partition;
import net.galsazo.logic.idea.util.ExceptionUtil;
import net.galsazo.logic.idea.util.LogicManagerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConsoleToolWindow {

    /**
     * Messages in this group go only to the Event Log and never pop up.
     */
    public static final NotificationGroup NOTIFICATION_GROUP_LOG = NotificationGroup.logOnlyGroup("Galsazo log");
    /**
     * Messages in this group pop up as balloons and are also kept in the Event Log.
     */
    public static final NotificationGroup NOTIFICATION_GROUP_POPUP = NotificationGroup.balloonGroup("Galsazo popup");
    /**
     * The false argument keeps these balloons out of the Event Log, so only the errorNoLog
     * methods, which use this group, leave no Event Log entry.
     */
    public static final NotificationGroup NOTIFICATION_GROUP_POPUP_NO_LOG = new NotificationGroup("Galsazo popup, no log", NotificationDisplayType.BALLOON, false);
    private final Project project;

    private static final Logger log = Logger.getInstance(ConsoleToolWindow.class);

    public ConsoleToolWindow(@NotNull final Project project) {
        this.project = project;
    }

    public static ConsoleToolWindow getInstance(@NotNull final Project project) {
        return ServiceManager.getService(project, ConsoleToolWindow.class);
    }

    /**
     * The listener, when not null, receives clicks on hyperlinks inside the message. Passing the
     * project makes the notification belong to that project's window.
     */
    private void notify(@NotNull NotificationGroup notificationGroup, @NotNull String title, @NotNull final String message, @NotNull NotificationType notificationType, @Nullable NotificationListener listener) {
        Notification notification = new Notification(notificationGroup.getDisplayId(), title, message, notificationType, listener);
        Notifications.Bus.notify(notification, project);
    }

    private void notify(@NotNull NotificationGroup notificationGroup, @NotNull String title, @NotNull final String message, @NotNull NotificationType notificationType) {
        notify(notificationGroup, title, message, notificationType, null);
    }

    /**
     * Quiet message: it goes only to the Event Log, plus an info line in the Logger.
     */
    public void log(@NotNull String title, @NotNull final String message) {
        notify(NOTIFICATION_GROUP_LOG, title, message, NotificationType.INFORMATION);
        log.info(String.format("%s: %s", title, message));
    }

    /**
     * Marks the Event Log entry as an error with no balloon, and still writes to the Logger at
     * info level.
     */
    public void logError(@NotNull String title, @NotNull final String message) {
        notify(NOTIFICATION_GROUP_LOG, title, message, NotificationType.ERROR);
        log.info(String.format("%s: %s", title, message));
    }

    public void log(@NotNull Partition partition, @NotNull final String message) {
        log(partition.getNameAndEnv(), message);
    }

    /**
     * Unlike log, this also shows a balloon.
     */
    public void info(@NotNull String title, @NotNull final String message) {
        notify(NOTIFICATION_GROUP_POPUP, title, message, NotificationType.INFORMATION);
        log.info(String.format("%s: %s", title, message));
    }

    public void info(@NotNull Partition partition, @NotNull final String message) {
        info(partition.getNameAndEnv(), message);
    }

    /**
     * Shows an error balloon that stays out of the Event Log, while the Logger still gets a warn
     * line.
     */
    public void errorNoLog(String title, @NotNull final String message) {
        notify(NOTIFICATION_GROUP_POPUP_NO_LOG, title, message, NotificationType.ERROR);
        log.warn(String.format("%s: %s", title, message));
    }
    /**
     * Only the notification text goes through toHyperLink. The Logger gets the plain message
     * without the anchor tag. Clicking the link runs the listener, which hands the descriptor to
     * LogicManagerUtil.openFileInEditor.
     */
    public void errorNoLog(String title, @NotNull final Throwable e, final OpenFileDescriptor descriptor) {
        final String message = ExceptionUtil.getAdvancedMessage(e);
        notify(NOTIFICATION_GROUP_POPUP_NO_LOG, title, toHyperLink(message), NotificationType.ERROR, (notification, event) -> LogicManagerUtil.openFileInEditor(descriptor));
        log.warn(String.format("%s: %s", title, message));
    }

    /**
     * Same as the overload above, but with no file descriptor.
     */
    public void errorNoLog(String title, @NotNull final Throwable e) {
        errorNoLog(title, e, null);
    }

    /**
     * The message is shown as given and is not passed through toHyperLink, so a clickable link
     * appears only if the caller already put one in.
     */
    public void error(@NotNull String title, @NotNull final String message, final OpenFileDescriptor descriptor) {
        notify(NOTIFICATION_GROUP_POPUP, title, message, NotificationType.ERROR, (notification, event) -> LogicManagerUtil.openFileInEditor(descriptor));
        log.warn(String.format("%s: %s", title, message));
    }

    /**
     * Joins message and description with a newline. There is no link and no file to open.
     */
    public void error(@NotNull Partition partition, @NotNull final String message, final String errorDescription) {
        error(partition.getNameAndEnv(), String.format("%s\n%s", message, errorDescription), null);
    }

    public void error(@NotNull Partition partition, @NotNull final String message, @NotNull final Throwable e) {
        error(partition, message, ExceptionUtil.getAdvancedMessage(e));
    }

    /**
     * The message argument becomes the title and the exception's advanced message becomes the
     * body.
     */
    public void error(@NotNull String message, @NotNull final Throwable e) {
        error(message, ExceptionUtil.getAdvancedMessage(e), null);
    }

    /**
     * Only the description gets a link. For example, message "Deploy failed" and description "abc
     * : detail" become "Deploy failed\n<a href=\"#\">abc</a> : detail".
     */
    public void error(@NotNull Partition partition, @NotNull final String message, final String errorDescription, final OpenFileDescriptor descriptor) {
        error(partition.getNameAndEnv(), String.format("%s\n%s", message, toHyperLink(errorDescription)), descriptor);
    }

    public void error(@NotNull String title, @NotNull final String message) {
        error(title, message, null);
    }

    public void error(@NotNull Partition partition, @NotNull final String message) {
        error(partition.getNameAndEnv(), message);
    }

    /**
     * Wraps the text before the first " :" in an anchor and leaves the rest unchanged. For
     * example, "abc : x : y" gives "<a href=\"#\">abc</a> : x : y". Text with no " :" comes back
     * unchanged, null comes back as null, and text that starts with " :" gets an empty anchor.
     */
    public String toHyperLink(final String errorDescription) {
        if (errorDescription != null) {
            int i = errorDescription.indexOf(" :");
            if (i != -1) {
                return "<a href=\"#\">" + errorDescription.substring(0, i) + "</a>" + errorDescription.substring(i);
            }
        }

        return errorDescription;
    }
}
