package net.galsazo.domain;

/**
 * Domain object of type code U.
 */
public class User {
}
