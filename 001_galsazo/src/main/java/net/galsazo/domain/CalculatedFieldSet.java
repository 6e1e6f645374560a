package net.galsazo.domain;

/**
 * Domain object of type code CFS.
 */
public class CalculatedFieldSet {
}
