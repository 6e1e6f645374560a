package net.galsazo.domain;

/**
 * Domain object of type code CA.
 */
public class CustomerAssignment {
}
