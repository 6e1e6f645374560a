/*
 * Turns one element result line into an error location: element name, optional "via" element, a
 * zero-based line/column Point and the message. The string overload does the regex parsing. The
 * FormulaErrorElementResult overload only unwraps the result text and delegates to it.
 */
package net.galsazo.logic.idea.editor;

import java.awt.Point;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.galsazo.logic.core.model.FormulaErrorElementResult;

import org.jetbrains.annotations.NotNull;

public class ElementPoint {

    /**
     * Zero-based position, with x holding the line and y the column.
     */
    private Point point;
    private String elementName;
    private String errorMessage;
    private String vieElementName;

    ElementPoint() {
        point = null;
        elementName = null;
        errorMessage = null;
    }

    ElementPoint(String elementName, Point point, String errorMessage) {
        this.point = point;
        this.elementName = elementName;
        this.errorMessage = errorMessage;
    }

    public static ElementPoint parseElementResult(@NotNull final String result) {
        ElementPoint elementPoint = null;
        String pattern = "(\\w+)(?: \\[via (.+)\\])? : (?:ERROR\\(@(\\d+)\\): )?(.*)";
        Pattern r = Pattern.compile(pattern);
        Matcher matcher = r.matcher(result);

        // When the text does not match, null is returned; a line or column number too large for an
        // int also yields null.
        if (matcher.find() && matcher.groupCount() == 4) {
            try {
                elementPoint = new ElementPoint();
                elementPoint.elementName = matcher.group(1);
                elementPoint.vieElementName = matcher.group(2);
                String lineNumber = matcher.group(3);
                // Example: "calc [via helper] : ERROR(@5): boom" gives element "calc", via
                // "helper", message "boom" and point (4, 0); without an ERROR part, the line
                // defaults to 0.
                elementPoint.point = new Point(lineNumber == null ? 0 : Integer.parseInt(lineNumber) - 1, 0);
                elementPoint.errorMessage = matcher.group(4);

                pattern = "@ line (\\d+), column (\\d+)\\.";
                r = Pattern.compile(pattern);
                matcher = r.matcher(result);
                if (matcher.find() && matcher.groupCount() == 2) {
                    elementPoint.point = new Point(Integer.parseInt(matcher.group(1)) - 1, Integer.parseInt(matcher.group(2)) - 1);
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return elementPoint;
    }

    // Parses the element result text of the given FormulaErrorElementResult, if any.
    public static ElementPoint parseElementResult(FormulaErrorElementResult result) {
        if (result == null || result.getElementResult() == null)
           return null;
        return parseElementResult(result.getElementResult().toString());
    }

    public Point getPoint() {
        return point;
    }

    public String getElementName() {
        return elementName;
    }

    public String getVieElementName() {
        return vieElementName;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
