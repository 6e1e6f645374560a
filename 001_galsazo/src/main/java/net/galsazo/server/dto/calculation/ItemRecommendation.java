package net.galsazo.server.dto.calculation;

/**
 * A recommended item (sku with a score), as made by api.newItemRecommendation.
 */
public class ItemRecommendation {
}
