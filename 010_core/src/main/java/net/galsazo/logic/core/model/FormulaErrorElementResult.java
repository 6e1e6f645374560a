package net.galsazo.logic.core.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.galsazo.restapiclient.PfxClientException;

/**
 * An element result of a test run that may be an error. The server reports a failed element with a result text
 * that starts with the element's name ({@code "<element> [via <lib element>] : ERROR(@<line>): <message>"}),
 * which gives the place of the error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FormulaErrorElementResult extends FormulaElementResult {

    @JsonIgnore
    public boolean isError() {
        // A result counts as an error only when getElementPoint finds a place, so an ordinary
        // string result is not an error.
        return getElementPoint() != null;
    }

    @JsonIgnore
    public ElementPoint getElementPoint() {
        Object result = getElementResult();
        // Both prefixes need the exact element name: "price : ..." or "price [via ...". A
        // non-string result or a null name is never an error.
        if (!(result instanceof String) || getElementName() == null
                || !(((String) result).startsWith(getElementName() + " : ") || ((String) result).startsWith(getElementName() + " [via "))) {
            return null;
        }
        return ElementPoint.parseElementResult((String) result);
    }

    public void raiseExceptionIfResultError() throws PfxClientException {
        if (isError()) {
            // The message is the whole result text, with the element name and line.
            throw new PfxClientException((String) getElementResult());
        }
    }
}
