package net.galsazo.domain;

/**
 * Domain object of type code PAM.
 */
public class ProductAttributeMeta {
}
