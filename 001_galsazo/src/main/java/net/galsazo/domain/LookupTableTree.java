package net.galsazo.domain;

/**
 * Domain object of type code LTT.
 */
public class LookupTableTree {
}
