package net.galsazo.domain;

/**
 * Domain object of type code R.
 */
public class Role {
}
