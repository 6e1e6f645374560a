package net.galsazo.domain;

/**
 * Domain object of type code DMSIM.
 */
public class DMSimDatamart {
}
