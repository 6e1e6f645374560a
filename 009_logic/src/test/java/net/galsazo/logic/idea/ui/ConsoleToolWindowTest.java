/*
 * Checks that ConsoleToolWindow routes each kind of message to its own notification group. The log
 * call goes to a group whose display type is NONE, errorNoLog and error go to two separate popup
 * groups, and an error whose text passed through toHyperLink gets a listener that opens the given
 * file. One project is opened on a temp folder holding a single Groovy element and is closed in
 * finally. Every check reads the newest NotificationLog entry, so each assertion must directly
 * follow the call it checks.
 */
package net.galsazo.logic.idea.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationDisplayType;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.IdeMain;
import standin.ide.NotificationLog;

/**
 * The plug-in's messages go to the three notification groups; an error naming an element links to it.
 */
class ConsoleToolWindowTest {

    @TempDir
    Path dir;

    /**
     * Returns the most recently posted notification. It throws IndexOutOfBoundsException on an
     * empty log, so it is only called after something has been posted.
     */
    private Notification last() {
        List<Notification> all = NotificationLog.all();
        return all.get(all.size() - 1);
    }

    @Test
    void messagesGoToTheirGroupsAndAnElementErrorLinksToTheElement() throws Exception {
        // The element file must exist before the project opens, so that findFileByIoFile can
        // resolve it later.
        Path element = Files.createDirectories(dir.resolve("CalculationLogic/Margin/elements")).resolve("Price.groovy");
        Files.writeString(element, "return out.Cost * 2\n");
        Project project = IdeMain.openProject(dir.toFile());
        try {
            ConsoleToolWindow console = ConsoleToolWindow.getInstance(project);

            console.log("Fetch", "3 objects fetched");
            assertEquals("Galsazo log", last().getGroupId());
            // Display type NONE keeps plain log messages out of balloons, so they are only
            // recorded.
            assertEquals(NotificationDisplayType.NONE, NotificationGroup.findRegisteredGroup("Galsazo log").getDisplayType());

            console.errorNoLog("Deploy", "refused");
            assertEquals("Galsazo popup, no log", last().getGroupId());
            assertEquals(NotificationType.ERROR, last().getType());

            VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(element.toFile());
            // As the expected content shows, toHyperLink wraps the text before the first space in
            // an anchor and leaves the rest as it is. The descriptor points at offset 0,0 of the
            // element.
            console.error("Test run", "Margin failed\n" + console.toHyperLink("Price.groovy :1 No such property: Cost"), new OpenFileDescriptor(project, file, 0, 0));
            Notification error = last();
            assertEquals("Galsazo popup", error.getGroupId());
            assertEquals("Margin failed\n<a href=\"#\">Price.groovy</a> :1 No such property: Cost", error.getContent());

            // Calling the listener with a null event stands in for a click on the link, and
            // afterwards the element must be the only open file.
            error.getListener().hyperlinkUpdate(error, null);
            assertArrayEquals(new VirtualFile[]{file}, FileEditorManager.getInstance(project).getOpenFiles());
        } finally {
            IdeMain.closeProject(project);
        }
    }
}
