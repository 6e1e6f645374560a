/*
 * Builds per-element timing data from formula trace results: parseTraceInfo scans each result
 * whose element name starts with "__TRACE__", splits its text into lines and matches timing lines
 * with a regex. Each match stores a capped duration ratio and a description under an id, and lines
 * that do not match are appended to the description of the most recent match. Callers then read
 * the values back by id.
 */
package net.galsazo.logic.idea.util;

import com.intellij.openapi.diagnostic.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.galsazo.logic.core.model.FormulaErrorElementResult;
import net.galsazo.logic.idea.ui.model.TestResultsTableModel;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Timing of individual logic elements parsed from trace results: duration relative to
 * the duration limit, description lines and the total time.
 */
public class TraceInfo {
    private static final int DURATION_LIMIT = 500;
    private final static Logger log = Logger.getInstance(TestResultsTableModel.class);

    /**
     * Both maps are keyed by the element name taken from the trace line plus the postfix of its
     * trace element's name.
     */
    private Map<String, Float> durationTime = new HashMap<String, Float>();
    private Map<String, String> durationDesc = new HashMap<String, String>();
    private float totalTime = -1.0f; // -1 until a total is parsed

    private TraceInfo() {
    }

    /**
     * A null list yields an empty instance whose total time stays -1.
     */
    public static TraceInfo parseTraceInfo (List<FormulaErrorElementResult> results) {
        TraceInfo traceInfo = new TraceInfo();

        if (results != null) {
            // loop all elements looking for trace info
            for (FormulaErrorElementResult result : results) {
                traceInfo.parseTraceElement(result);
            }
        }

        return traceInfo;
    }

    private void parseTraceElement(FormulaErrorElementResult resultElement) {
        // only trace info elements
        if (!(StringUtils.startsWith(resultElement.getElementName(), "__TRACE__"))) {
            return;
        }

        // Regex groups: 1 time, 2 percentage, 3 depth digit, 4 tree branch, 5 element name
        int index = resultElement.getElementName().indexOf(" (");
        // For a name like "__TRACE__ (run1)" the postfix is " (run1)", and it is appended to every
        // id parsed from this element; without " (" it is empty.
        String postfix = index == -1 ? "" : resultElement.getElementName().substring(index);
        Pattern p = Pattern.compile(" *(\\d+\\.\\d*) *(\\d+)% .{10} +(\\d)+  ( *.──) (.*)");

        // Carries the id of the last matched line across loop iterations so that following
        // unmatched lines extend its description.
        String trId = null;
        String totalResult = (String) resultElement.getElementResult();
        if (totalResult != null) {
            String[] testResults = totalResult.split("\n");
            for (String testResult : testResults) {
                // skip short lines
                if (testResult.length() > 34) {
                    // The stored text drops characters 30 to 33 of the line; the regex still runs
                    // on the full line.
                    String trAdj = testResult.substring(0,30) + testResult.substring(34);
                    // lines with element timing
                    Matcher m = p.matcher(testResult);
                    if (m.find() && m.groupCount() == 5) {
                        try {
                            trId = m.group(5) + postfix;
                            setDuration(trId, Float.parseFloat(m.group(1)), trAdj);
                            // Only a branch of exactly "└──" with no leading spaces sets the
                            // total; if several lines match, the last one wins.
                            if ("└──".equals(m.group(4))) {
                                totalTime = Float.parseFloat(m.group(1));
                            }
                        } catch (NumberFormatException exc) {
                            log.warn("Cannot parse time from: " + m.group(1));
                        }

                    } else {
                        // unmatched lines belong to the last matched element
                        durationDesc.put(trId, durationDesc.get(trId) + trAdj + "<br>");
                    }
                }
            }
        }

    }

    public void setDuration(@NotNull String elementName, float durationMillis, String desc) {
        // The value is a ratio of DURATION_LIMIT capped at 1: 250 ms gives 0.5, and 800 ms gives
        // 1. A repeated id replaces both the earlier time and the earlier description.
        durationTime.put(elementName, Math.min(durationMillis / DURATION_LIMIT, 1f));
        durationDesc.put(elementName, desc + "<br>");
    }

    public Float getDurationTime(@NotNull String elementName) {
        return durationTime.get(elementName);
    }

    public String getDurationDesc(@NotNull String elementName) {
        return durationDesc.get(elementName);
    }

    public float getTotalTime() {
        return totalTime;
    }
}
