package net.galsazo.domain;

import net.galsazo.domain.PersistedObject.PersistedObjectMeta;

/**
 * Domain object of type code PL.
 */
@PersistedObjectMeta(typeCode = "PL")
public class Pricelist {
}
