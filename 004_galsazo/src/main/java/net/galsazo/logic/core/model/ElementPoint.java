/*
 * Parses an element's result text into a java.awt.Point whose x is a zero-based line and whose y
 * is a zero-based column. It also keeps the element name, the optional "via" element name and the
 * error message, plus an HTML copy of the message.
 */
package net.galsazo.logic.core.model;

import java.awt.Point;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ElementPoint extends Point {

	private String elementName;
	private String errorMessage;
	private String errorMessageHtml;
	private String vieElementName;

	ElementPoint(String elementName, String vieElementName, String errorMessage, int lineNumber, int columNumber) {
		super(lineNumber, columNumber);
		this.elementName = elementName;
		this.vieElementName = vieElementName;
		this.errorMessage = errorMessage;
		// Each newline in the message becomes "<br>" in the HTML copy. A null message stays null
		// in both fields.
		this.errorMessageHtml = errorMessage == null ? null : errorMessage.replaceAll("\\n", "<br>");
	}

	public static ElementPoint parseElementResult(String str) {
		if (str == null) {
			return null;
		}
		ElementPoint elemPoint = null;
		String regex = "(\\w+)(?: \\[via (.+)\\])? : (?:ERROR\\(@(\\d+)\\): )?(.*)";
		Pattern p1 = Pattern.compile(regex);
		Matcher m1 = p1.matcher(str);
		if (m1.find() && m1.groupCount() == 4) {
			try
			{
				String lineNumberStr = m1.group(3);
				String elemName = m1.group(1);
				String vieElemName = m1.group(2);
				String errMsg = m1.group(4);
				// A missing ERROR(@n) part leaves the line at 0. A present one is converted from
				// one-based to zero-based.
				int lineNumber = lineNumberStr == null ? 0 : Integer.parseInt(lineNumberStr) - 1;
				int columnNumber = 0;
				regex = ": \\d+: (.+ @ line (\\d+), column (\\d+)\\.[\\S\\s]*)";
				p1 = Pattern.compile(regex);
				m1 = p1.matcher(str);
				if (m1.find() && m1.groupCount() == 3) {
					errMsg = m1.group(1);
					lineNumber = Integer.parseInt(m1.group(2)) - 1;
					columnNumber = Integer.parseInt(m1.group(3)) - 1;
				}
				elemPoint = new ElementPoint(elemName, vieElemName, errMsg, lineNumber, columnNumber);
			}
			catch (NumberFormatException e) {
				// A number too large for int fails to parse and yields null, the same result as
				// input that does not match at all.
				return null;
			}
		}
		return elemPoint;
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

	public String getErrorMessageHtml() {
		return errorMessageHtml;
	}
}
