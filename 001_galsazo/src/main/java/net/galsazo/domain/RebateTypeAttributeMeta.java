package net.galsazo.domain;

/**
 * Domain object of type code RBTAM.
 */
public class RebateTypeAttributeMeta {
}
