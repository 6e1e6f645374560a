package net.galsazo.domain;

import net.galsazo.domain.PersistedObject.PersistedObjectMeta;

/**
 * Domain object of type code PG.
 */
@PersistedObjectMeta(typeCode = "PG")
public class PriceGrid {
}
