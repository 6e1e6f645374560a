/*
 * Get and set contract for any type holding an AttributeLookup.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain.attribute;

public interface HasAttributeLookup {

    AttributeLookup getLookup();
    void setLookup(AttributeLookup lookup);
}
