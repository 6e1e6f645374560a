package net.galsazo.domain;

/**
 * Domain object of type code PT.
 */
public class Partition {
}
