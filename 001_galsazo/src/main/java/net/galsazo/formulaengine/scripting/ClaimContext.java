package net.galsazo.formulaengine.scripting;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Context exposed to the claims engine transformations
 */
public interface ClaimContext {

    /**
     * The map of the row being transformed.
     */
    Map<String, Object> getRow();

    String getLineItemTypedId();

    /**
     * Takes a map of attributes for a debug row.
     */
    void setDebugRow(Map<String,Object> attributes);

    /**
     * Maps a field name to the name of an attribute.
     */
    String getAttributeName(String fieldName);

    /**
     * @param claim claim header fields
     * @param remove list of attributes used during mapping that should be removed from the claim's header attributes
     * @param lineItems line items
     */
    void setNewClaimData(Map<String,Object> claim, Collection<String> remove, List<Map<String,Object>> lineItems);
}
