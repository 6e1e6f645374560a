/*
 * Tests GalsazoErrorReporter.submit, which prints the create-issue URL it opens. reportedUrl
 * captures System.out during the call and keeps the text from the first "http" on. One test checks
 * that only the first event's stack trace follows the prefix, URL-encoded; the other checks that a
 * very long trace is cut to MAX_URL_SIZE.
 */
package net.galsazo.logic.idea.diagnostic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.diagnostic.IdeaLoggingEvent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * "Report to Galsazo" opens the tracker's create-issue form with the first error's stack trace in the URL, cut to the
 * tracker's URL size.
 */
class GalsazoErrorReporterTest {

    private String reportedUrl(IdeaLoggingEvent... events) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream was = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            // submit must return true. The consumer passed in does nothing.
            assertTrue(new GalsazoErrorReporter().submit(events, "typed by the user", new JPanel(), info -> { }));
        } finally {
            System.setOut(was);
        }
        String printed = out.toString(StandardCharsets.UTF_8).trim();
        // Drops any text printed before the URL.
        return printed.substring(printed.indexOf("http"));
    }

    @Test
    void firstErrorGoesUrlEncodedIntoTheTrackerForm() {
        String url = reportedUrl(new IdeaLoggingEvent("boom", new IllegalStateException("first & only")),
                new IdeaLoggingEvent("later", new RuntimeException("second")));

        assertTrue(url.startsWith(GalsazoErrorReporter.URL_NEW_JIRA_BUG), url);
        String description = URLDecoder.decode(url.substring(GalsazoErrorReporter.URL_NEW_JIRA_BUG.length()), StandardCharsets.UTF_8);
        assertTrue(description.startsWith("java.lang.IllegalStateException: first & only"), description);
        // Neither the second event nor the user's own text may appear in the description.
        assertTrue(!description.contains("second") && !description.contains("typed by the user"), description);
    }

    @Test
    void longTraceIsCutToTheUrlLimit() {
        // A 10000-character message makes the URL longer than the limit, so its length must equal
        // MAX_URL_SIZE exactly.
        assertEquals(GalsazoErrorReporter.MAX_URL_SIZE, reportedUrl(new IdeaLoggingEvent("deep", new RuntimeException("x".repeat(10000)))).length());
    }
}
