package net.galsazo.domain;

/**
 * Domain object of type code PCOMP.
 */
public class ProductCompetition {
}
