package net.galsazo.domain;

/**
 * Domain object of type code CXAM/PXAM.
 */
public class ProductExtensionAttributeMeta {
}
