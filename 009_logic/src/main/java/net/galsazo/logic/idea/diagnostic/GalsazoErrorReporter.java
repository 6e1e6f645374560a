/*
 * Adds a "Report to Galsazo" action to the IDE error dialog. The action opens a bug form in the
 * browser, with the first event's stack trace URL-encoded into the form's description parameter.
 * Nothing is sent from the IDE; the user fills in and submits the form.
 */
package net.galsazo.logic.idea.diagnostic;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.diagnostic.ErrorReportSubmitter;
import com.intellij.openapi.diagnostic.IdeaLoggingEvent;
import com.intellij.openapi.diagnostic.SubmittedReportInfo;
import com.intellij.openapi.util.NlsActions;
import com.intellij.util.Consumer;

import java.awt.Component;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Offers "Report to Galsazo" on IDE error reports. It opens a prefilled bug form in the browser
 * and does not send anything itself.
 */
public class GalsazoErrorReporter extends ErrorReportSubmitter {
    /**
     * Must end with the description parameter, because submit appends the encoded stack trace
     * directly after it.
     */
    public static String URL_NEW_JIRA_BUG = "https://tracker.example/secure/CreateIssueDetails!init.jspa?pid=11700&issuetype=1&components=11937&summary=App%20crash&description=";
    /**
     * Upper bound in characters on the whole opened address, base form included; anything past it
     * is cut off the end of the stack trace.
     */
    public static int MAX_URL_SIZE = 4096;

    @Override
    public @NotNull @NlsActions.ActionText String getReportActionText() {
        return "Report to Galsazo";
    }

    @Override
    public boolean submit(IdeaLoggingEvent @NotNull [] events, @Nullable String additionalInfo, @NotNull Component parentComponent, @NotNull Consumer<SubmittedReportInfo> consumer) {
        StringBuilder template = new StringBuilder(URL_NEW_JIRA_BUG);

        // Only the first event's throwable text is used; with no events the form opens with an
        // empty description.
        if (events.length > 0) {
            template.append(URLEncoder.encode(events[0].getThrowableText(), StandardCharsets.UTF_8));
        }

        // There is a URL size limit.
        BrowserUtil.browse(template.substring(0, Math.min(template.length(), MAX_URL_SIZE)));
        // Returns true once the browser has been asked to open the form.
        return true;
    }
}
